/*
 * Keeps one value per bin and a sample count, changed one observation at a time by accumulate.
 * With a roll-stats factor below 1, every bin rolls toward a Gaussian bump around the observed
 * bin, or toward zero when punishing; otherwise only the observed bin gains the value. getBins
 * returns a copy, while set keeps the array it is given.
 */
package mivoza.gun;

import mivoza.Phoenix;
import mivoza.core.stats.MathUtil;

public class BinStats {
    /**
     * The eval of each bin.
     */
    private float[] bins;

    /**
     * The number of samples.
     */
    private int samples;

    public BinStats(int radius) {
        bins = new float[radius * 2 + 1];
    }

    public int getSamples() {
        return samples;
    }

    public float[] getBins() {
        float[] r = new float[bins.length];
        System.arraycopy(bins, 0, r, 0, bins.length);
        return r;
    }

    public void accumulate(StatsGun.Settings r, int bin, float radius, float eval, float stats) {
        boolean rewarding = eval > 0;
        eval = Math.abs(eval);

        int binRadius = r.binRadius();
        int len = binRadius * 2 + 1;
        boolean rollstats = r.getRollStatsFactor() < 1;

        if (rollstats) {
            // Factor 0.9 gives a window of 1 / 0.1 - 1 = 9; the depth passed on is also capped by
            // samples, which is 0 on the first call.
            float window = 1f / (1 - r.getRollStatsFactor()) - 1;
            window = (window < 0) ? 0 : window;
            for (int i = 0; i < len; i++) {
                if (rewarding) {
                    // h is 0 at the observed bin; with binRadius 10, radius 20 and stats 1, a bin
                    // 10 away gets h = 1 and weight e^-1, about 0.37.
                    float h = ((i - bin) / (1f * binRadius)) * (20 / radius) * stats;
                    bins[i] = MathUtil.rollingAverage(Math.min(
                            window,
                            samples), bins[i], (float) Math.pow(Math.E, -(h * h)), eval);
                } else {
                    float h = ((i - bin) / (1f * binRadius)) * (20 / radius) * stats;
                    bins[i] = MathUtil
                            .rollingAverage(
                                    Math.min(window, samples),
                                    bins[i],
                                    0,
                                    (eval)
                                            * (float) Math.pow(Math.E, -(h * h)));
                }
            }
        } else {
            // Punishing here only logs: bins stay unchanged, though samples still grows below.
            if (!rewarding) {
                Phoenix.error("Punish unsupported for rollStatsFactor 1.0.");
            } else {
                bins[bin] += eval;
            }
        }

        samples++;
    }

    public void set(float[] bins, int samples) {
        this.bins = bins;
        this.samples = samples;
    }
}
