/*
 * Keeps one BinStats per situation, indexed by distance and target speed. It learns from each
 * broken wave by adding the hit's bin, spread by the target's width. It returns that situation's
 * bins as scores and its sample count as the shot count. clear rebuilds every situation, dropping
 * all learning.
 */
package mivoza.gun;

import mivoza.core.filter.BinFilter;
import mivoza.core.robot.Robot;
import mivoza.core.robot.RobotState;
import mivoza.stats.Point;
import mivoza.core.stats.Wave;
import robocode.Rules;

/**
 * The leaf gun: learns guess-factor statistics per situation, a situation being a segment of
 * distance and one of the target's speed.
 */
public class StatsGun extends Gun {
    /**
     * Distances from this on fall in the last distance segment.
     */
    static final double MAX_DISTANCE = 1000;

    public static class Settings {
        private final int binRadius;
        private final float rollStatsFactor;
        private final int distanceSegments;
        private final int speedSegments;

        /**
         * A rollStatsFactor of 1.0 sums the hits, one under 1 keeps a rolling average.
         */
        public Settings(int binRadius, float rollStatsFactor, int distanceSegments, int speedSegments) {
            this.binRadius = binRadius;
            this.rollStatsFactor = rollStatsFactor;
            this.distanceSegments = distanceSegments;
            this.speedSegments = speedSegments;
        }

        public int binRadius() {
            return binRadius;
        }

        public float getRollStatsFactor() {
            return rollStatsFactor;
        }
    }

    private final Settings settings;
    private BinStats[] stats;

    public StatsGun(Settings settings) {
        this.settings = settings;
        // radius must be set before clear, which sizes each BinStats with it.
        this.radius = settings.binRadius();
        clear();
    }

    private BinStats situation(RobotState me, RobotState target) {
        // Truncation picks the segment, and the min below puts 1000 and beyond in the last one.
        // Speed 8 with 2 speed segments gives 2, which is capped to 1.
        int distance = (int) (me.distance(target) / MAX_DISTANCE * settings.distanceSegments);
        int speed = (int) (Math.abs(target.velocity) / Rules.MAX_VELOCITY * settings.speedSegments);
        // The index is row-major: with 2 x 2 segments, a target 300 away at speed 8 lands at 0 * 2
        // + 1 = 1.
        return stats[Math.min(distance, settings.distanceSegments - 1) * settings.speedSegments +
                Math.min(speed, settings.speedSegments - 1)];
    }

    @Override
    public float[] scores(RobotState r, RobotState t, double d) {
        return situation(r, t).getBins();
    }

    @Override
    public int shotCount(RobotState me, RobotState target, double power) {
        return situation(me, target).getSamples();
    }

    @Override
    public void update(Wave w, Point hit) {
        // The half-width goes in unrounded. It is measured at the hit's distance from the wave's
        // source, not at the target's distance.
        situation(w.source, w.target).accumulate(settings, w.getBin(hit, radius),
                (float) BinFilter.halfWidth(radius, w.power, w.source.distance(hit)), 1, 1);
    }

    @Override
    public void setup(Robot me) {
    }

    @Override
    public int binCount() {
        // This is the number of situations, not of bins.
        return stats.length;
    }

    @Override
    public int initializedBins() {
        int count = 0;
        for (int i = 0; i < stats.length; i++) {
            // Counts the situations that have at least one sample.
            if (stats[i].getSamples() > 0) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void clear() {
        stats = new BinStats[settings.distanceSegments * settings.speedSegments];
        for (int i = 0; i < stats.length; i++) {
            stats[i] = new BinStats(radius);
        }
    }
}
