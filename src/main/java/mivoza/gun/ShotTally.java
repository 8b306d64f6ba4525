/*
 * Base for anything that aims and learns from waves, keeping shot and hit counters. addHit counts
 * a hit as a shot too, so 3 hits in 12 shots give an accuracy of 25.0, and no shots give 0.
 */
package mivoza.gun;

import mivoza.core.robot.Robot;
import mivoza.core.robot.RobotState;
import mivoza.stats.Point;
import mivoza.core.stats.Wave;

public abstract class ShotTally {
    int shots; // number of shots taken
    int hits; // number of hits landed

    public abstract double utility(RobotState me, RobotState target, double power);

    public abstract void update(Wave w, Point p);

    public abstract void setup(Robot me);

    public void addShot() {
        shots++;
    }

    public void addHit() {
        hits++;
        shots++;
    }

    public int getShots() {
        return shots;
    }

    public int getHits() {
        return hits;
    }

    public double accuracy() {
        if (shots == 0) {
            return 0;
        } else {
            return 100d * hits / shots;
        }
    }
}
