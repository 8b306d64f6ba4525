/*
 * Angle and bullet arithmetic for aiming: bullet speed and the largest escape angle for a power,
 * angle wrapping, a weighted running mean, number formatting, and a stepwise escape angle cut
 * short by the walls.
 */
package mivoza.core.stats;

import mivoza.stats.Point;
import robocode.Rules;

import java.util.Locale;

public class MathUtil {
    public static double bulletSpeed(double power) {
        // Power 2 gives 14 per tick.
        return 20 - 3 * power;
    }

    public static double maxEscapeAngle(double power) {
        // This is asin of 8 / speed, about 0.608 rad at power 2.
        return Math.asin(Rules.MAX_VELOCITY / bulletSpeed(power));
    }

    /**
     * Brings an angle into [0, 2 * PI).
     */
    public static double normalizeAngle(double a) {
        // Java's % keeps the sign of the dividend, hence the correction for negatives.
        a %= 2 * Math.PI;
        return a < 0 ? a + 2 * Math.PI : a;
    }

    /**
     * The turn from one angle to another, in [-PI, PI).
     */
    public static double relativeAngle(double from, double to) {
        // From 350 to 10 degrees this gives +20, not -340.
        return normalizeAngle(to - from + Math.PI) - Math.PI;
    }

    /**
     * The mean of n samples averaging value and one more of the given weight.
     */
    public static float rollingAverage(float n, float value, float newValue, float weight) {
        // With n = 3, value 2, newValue 6 and weight 1: (6 + 6) / 4 = 3.
        return (value * n + newValue * weight) / (n + weight);
    }

    public static String format(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    /**
     * The bearing from source to the farthest point target reaches by driving at full speed at
     * right angles to the line from source (clockwise for direction 1, anticlockwise for -1) until
     * a bullet of the given power fired from source now reaches it, or until it would leave the
     * field.
     */
    public static double escapeAngle(int direction, Point source, Point target, double power) {
        Point p = target;
        for (int tick = 0; tick * bulletSpeed(power) < source.distance(p); tick++) {
            // Each tick moves 8 at right angles to the current bearing, so the path bends round
            // source instead of running straight.
            Point next = p.project(source.bearingTo(p) + direction * Math.PI / 2, Rules.MAX_VELOCITY);
            if (!next.inField()) {
                break;
            }
            p = next;
        }
        return source.bearingTo(p);
    }
}
