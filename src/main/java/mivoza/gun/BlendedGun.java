/*
 * Mixes the bin scores of two guns of equal radius as weight * first + (1 - weight) * second. Wave
 * updates, clears and cache settings go to both children, and shot and bin counts are summed over
 * both. adapt moves the weight toward whichever child rated the actual hit bin higher against its
 * own mean, then recurses into children that are themselves blends, so nested blends learn from
 * the same hit. reset returns the weight to its starting value, and describe prints the nested
 * weights.
 */
package mivoza.gun;

import mivoza.Phoenix;
import mivoza.core.filter.BinFilter;
import mivoza.core.robot.Robot;
import mivoza.core.robot.RobotState;
import mivoza.core.stats.MathUtil;
import mivoza.stats.Point;
import mivoza.stats.SignalStats;
import mivoza.core.stats.Wave;

public class BlendedGun extends Gun {
    Gun first;
    Gun second;
    float initialWeight;
    float weight; // weight towards first, 1-weight is second
    /**
     * Starts at 1, so the first adapt step passes depth 1 to the rolling average; min(updates, 10)
     * caps the depth at 10 from the tenth step on.
     */
    private int updates = 1;

    public BlendedGun(Gun a, Gun b, float w) {
        // Equal radii keep both score arrays the same length, which scores and adapt rely on when
        // they index both arrays with one bin.
        if (a.getRadius() != b.getRadius()) {
            throw new IllegalArgumentException();
        }

        this.first = a;
        this.second = b;
        this.weight = w;
        this.initialWeight = w;
        this.radius = a.getRadius();
    }

    /* (non-Javadoc)
     * @see mivoza.gun.ShotTally#update(mivoza.core.stats.Wave, mivoza.stats.Point)
     */
    @Override
    public void update(Wave w, Point hit) {
        first.update(w, hit);
        second.update(w, hit);
    }

    /* (non-Javadoc)
     * @see mivoza.gun.Gun#scores(mivoza.core.robot.RobotState, mivoza.core.robot.RobotState, double)
     */
    @Override
    public float[] scores(RobotState r, RobotState t, double d) {
        float[] a1 = first.scores(r, t, d);
        float[] a2 = second.scores(r, t, d);

        float[] ret = new float[a1.length];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = (weight * a1[i]) +
                    ((1 - weight) * a2[i]);
        }

        return ret;
    }

    public void setup(Robot r) {
    }

    public void reset() {
        weight = initialWeight;
    }

    public void clear() {
        // The log labels separate the first child's clear output from the second's.
        Phoenix.info("RED ----------------");
        first.clear();
        Phoenix.info("BLACK --------------");
        second.clear();
    }

    /* (non-Javadoc)
     * @see mivoza.gun.Gun#shotCount(mivoza.core.robot.RobotState, mivoza.core.robot.RobotState, double)
     */
    @Override
    public int shotCount(RobotState me, RobotState target, double power) {
        int first = this.first.shotCount(me, target, power);
        int second = this.second.shotCount(me, target, power);

        return first + second;
    }

    /* (non-Javadoc)
     * @see mivoza.gun.Gun#binCount()
     */
    @Override
    public int binCount() {
        return first.binCount() + second.binCount();
    }

    /* (non-Javadoc)
     * @see mivoza.gun.Gun#initializedBins()
     */
    @Override
    public int initializedBins() {
        return first.initializedBins() + second.initializedBins();
    }

    // moves the weight toward the child that scored the hit better, then calls adapt on any of the children that are blended guns.
    public void adapt(Wave w, Point hit) {
        // Adapting needs more than 2 shots in both children for the wave's states; the recursion
        // below runs either way.
        if (Math.min(first.countShots(w), second.countShots(w)) > 2) {
            float[] score1 = first.waveScores(w);
            float[] score2 = second.waveScores(w);

            int bin = w.getBin(hit, first.radius);
            float[] filtered1 = BinFilter.apply(score1, first.radius, w.power, w.source.distance(hit));
            float[] filtered2 = BinFilter.apply(score2, second.radius, w.power, w.source.distance(hit));

            // Each ratio compares the filtered score at the hit bin with that array's mean, so 0.3
            // against a mean of 0.1 gives 3. If a ratio is NaN, both tests below fail and !=
            // holds, so the weight moves toward second.
            float ratio1 = filtered1[bin] / SignalStats.mean(filtered1);
            float ratio2 = filtered2[bin] / SignalStats.mean(filtered2);
            float goal = 0;
            if (ratio1 > ratio2) {
                goal = 1;
            }

            if (ratio1 == ratio2) {
                goal = .5f;
            }

            // Only unequal ratios move the weight, toward 1 or 0, and only they count as an
            // update.
            if (ratio1 != ratio2) {
                weight = MathUtil.rollingAverage(Math.min(updates, 10), weight, goal, 1);
                updates++;
            }
        }

        if (first instanceof BlendedGun) {
            ((BlendedGun) first).adapt(w, hit);
        }

        if (second instanceof BlendedGun) {
            ((BlendedGun) second).adapt(w, hit);
        }
    }

    /**
     * A blend with weight 0.7 whose first child is a blend with weight 0.4 over two plain guns
     * prints as 0.7(0.4/)/.
     */
    public String describe() {
        StringBuffer ret = new StringBuffer(100);
        ret.append(weight);
        if (first instanceof BlendedGun) {
            ret.append("(");
            ret.append(((BlendedGun) first).describe());
            ret.append(")");
        }

        ret.append("/");
        if (second instanceof BlendedGun) {
            ret.append("(");
            ret.append(((BlendedGun) second).describe());
            ret.append(")");
        }

        return ret.toString();
    }

    @Override
    public void setCached(boolean cached) {
        first.setCached(cached);
        second.setCached(cached);

        super.setCached(cached);
    }
}
