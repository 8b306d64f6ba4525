/*
 * A Point that also carries a robot's heading and velocity, and gives its sideways sense of motion
 * around another robot.
 */
package mivoza.core.robot;

import mivoza.stats.Point;

/**
 * Where a robot is, which way it heads and how fast it goes, at one moment.
 */
public class RobotState extends Point {
    public double heading;
    public double velocity;

    public RobotState(double x, double y, double heading, double velocity) {
        super(x, y);
        this.heading = heading;
        this.velocity = velocity;
    }

    /**
     * +1 when this robot moves clockwise around from, -1 when anticlockwise, +1 when it has no
     * sideways speed.
     */
    public int lateralDirection(RobotState from) {
        // A negative velocity (driving backwards) flips the sign: heading east at -8, with the
        // watcher straight south, gives -1.
        return velocity * Math.sin(heading - from.bearingTo(this)) < 0 ? -1 : 1;
    }
}
