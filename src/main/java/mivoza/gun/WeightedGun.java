/*
 * Combines any number of equal-radius guns, each with a weight kept between its own minimum and
 * maximum. scores forms the weighted mean of the guns whose maximum score is positive, and draw
 * paints those rows on screen as colour strips. punish compares each gun's smoothed score at the
 * hit bin with its mean, and moves the weights of above-mean and below-mean guns in opposite
 * directions. Updates, setup, clear and cache settings go to every gun. addGun must run before the
 * other methods, since the gun and weight arrays stay null until its first call.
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

import java.awt.Color;

public class WeightedGun extends Gun {
    /**
     * guns, weights, minWeights and maxWeights are parallel: index i of each belongs to the same
     * gun.
     */
    Gun[] guns;
    float[] weights;
    float[] minWeights;
    float[] maxWeights;
    /**
     * Running totals of the reward and punish counts from every punish call, including calls that
     * change no weight.
     */
    long rewards = 0;
    long punishments = 0;

    public WeightedGun(int r) {
        this.radius = r;
    }

    /* (non-Javadoc)
     * @see mivoza.gun.Gun#scores(mivoza.core.robot.RobotState, mivoza.core.robot.RobotState, double)
     */
    @Override
    public float[] scores(RobotState r, RobotState t, double d) {
        // Only guns whose scores have a positive maximum contribute, to the sum and to denom
        // alike. Result is their weighted mean: weights 2 and 1 with scores 0.6 and 0.3 give (1.2
        // + 0.3) / 3 = 0.5. With no such gun, every score stays 0.
        int len = radius * 2 + 1;
        float[] ans = new float[len];

        float denom = 0;
        for (int i = 0; i < guns.length; i++) {
            float[] scores = guns[i].scores(r, t, d);
            if (SignalStats.max(scores) > 0) {
                denom += weights[i];
                for (int j = 0; j < len; j++) {
                    ans[j] += weights[i] * scores[j];
                }
            }
        }

        for (int i = 0; denom > 0 && i < len; i++) {
            ans[i] /= denom;
        }

        return ans;
    }

    /**
     * Draws one strip for each contributing gun, then the combined strip and its filtered version,
     * each bin two pixels wide starting at x 700.
     */
    public void draw(RobotState r, RobotState t, double d) {
        int len = radius * 2 + 1;
        float[] ans = new float[len];

        float denom = 0;
        for (int i = 0; i < guns.length; i++) {
            float[] scores = guns[i].scores(r, t, d);

            if (SignalStats.max(scores) > 0) {
                denom += weights[i];
                float minScore = SignalStats.min(scores);
                float maxScore = SignalStats.max(scores);

                for (int j = 0; j < len; j++) {
                    ans[j] += weights[i] * scores[j];

                    // Hue runs from 0.65 at the row's lowest score to 0 at its highest; gun i
                    // spans y 580 - 15i to 590 - 15i, so gun 1 spans 565 to 575.
                    Phoenix.drawLine(new Point(700 + j * 2, 590 - i * 15), new Point(700 + j * 2, 580 - i * 15),
                            Color.getHSBColor(.65f - .65f * (scores[j] - minScore) / (maxScore - minScore), 1f, 1));

                    Phoenix.drawLine(new Point(701 + j * 2, 590 - i * 15), new Point(701 + j * 2, 580 - i * 15),
                            Color.getHSBColor(.65f - .65f * (scores[j] - minScore) / (maxScore - minScore), 1f, 1));

                    // The label shows the gun's maximum score to the left of its strip, at x 678.
                    Phoenix.drawText(MathUtil.format(maxScore), 678.0, 583 - i * 15, Color.white);
                }
            }
        }

        for (int i = 0; denom > 0 && i < len; i++) {
            ans[i] /= denom;
        }

        // With n guns, the gray line at y 593 - 15n lies between the last gun row, which begins at
        // 595 - 15n, and the combined row, which ends at 590 - 15n.
        Phoenix.drawLine(new Point(750.0, 593 - guns.length * 15),
                new Point(770.0, 593 - guns.length * 15), Color.gray);

        float minScore = SignalStats.min(ans);
        float maxScore = SignalStats.max(ans);

        // The combined row is smoothed by BinFilter with power d and the current distance, as
        // punish does for each gun.
        float[] filtered = BinFilter.apply(ans, radius, d, r.distance(t));
        float minFiltered = SignalStats.min(filtered);
        float maxFiltered = SignalStats.max(filtered);

        for (int j = 0; j < len; j++) {
            Phoenix.drawLine(new Point(700 + j * 2, 590 - guns.length * 15),
                    new Point(700 + j * 2, 580 - guns.length * 15),
                    Color.getHSBColor(.65f - .65f * (ans[j] - minScore) / (maxScore - minScore), 1f, 1));

            // Row guns.length shows the combined scores and row guns.length + 1 their filtered
            // version; with 3 guns they span y 535 to 545 and 520 to 530.
            Phoenix.drawLine(new Point(700 + j * 2, 590 - (guns.length +
                    1) * 15),
                    new Point(700 + j * 2, 580 - (guns.length + 1) * 15), Color.getHSBColor(.65f -
                    .65f * (filtered[j] - minFiltered) / (maxFiltered - minFiltered), 1f, 1));

            Phoenix.drawLine(new Point(701 + j * 2, 590 - guns.length * 15),
                    new Point(701 + j * 2, 580 - guns.length * 15), Color.getHSBColor(.65f -
                    .65f * (ans[j] - minScore) / (maxScore - minScore), 1f, 1));

            Phoenix.drawLine(new Point(701 + j * 2, 590 - (guns.length +
                    1) * 15),
                    new Point(701 + j * 2, 580 - (guns.length + 1) * 15), Color.getHSBColor(.65f -
                    .65f * (filtered[j] - minFiltered) / (maxFiltered - minFiltered), 1f, 1));
        }
    }

    /* (non-Javadoc)
     * @see mivoza.gun.Gun#binCount()
     */
    @Override
    public int binCount() {
        int sum = 0;
        for (int i = 0; i < guns.length; i++) {
            sum += guns[i].binCount();
        }

        return sum;
    }

    /* (non-Javadoc)
     * @see mivoza.gun.Gun#initializedBins()
     */
    @Override
    public int initializedBins() {
        int sum = 0;
        for (int i = 0; i < guns.length; i++) {
            sum += guns[i].initializedBins();
        }

        return sum;
    }

    /* (non-Javadoc)
     * @see mivoza.gun.Gun#shotCount(mivoza.core.robot.RobotState, mivoza.core.robot.RobotState, double)
     */
    @Override
    public int shotCount(RobotState a, RobotState b, double d) {
        int sum = 0;
        for (int i = 0; i < guns.length; i++) {
            sum += guns[i].shotCount(a, b, d);
        }

        return sum;
    }

    /* (non-Javadoc)
     * @see mivoza.gun.Gun#clear()
     */
    @Override
    public void clear() {
        for (int i = 0; i < guns.length; i++) {
            guns[i].clear();
        }
    }

    /* (non-Javadoc)
     * @see mivoza.gun.ShotTally#setup(mivoza.core.robot.Robot)
     */
    public void setup(Robot r) {
        for (int i = 0; i < guns.length; i++) {
            guns[i].setup(r);
        }
    }

    /* (non-Javadoc)
     * @see mivoza.gun.ShotTally#update(mivoza.core.stats.Wave, mivoza.stats.Point)
     */
    public void update(Wave w, Point hit) {
        for (int i = 0; i < guns.length; i++) {
            guns[i].update(w, hit);
        }
    }

    /**
     * Adjusts weights from one observed hit. Each gun's wave scores are filtered with the wave's
     * power and the distance from the wave source to the hit, then the score at the hit bin is
     * compared with that gun's mean. Guns with fewer than 2 shots for the wave's states are
     * ignored.
     */
    public void punish(Wave w, Point hit) {
        int minShots = 2;
        double falloff = 1.1f;

        int len = radius * 2 + 1;
        int hitBin = w.getBin(hit, radius);
        float[] avg = new float[guns.length];

        float[][] score = new float[guns.length][len];
        for (int i = 0; i < guns.length; i++) {
            score[i] = BinFilter.apply(guns[i].waveScores(w), radius, w.power,
                    w.source.distance(hit));
            avg[i] = SignalStats.mean(score[i]);
        }

        int rewardCount = 0;
        int punishCount = 0;
        for (int i = 0; i < guns.length; i++) {
            if (guns[i].countShots(w) >= minShots) {
                // A gun already at its maximum weight is not counted as rewarded. One at its
                // minimum is not counted as punished. A fixed-weight gun (min == start == max) is
                // never adjusted.
                if (score[i][hitBin] > avg[i] && weights[i] != maxWeights[i]) {
                    rewardCount++;
                } else if (score[i][hitBin] < avg[i] && weights[i] != minWeights[i]) {
                    punishCount++;
                }
            }
        }

        // Weights move only when some guns are rewarded and others punished. With 2 rewarded and 1
        // punished, rewarded weights grow by 1.1 and punished ones shrink by 1.1^-2, about 0.83,
        // so 1.0 becomes 1.1 or 0.83 before clamping to the bounds.
        if (rewardCount > 0 && punishCount > 0) {
            for (int i = 0; i < guns.length; i++) {

                if (guns[i].countShots(w) >= minShots) {
                    // The tests match the counting loop, and each gun's weight is read before it
                    // changes, so every gun lands in the same group as above.
                    if (score[i][hitBin] > avg[i] && weights[i] != maxWeights[i]) {
                        weights[i] *= Math.pow(falloff, punishCount);
                        weights[i] = Math.min(weights[i], maxWeights[i]);
                    } else if (score[i][hitBin] < avg[i] && weights[i] != minWeights[i]) {
                        weights[i] *= Math.pow(1 / falloff, rewardCount);
                        weights[i] = Math.max(weights[i], minWeights[i]);
                    }
                }
            }
        }

        // Guns whose hit-bin score equals their mean count in neither total.
        rewards += rewardCount;
        punishments += punishCount;
    }

    /**
     * The single weight serves as minimum, start and maximum alike.
     */
    public void addGun(Gun gun, float weight) {
        addGun(gun, weight, weight, weight);
    }

    public void addGun(Gun gun, float min, float start, float max) {
        // Every gun must share this radius so that all score arrays line up bin for bin; a
        // mismatch throws with both radii in the message.
        if (gun.getRadius() != this.radius) {
            throw new RuntimeException("invalid gun " + gun.getRadius() + " " + this.radius);
        }

        if (this.guns == null) {
            this.guns = new Gun[1];
            this.minWeights = new float[1];
            this.weights = new float[1];
            this.maxWeights = new float[1];

            this.guns[0] = gun;
            this.minWeights[0] = min;
            this.weights[0] = start;
            this.maxWeights[0] = max;
        } else {

            // Each array is copied into one a slot longer and the new entry goes last, so all four
            // stay aligned at the new gun's index.
            Gun[] newGuns = new Gun[this.guns.length + 1];
            System.arraycopy(this.guns, 0, newGuns, 0, this.guns.length);
            newGuns[newGuns.length - 1] = gun;
            this.guns = newGuns;

            float[] newMinWeights = new float[this.minWeights.length + 1];
            System.arraycopy(this.minWeights, 0, newMinWeights, 0, this.minWeights.length);
            newMinWeights[newMinWeights.length - 1] = min;
            this.minWeights = newMinWeights;

            float[] newMaxWeights = new float[this.maxWeights.length + 1];
            System.arraycopy(this.maxWeights, 0, newMaxWeights, 0, this.maxWeights.length);
            newMaxWeights[newMaxWeights.length - 1] = max;
            this.maxWeights = newMaxWeights;

            float[] newWeights = new float[this.weights.length + 1];
            System.arraycopy(this.weights, 0, newWeights, 0, this.weights.length);
            newWeights[newWeights.length - 1] = start;
            this.weights = newWeights;
        }
    }

    @Override
    public void setCached(boolean cached) {
        for (int i = 0; i < guns.length; i++) {
            guns[i].setCached(cached);
        }

        super.setCached(cached);
    }
}
