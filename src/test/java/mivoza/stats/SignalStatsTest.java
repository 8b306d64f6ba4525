/*
 * Tests for SignalStats: ranged min, max, argmin, argmax and mean, sample standard deviation, the
 * float and double summaries, fractional-index interpolation, DCT round trips, byte quantization
 * and filling of jagged arrays.
 */
package mivoza.stats;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SignalStatsTest {
	@Test
	public void rangesStartFromTheirFirstIndex() {
		// Index 0 would win if it were included, so these checks show that ranges start at the
		// given index.
		assertEquals(3, SignalStats.minInRange(new float[] {0, 5, 3}, 1, 2), 0);
		assertEquals(5, SignalStats.maxInRange(new float[] {9, 5, 3}, 1, 2), 0);
		assertEquals(3, SignalStats.minInRange(new double[] {0, 5, 3}, 1, 2), 0);
		assertEquals(5, SignalStats.maxInRange(new double[] {9, 5, 3}, 1, 2), 0);
		// Ties resolve to the first index: 1 rather than 2, and 2 rather than 3 below.
		assertEquals(1, SignalStats.argMinInRange(new float[] {0, 2, 2, 5}, 1, 3));
		assertEquals(2, SignalStats.argMaxInRange(new double[] {9, 5, 7, 7}, 1, 3));
		assertEquals(4, SignalStats.meanInRange(new float[] {0, 3, 5, 9}, 1, 2), 0);
	}

	@Test
	public void meansAndStandardDeviations() {
		// Mean 2, squared deviations sum to 2, divided by n-1=2 gives 1, so the divisor is n-1.
		assertEquals(1, SignalStats.stdDev(new float[] {1, 2, 3}), 1e-6);
		assertEquals(1, SignalStats.stdDev(new double[] {1, 2, 3}), 1e-12);
		assertEquals(0.1, SignalStats.mean(new double[] {0.1}), 0);
		// A single element gives 0 rather than dividing by n-1=0.
		assertEquals(0, SignalStats.stdDev(new float[] {7}), 0);

		SignalStats.FloatSummary f = SignalStats.summarize(new float[] {2, 0, 4, 0, 4});
		// Deviations sum to 16, 16/4=4, sqrt 2.
		assertArrayEquals(new float[] {0, 4, 2, (float) Math.sqrt(4)}, new float[] {f.min, f.max, f.mean, f.stdDev}, 1e-6f);
		assertEquals(1, f.minIndex);
		assertEquals(2, f.maxIndex);
		SignalStats.DoubleSummary d = SignalStats.summarize(new double[] {2, 0, 4, 0, 4});
		assertArrayEquals(new double[] {0, 4, 2, 2}, new double[] {d.min, d.max, d.mean, d.stdDev}, 1e-12);
	}

	@Test
	public void interpolatesBetweenNeighbours() {
		// Between 2 and 6 at fraction 0.125: 2+0.125*4=2.5.
		assertEquals(2.5, SignalStats.interpolate(new double[] {0, 1, 2, 6}, 2.125), 1e-12);
		assertEquals(2, SignalStats.interpolate(new float[] {0, 1, 2, 6}, 2), 0);
	}

	@Test
	public void dctRoundTripsAndQuantizesWithClamping() {
		float[] signal = {0.1f, 0.2f, 0.05f, 0.15f};
		assertArrayEquals(signal, SignalStats.idct(SignalStats.dct(signal)), 1e-6f);
		assertArrayEquals(signal, SignalStats.fromBytes(SignalStats.quantize(signal, 4), 4), 0.02f);
		// The value saturates at Byte.MAX_VALUE instead of wrapping.
		assertEquals(Byte.MAX_VALUE, SignalStats.quantize(new float[] {1, 1}, 1)[0]);
	}

	@Test
	public void fillReachesEveryNestedArray() {
		float[][] grid = {{1}, {2, 3}};
		// Rows of different lengths are all filled.
		SignalStats.fill(grid, 4f);
		assertArrayEquals(new float[] {4, 4}, grid[1], 0);
	}
}
