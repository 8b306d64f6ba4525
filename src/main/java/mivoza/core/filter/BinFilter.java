/*
 * Blurs a bin array over the angular width of a robot. halfWidth turns the robot's 18 half-width
 * at a given distance into a number of bins, and apply averages each bin with its neighbours
 * within that many bins.
 */
package mivoza.core.filter;

import mivoza.core.stats.MathUtil;
import mivoza.stats.SignalStats;

/**
 * Spreads scores over the width of the target, as seen from the given distance.
 */
public class BinFilter {
    /**
     * Half a robot's width (18) seen from distance, in bins of the given radius.
     */
    public static double halfWidth(int radius, double power, double distance) {
        // At power 2 (escape angle about 0.608 rad), distance 90 and radius 3: 0.197 / 0.608 * 3 =
        // 0.97 bins.
        return Math.atan(18 / distance) / MathUtil.maxEscapeAngle(power) * radius;
    }

    /**
     * A new array whose every bin is the mean of the bins within the target's half-width of it.
     */
    public static float[] apply(float[] scores, int radius, double power, double distance) {
        int half = (int) Math.round(halfWidth(radius, power, distance));
        float[] result = new float[scores.length];
        for (int i = 0; i < scores.length; i++) {
            // The window is clamped to the array, so end bins average fewer values. The input
            // array is left untouched.
            result[i] = SignalStats.meanInRange(scores, Math.max(0, i - half),
                    Math.min(scores.length - 1, i + half));
        }
        return result;
    }
}
