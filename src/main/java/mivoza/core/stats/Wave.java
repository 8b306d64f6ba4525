/*
 * Records one firing moment so that a later enemy position can be turned into a guess-factor bin.
 * Phoenix queues one every scan: a REAL_WAVE when a bullet was fired, a SUB_WAVE otherwise.
 */
package mivoza.core.stats;

import mivoza.core.robot.RobotState;
import mivoza.stats.Point;

/**
 * A bullet, or a tick without one, fired from source at target with power at time.
 */
public class Wave {
    public enum Type {
        REAL_WAVE, SUB_WAVE
    }

    public final RobotState source;
    public final RobotState target;
    public final double power;
    public final long time;
    public final Type type;

    public Wave(RobotState source, RobotState target, double power, long time, Type type) {
        this.source = source;
        this.target = target;
        this.power = power;
        this.time = time;
        this.type = type;
    }

    /**
     * The bin of 0 to radius * 2 that a hit at hit falls in: the inverse of the uncached
     * Gun.binUtility.
     */
    public int getBin(Point hit, int radius) {
        // The angle offset is signed by the target's lateral direction, so a hit ahead of its
        // motion lands above the middle bin.
        double factor = MathUtil.relativeAngle(source.bearingTo(target), source.bearingTo(hit)) *
                target.lateralDirection(source) / MathUtil.maxEscapeAngle(power);
        // For radius 10 and half the escape angle ahead: 10 + 0.5 * 10 = 15. Twice the escape
        // angle gives 30, which is clamped to 20.
        int bin = (int) Math.round(radius + factor * radius);
        return Math.max(0, Math.min(2 * radius, bin));
    }
}
