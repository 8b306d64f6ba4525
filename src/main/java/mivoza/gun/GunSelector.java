/*
 * Chooses one of several guns per request and hands aiming, scores and shot counts to that choice,
 * while updates, setup, clear and cache settings go to every gun. select takes the last gun in the
 * array whose shot count for the given states exceeds the threshold, falls back to the first, and
 * records its choice as current. update also counts real waves and subwaves, which printStats logs
 * along with per-gun accuracy and bin coverage.
 */
package mivoza.gun;

import mivoza.Phoenix;
import mivoza.core.robot.Robot;
import mivoza.core.robot.RobotState;
import mivoza.core.stats.MathUtil;
import mivoza.stats.Point;
import mivoza.core.stats.Wave;

public class GunSelector extends Gun {
    Gun[] guns;
    int threshold;
    long waveCount;
    long subwaveCount;
    long realHits;
    Gun current;

    public GunSelector(Gun[] guns, int threshold) {
        this.threshold = threshold;
        // Radius and the first current gun both come from the first gun, so the array must not be
        // empty.
        this.radius = guns[0].getRadius();
        this.guns = guns;
        current = guns[0];
    }

    public Gun select(RobotState r, RobotState t, double d) {
        int index = 0;
        if (guns.length == 1) {
            return guns[0];
        }

        // Later guns win once they pass the threshold: threshold 5 with counts 10, 8 and 2 picks
        // index 1.
        for (int i = 0; i < guns.length; i++) {
            if (guns[i].shotCount(r, t, d) > threshold) {
                index = i;
            }
        }

        // current changes on every call to utility, scores or shotCount, so getCurrent reports the
        // gun chosen by the latest of them.
        current = guns[index];

        return guns[index];
    }

    /**
     * A hit of a real bullet, whichever gun aimed it: counted in realHits.
     */
    @Override
    public void addHit() {
        // The inherited hits and shots stay untouched, so this selector's own accuracy() does not
        // move.
        realHits++;
    }

    public Gun getCurrent() {
        return current;
    }

    /* (non-Javadoc)
     * @see mivoza.gun.ShotTally#update(mivoza.core.stats.Wave, mivoza.stats.Point)
     */
    @Override
    public void update(Wave w, Point hit) {
        for (int i = 0; i < guns.length; i++) {
            guns[i].update(w, hit);
        }

        // Other wave types still reach the guns but are not counted.
        if (w.type == Wave.Type.REAL_WAVE) {
            waveCount++;
        }

        if (w.type == Wave.Type.SUB_WAVE) {
            subwaveCount++;
        }
    }

    public void printStats() {
        int totalBins = 0;
        int totalInitializedBins = 0;
        for (int i = 0; i < guns.length; i++) {
            Phoenix.info("Gun " + i + " Real Bullets:   Shots: " +
                    guns[i].getShots() + "    Accuracy: " + MathUtil.format(guns[i].accuracy()));
            // The selector-wide counters are logged once per gun.
            Phoenix.info("Subwaves: " + subwaveCount + " Waves:" + waveCount + " Real hits: " + realHits);

            double percentInitialized = 100d * guns[i].initializedBins() / guns[i].binCount();
            Phoenix.info("Gun is " + MathUtil.format(percentInitialized) + "% initialized.");

            // Each counted unit is multiplied by the 2 * radius + 1 bins per array, so a binCount
            // of 4 with radius 10 adds 84.
            totalBins += guns[i].binCount() * (radius * 2 + 1);
            totalInitializedBins += guns[i].initializedBins() * (radius * 2 + 1);
        }

        Phoenix.info("BINS: " + totalInitializedBins + "/" + totalBins + " initialized (" +
                MathUtil.format(100d * totalInitializedBins / totalBins) + "%)");

    }

    /* (non-Javadoc)
     * @see mivoza.gun.ShotTally#setup(mivoza.core.robot.Robot)
     */
    @Override
    public void setup(Robot r) {
        for (int i = 0; i < guns.length; i++) {
            guns[i].setup(r);
        }
    }

    public Gun gunAt(int index) {
        return guns[index];
    }

    public int gunCount() {
        return guns.length;
    }

    /* (non-Javadoc)
     * @see mivoza.gun.Gun#utility(mivoza.core.robot.RobotState, mivoza.core.robot.RobotState, double)
     */
    @Override
    public double utility(RobotState r, RobotState t, double d) {
        // The selected gun's own utility is used, with its own scores and bin mapping.
        return select(r, t, d).utility(r, t, d);
    }

    /* (non-Javadoc)
     * @see mivoza.gun.Gun#scores(mivoza.core.robot.RobotState, mivoza.core.robot.RobotState, double)
     */
    @Override
    public float[] scores(RobotState r, RobotState t, double d) {
        return select(r, t, d).scores(r, t, d);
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
    public int shotCount(RobotState r, RobotState t, double d) {
        return select(r, t, d).shotCount(r, t, d);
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

    @Override
    public void setCached(boolean cached) {
        for (int i = 0; i < guns.length; i++) {
            guns[i].setCached(cached);
        }

        super.setCached(cached);
    }
}
