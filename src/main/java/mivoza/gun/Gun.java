/*
 * Base for guns that score 2 * radius + 1 bins and turn the best bin into a firing angle. utility
 * adds the bearing between both robots' projected positions to bestUtility. bestUtility picks the
 * highest-scoring bin whose aim point is reachable and converts it through binUtility. binUtility
 * is either a linear share of the maximum escape angle or, with caching on, a share of the escape
 * angle on each side, remembered for the last state pair and power.
 */
package mivoza.gun;

import mivoza.core.robot.RobotState;
import mivoza.core.stats.MathUtil;
import mivoza.core.stats.Wave;
import robocode.Rules;

public abstract class Gun extends ShotTally {
    protected int radius;

    private boolean cached = false;
    private RobotState cachedMe;
    private RobotState cachedTarget;
    double cachedD;
    double cachedLow, cachedHigh, cachedMid;

    public double binUtility(RobotState r, RobotState t, int bin, double d) {
        if (!cached) {
            // The centre bin gives 0 and the end bins give the full escape angle; with radius 10,
            // bin 15 gives half of it, positive.
            return MathUtil.maxEscapeAngle(d) *
                    (bin - radius) / (1f * radius);
        } else {
            double ret = 0;
            double mid;
            double low;
            double high;

            // A cache hit needs the same RobotState objects by reference and an equal d.
            if (cachedMe == r && cachedTarget == t && cachedD == d) {
                mid = cachedMid;
                low = cachedLow;
                high = cachedHigh;
            } else {
                mid = r.bearingTo(t);
                low = MathUtil.escapeAngle(-1, r, t, d);
                high = MathUtil.escapeAngle(1, r, t, d);

                cachedMid = mid;
                cachedHigh = high;
                cachedLow = low;
                cachedD = d;
                cachedMe = r;
                cachedTarget = t;
            }

            double aboveBound = 0;
            double belowBound = 0;
            // If the target's lateral direction is positive, high bounds the bins above the centre
            // and low those below; otherwise they swap.
            if (t.lateralDirection(r) > 0) {
                aboveBound = high;
                belowBound = low;
            } else {
                aboveBound = low;
                belowBound = high;
            }

            if (bin == radius) {
                ret = MathUtil.relativeAngle(r.bearingTo(t), mid);
            } else if (bin < radius) {
                // Bin 0 reaches the full angle to belowBound; bins nearer the centre take a
                // proportional share.
                double amt = mid + Math.abs(MathUtil.relativeAngle(mid, belowBound)) * ((bin - radius) / (1.0 * radius));
                ret = MathUtil.relativeAngle(r.bearingTo(t), amt);
            } else {
                double amt = mid + Math.abs(MathUtil.relativeAngle(mid, aboveBound)) * ((bin - radius) / (1.0 * radius));
                ret = MathUtil.relativeAngle(r.bearingTo(t), amt);
            }

            return ret;
        }
    }

    /* (non-Javadoc)
     * @see mivoza.gun.ShotTally#utility(mivoza.core.robot.RobotState, mivoza.core.robot.RobotState, double)
     */
    @Override
    public double utility(RobotState r, RobotState t, double d) {
        float[] score = scores(r, t, d);
        return MathUtil.normalizeAngle(r.project(r.heading, r.velocity).bearingTo(t.project(t.heading, t.velocity)) +
                bestUtility(r, t, d, score));
    }

    public double bestUtility(RobotState r, RobotState t, double d, float[] nscore) {
        double max = 0;
        // Fallback used when no bin scores above 0 at a reachable point; radius 20 gives bin 25.
        int bestBin = radius + radius / 4;
        for (int i = 0; i < radius * 2 + 1; i++) {
            // Visits bins from the centre upward, then wraps to the low end: radius 2 gives 2, 3,
            // 4, 0, 1, and with a strict > a tie keeps the earlier bin.
            int bin = (i + radius) % nscore.length;
            double score = nscore[bin];

            // only bins whose projected hit point is reachable count
            if (score > max) {
                // The test distance is where a bullet meets a target closing straight in at
                // maximum speed: distance * speed / (speed + 8).
                if (r.project(r.bearingTo(t) + binUtility(r, t, bin, d) *
                        t.lateralDirection(r), r.distance(t) * MathUtil.bulletSpeed(d) / (MathUtil.bulletSpeed(d) + Rules.MAX_VELOCITY))
                        .inField()) {
                    max = score;

                    bestBin = bin;
                }
            }
        }

        return binUtility(r, t, bestBin, d) * t.lateralDirection(r);
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public int countShots(Wave w) {
        return shotCount(w.source, w.target, w.power);
    }

    public abstract int shotCount(RobotState me, RobotState target, double power);

    public float[] waveScores(Wave w) {
        return scores(w.source, w.target, w.power);
    }

    public abstract float[] scores(RobotState r, RobotState t, double d);

    public int getRadius() {
        return radius;
    }

    // extra info
    public abstract int initializedBins();

    public abstract int binCount();

    public abstract void clear();
}
