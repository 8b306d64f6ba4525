/*
 * Checks the guns that combine other guns, using StatsGunTest's fixtures. It covers weighted means
 * and punishing, blending and adaptation, the selector's choice and its statistics report, and
 * shot accuracy.
 */
package mivoza.gun;

import static mivoza.gun.StatsGunTest.ME;
import static mivoza.gun.StatsGunTest.POWER;
import static mivoza.gun.StatsGunTest.TARGET;
import static mivoza.gun.StatsGunTest.WAVE;
import static mivoza.gun.StatsGunTest.hitAt;
import static mivoza.gun.StatsGunTest.learnt;
import static mivoza.gun.StatsGunTest.printed;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import mivoza.core.stats.Wave;

import org.junit.Test;

public class CombinedGunsTest {
    @Test
    public void weightedGunIsTheWeightedMeanOfGunsWithScores() {
        // Radius 10 gives 21 bins. learnt puts 2 hits at bin 15 in the first gun, 1 hit at bin 5
        // in the second, and none in the third.
        WeightedGun gun = new WeightedGun(10);
        gun.addGun(learnt(1f, 0.5, 2), 2);
        gun.addGun(learnt(1f, -0.5, 1), 1);
        gun.addGun(learnt(1f, 0, 0), 5);

        float[] scores = gun.scores(ME, TARGET, POWER);
        // Only guns with data count: (2 * 2) / (2 + 1) = 4/3 at bin 15 and (1 * 1) / 3 = 1/3 at
        // bin 5. The third gun's weight of 5 is left out.
        assertEquals(4 / 3f, scores[15], 1e-6);
        assertEquals(1 / 3f, scores[5], 1e-6);
        assertEquals(0, scores[10], 0);

        WeightedGun unlearnt = new WeightedGun(10);
        unlearnt.addGun(learnt(1f, 0, 0), 1);
        assertArrayEquals(new float[21], unlearnt.scores(ME, TARGET, POWER), 0);
    }

    @Test
    public void punishMovesWeightsTowardTheGunsThatRankedTheHitWithinTheirBounds() {
        WeightedGun gun = new WeightedGun(10);
        gun.addGun(learnt(1f, 0.5, 2), 0.5f, 0.5f, 2);
        gun.addGun(learnt(1f, -0.5, 2), 0.5f, 2, 2);
        gun.addGun(learnt(1f, 0.5, 2), 1);

        // Guns 0 and 2 learnt the hit at 0.5 and gun 1 did not. Gun 0's weight rises 10% to 0.55,
        // gun 1's falls from 2 to 2 / 1.1, and gun 2 keeps 1.
        gun.punish(WAVE, hitAt(0.5));
        assertArrayEquals(new float[] { 0.55f, 2 / 1.1f, 1 }, gun.weights, 1e-6f);
        // A hit where gun 1 learnt moves both weights back to 0.5 and 2.
        gun.punish(WAVE, hitAt(-0.5));
        assertEquals(0.5f, gun.weights[0], 1e-6);
        assertEquals(2, gun.weights[1], 1e-6);
    }

    @Test(expected = RuntimeException.class)
    public void weightedGunRefusesAnotherRadius() {
        new WeightedGun(10).addGun(new StatsGun(new StatsGun.Settings(5, 1f, 1, 1)), 1);
    }

    @Test
    public void blendedGunBlendsAdaptsDescribesAndResets() {
        BlendedGun blend = new BlendedGun(learnt(1f, 0.5, 3), learnt(1f, -0.5, 3), 0.75f);
        float[] scores = blend.scores(ME, TARGET, POWER);
        // Bin 15 gets 0.75 of the first gun's 3 hits, and bin 5 gets 0.25 of the second gun's.
        assertEquals(0.75f * 3, scores[15], 1e-6);
        assertEquals(0.25f * 3, scores[5], 1e-6);

        BlendedGun inner = new BlendedGun(learnt(1f, 0.5, 3), learnt(1f, -0.5, 3), 0.5f);
        BlendedGun outer = new BlendedGun(inner, learnt(1f, 0, 0), 0.7f);
        assertEquals("0.7(0.5/)/", outer.describe());
        // The hit lies where the inner blend's first gun learnt, so the inner weight moves from
        // 0.5 to 0.75. reset brings it back.
        outer.adapt(WAVE, hitAt(0.5));
        assertEquals("0.7(0.75/)/", outer.describe());
        inner.reset();
        assertEquals("0.7(0.5/)/", outer.describe());
    }

    @Test(expected = IllegalArgumentException.class)
    public void blendedGunRefusesDifferentRadii() {
        new BlendedGun(learnt(1f, 0, 0), new StatsGun(new StatsGun.Settings(5, 1f, 1, 1)), 0.5f);
    }

    @Test
    public void selectorTakesTheLastGunWithEnoughShotsAndPassesClearOn() {
        StatsGun empty = learnt(1f, 0, 0);
        StatsGun trained = learnt(1f, 0.5, 3);
        GunSelector selector = new GunSelector(new Gun[] { empty, trained }, 2);
        // trained has 3 samples in this situation, which meets the threshold of 2, and it is the
        // later gun.
        assertSame(trained, selector.select(ME, TARGET, POWER));
        assertSame(trained, selector.getCurrent());

        selector.clear();
        // After clear no gun has samples, so the first gun is chosen.
        assertSame(empty, selector.select(ME, TARGET, POWER));
        assertEquals(0, trained.initializedBins());
    }

    @Test
    public void printStatsReportsShotsWavesHitsAndBins() {
        StatsGun segmented = new StatsGun(new StatsGun.Settings(10, 1f, 3, 1));
        GunSelector selector = new GunSelector(new Gun[] { learnt(1f, 0, 0), segmented }, 2);
        selector.update(WAVE, hitAt(0.5));
        selector.update(new Wave(ME, TARGET, POWER, 1, Wave.Type.SUB_WAVE), hitAt(0.5));
        selector.gunAt(0).addShot();
        segmented.addHit();
        selector.addHit();

        String text = printed(selector::printStats);
        assertTrue(text, text.contains("Gun 0 Real Bullets:   Shots: 1    Accuracy: 0.00"));
        assertTrue(text, text.contains("Gun 1 Real Bullets:   Shots: 1    Accuracy: 100.00"));
        assertTrue(text, text.contains("Subwaves: 1 Waves:1 Real hits: 1"));
        // Gun 0's single situation has samples. The 3-segment gun has samples only in the first
        // distance segment, where 300 away falls, so 1 of 3 is initialized.
        assertTrue(text, text.contains("Gun is 100.00% initialized."));
        assertTrue(text, text.contains("Gun is 33.33% initialized."));
        // Bins count 21 per situation: the 4 situations make 84, and the 2 sampled ones make 42.
        assertTrue(text, text.contains("BINS: 42/84 initialized (50.00%)"));
    }

    @Test
    public void accuracyIsTheShareOfShotsThatHit() {
        ShotTally tally = learnt(1f, 0, 0);
        assertEquals(0, tally.accuracy(), 0);
        for (int i = 0; i < 9; i++) {
            tally.addShot();
        }
        for (int i = 0; i < 3; i++) {
            tally.addHit();
        }
        // addHit also counts a shot: 9 + 3 = 12 shots, and 3 / 12 = 25%.
        assertEquals(25, tally.accuracy(), 1e-9);
        assertEquals(12, tally.getShots());
    }
}
