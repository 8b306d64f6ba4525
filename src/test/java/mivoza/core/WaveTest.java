/*
 * Checks Wave's mapping from hit to bin, and the width filter, against numbers worked by hand.
 */
package mivoza.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import mivoza.core.filter.BinFilter;
import mivoza.core.robot.RobotState;
import mivoza.core.stats.MathUtil;
import mivoza.core.stats.Wave;

import org.junit.Test;

public class WaveTest {
    @Test
    public void getBinMapsTheHitOntoTheEscapeAngleAlongTheTargetsMotion() {
        RobotState source = new RobotState(400, 400, 0, 0);
        double half = 0.5 * MathUtil.maxEscapeAngle(2);
        // Straight below the source, so the hit's bearing wraps past PI.
        RobotState westward = new RobotState(400, 100, -Math.PI / 2, 8);
        // The target lies at bearing PI from the source. Heading west gives sin(-PI / 2 - PI) = 1,
        // so the lateral direction is +1; heading east gives -1. The same hit therefore lands on
        // opposite sides of the middle bin 10.
        RobotState eastward = new RobotState(400, 100, Math.PI / 2, 8);
        RobotState still = new RobotState(400, 100, Math.PI / 2, 0);

        assertEquals(15, new Wave(source, westward, 2, 0, Wave.Type.REAL_WAVE).getBin(source.project(Math.PI + half, 300), 10));
        assertEquals(5, new Wave(source, eastward, 2, 0, Wave.Type.REAL_WAVE).getBin(source.project(Math.PI + half, 300), 10));
        // Zero velocity counts as +1, so the still target maps the same way as the westward one.
        assertEquals(15, new Wave(source, still, 2, 0, Wave.Type.SUB_WAVE).getBin(source.project(Math.PI + half, 300), 10));
        // Four halves is twice the escape angle, a factor of 2, which clamps to 20 or to 0.
        assertEquals(20, new Wave(source, westward, 2, 0, Wave.Type.REAL_WAVE).getBin(source.project(Math.PI + 4 * half, 300), 10));
        assertEquals(0, new Wave(source, eastward, 2, 0, Wave.Type.REAL_WAVE).getBin(source.project(Math.PI + 4 * half, 300), 10));
    }

    @Test
    public void binFilterAveragesOverTheTargetsWidthCutAtTheEnds() {
        // At 90 away a robot is about one bin of radius 3 each side.
        float[] scores = { 3, 0, 0, 3, 0, 0, 0 };
        // With half-width 1, bin 0 averages bins 0 and 1: (3 + 0) / 2 = 1.5. Bin 5 averages bins 4
        // to 6, which are all 0.
        assertArrayEquals(new float[] { 1.5f, 1, 1, 1, 1, 0, 0 }, BinFilter.apply(scores, 3, 2, 90), 1e-6f);
        assertArrayEquals(new float[] { 3, 0, 0, 3, 0, 0, 0 }, scores, 0);
        // At 45 away, two bins each side.
        assertArrayEquals(new float[] { 1, 1.5f, 1.2f, 0.6f, 0.6f, 0.75f, 0 }, BinFilter.apply(scores, 3, 2, 45), 1e-6f);
    }
}
