/*
 * Tests how StatsGun learns per situation, rolling and punished bins, and aiming, and provides the
 * fixtures that CombinedGunsTest imports. ME sits 300 south of TARGET, which drives east at full
 * speed and so moves clockwise around ME. A hit at escape-angle factor f therefore lands in bin 10
 * + 10 * f.
 */
package mivoza.gun;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import mivoza.core.robot.RobotState;
import mivoza.core.stats.MathUtil;
import mivoza.core.stats.Wave;
import mivoza.stats.Point;
import mivoza.stats.SignalStats;

import org.junit.Test;

public class StatsGunTest {
    static final double POWER = 2;
    static final RobotState ME = new RobotState(400, 100, 0, 0);
    static final RobotState TARGET = new RobotState(400, 400, Math.PI / 2, 8);
    static final Wave WAVE = new Wave(ME, TARGET, POWER, 0, Wave.Type.REAL_WAVE);

    static {
        // the battlefield of these tests, and of CombinedGunsTest, which takes its fixtures from here
        Point.fieldWidth = 800;
        Point.fieldHeight = 600;
    }

    /**
     * Where the target is hit at the given fraction of the max escape angle, clockwise.
     */
    static Point hitAt(double factor) {
        // ME sees TARGET at bearing 0, so the factor times the escape angle is the whole bearing.
        return ME.project(factor * MathUtil.maxEscapeAngle(POWER), 300);
    }

    /**
     * What the given code prints through Phoenix.info and Phoenix.error.
     */
    static String printed(Runnable code) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // Output goes to the buffer while the code runs; finally restores the real stream even if
        // the code throws.
        System.setOut(new PrintStream(out, true));
        try {
            code.run();
        } finally {
            System.setOut(stdout);
        }
        return out.toString();
    }

    static StatsGun learnt(float rollStatsFactor, double factor, int times) {
        // Radius 10 and a single situation, so every wave from the fixtures trains the same 21
        // bins.
        StatsGun gun = new StatsGun(new StatsGun.Settings(10, rollStatsFactor, 1, 1));
        for (int i = 0; i < times; i++) {
            gun.update(WAVE, hitAt(factor));
        }
        return gun;
    }


    @Test
    public void summingGunLearnsTheHitBinPerSituation() {
        StatsGun gun = new StatsGun(new StatsGun.Settings(10, 1f, 2, 2));
        gun.update(WAVE, hitAt(0.5));
        gun.update(WAVE, hitAt(0.5));

        float[] expected = new float[21];
        expected[15] = 2;
        // With these settings the summing gun puts the whole count on bin 15 and nothing on its
        // neighbours.
        assertArrayEquals(expected, gun.scores(ME, TARGET, POWER), 0);
        assertEquals(2, gun.shotCount(ME, TARGET, POWER));
        RobotState still = new RobotState(400, 400, 0, 0);
        // Speed 0 falls in speed segment 0, index 0. The target 600 away falls in distance segment
        // 1, index 3. Neither situation has samples.
        assertEquals(0, gun.shotCount(ME, still, POWER));
        assertEquals(0, gun.shotCount(ME, new RobotState(400, 700, Math.PI / 2, 8), POWER));
        assertEquals(4, gun.binCount());
        assertEquals(1, gun.initializedBins());

        gun.clear();
        assertEquals(0, gun.initializedBins());
    }

    @Test
    public void rollingGunPeaksAtTheHitBin() {
        // Three hits at -0.5 with rolling factor 0.9 leave bin 5 at 1. Neighbouring bins get
        // smaller values, less at bin 8 than at bin 4.
        float[] scores = learnt(0.9f, -0.5f, 3).scores(ME, TARGET, POWER);
        assertEquals(1, scores[5], 1e-6);
        assertTrue(scores[4] < 1 && scores[4] > 0 && scores[8] < scores[4]);
    }

    @Test
    public void punishingPullsRollingBinsToZeroAndIsRefusedWhenSumming() {
        StatsGun.Settings rolling = new StatsGun.Settings(10, 0.9f, 1, 1);
        BinStats stats = new BinStats(10);
        stats.accumulate(rolling, 15, 1.5f, 1, 1);
        // The second call, with -1 in that slot, leaves bin 15 at 0.5 and still counts as a
        // sample.
        stats.accumulate(rolling, 15, 1.5f, -1, 1);
        assertEquals(0.5, stats.getBins()[15], 1e-6);
        assertEquals(2, stats.getSamples());

        // The same -1 with a summing factor of 1.0 is refused with a printed message.
        String text = printed(() -> new BinStats(10).accumulate(new StatsGun.Settings(10, 1f, 1, 1), 15, 1.5f, -1, 1));
        assertTrue(text, text.contains("Punish unsupported for rollStatsFactor 1.0."));
    }

    @Test
    public void aimsAtTheLearntBin() {
        StatsGun gun = learnt(1f, 0.5, 1);
        double ahead = ME.bearingTo(TARGET.project(TARGET.heading, TARGET.velocity));
        // The aim is the bearing to where TARGET will be one tick ahead, turned by the learnt
        // factor 0.5 of the escape angle.
        assertEquals(ahead + 0.5 * MathUtil.maxEscapeAngle(POWER), gun.utility(ME, TARGET, POWER), 1e-9);
    }

    @Test
    public void cachedAimUsesTheEscapeAngleCutByTheWall() {
        RobotState me = new RobotState(100, 300, 0, 0);
        RobotState nearWall = new RobotState(400, 100, Math.PI, 8);
        Wave wave = new Wave(me, nearWall, POWER, 0, Wave.Type.REAL_WAVE);
        StatsGun gun = new StatsGun(new StatsGun.Settings(10, 1f, 1, 1));
        double bearing = me.bearingTo(nearWall);
        gun.update(wave, me.project(bearing + 0.5 * MathUtil.maxEscapeAngle(POWER), 300));
        gun.setCached(true);

        double escape = MathUtil.relativeAngle(bearing, MathUtil.escapeAngle(1, me, nearWall, POWER));
        // 13 ticks of 8 at about 360 away before the wall, where the open field allows about 25
        assertTrue("escape " + escape, escape > 0.25 && escape < 0.32);
        // Cached aim scales the bin's factor by the angle cut short by the wall, so bin 15 aims
        // half of escape past the next-tick position.
        double ahead = me.bearingTo(nearWall.project(Math.PI, 8));
        assertEquals(ahead + escape / 2, gun.utility(me, nearWall, POWER), 1e-9);
    }
}
