/*
 * Static numeric helpers over float and double arrays: statistics over an inclusive index range
 * from..to, most with a whole-array wrapper that passes 0 and length - 1, plus summaries, linear
 * interpolation, recursive fill and printing. quantize turns the leading DCT coefficients of a
 * signal into bytes weighted by 128 * (i + 1), and fromBytes divides by that same weight before
 * running idct, so the two must keep matching weights.
 */
package mivoza.stats;

public class SignalStats {

	/**
	 * Seeding with data[from] means a range with from > to returns data[from] without looping.
	 */
	public static float minInRange(float[] data, int from, int to) {
		float min = data[from];
		for(int i = from; i <= to; i++) { 
			if (data[i] < min) {
				min = data[i];
			}
		}
		return min;
	}

	public static float min(float[] data) {
		return minInRange(data,0,data.length - 1);
	}

	/**
	 * Strict < keeps the first index of a repeated minimum, so {3, 1, 1} gives 1.
	 */
	public static int argMinInRange(float[] data, int from, int to) {
		int idxMin = from;
		for(int i = from; i <= to; i++) { 
			if (data[i] < data[idxMin]) {
				idxMin = i;
			}
		}
		return idxMin;
	}

	public static int argMin(float[] data) {
		return argMinInRange(data,0,data.length - 1);
	}

	public static float maxInRange(float[] data, int from, int to) {
		float max = data[from];
		for(int i = from; i <= to; i++) { 
			if (data[i] > max) {
				max = data[i];
			}
		}
		return max;
	}

	public static float max(float[] data) {
		return maxInRange(data,0,data.length - 1);
	}

	/**
	 * Same scan as argMinInRange: the first index of the smallest value in from..to.
	 */
	public static int argMinIndexRange(float[] data, int from, int to) {
		int idxMin = from;
		for(int i = from; i <= to; i++) { 
			if (data[i] < data[idxMin]) {
				idxMin = i;
			}
		}
		return idxMin;
	}

	public static int argMinIndex(float[] data) {
		return argMinIndexRange(data,0,data.length - 1);
	}

	/**
	 * Divides by the inclusive count 1 + to - from, so from 2 to 4 averages three values.
	 */
	public static float meanInRange(float[] data, int from, int to) {
		float sum = 0;
		for(int i = from; i <= to; i++) {
			sum += data[i];
		}
		return sum / (1 + to - from); 
	}

	public static float mean(float[] data) {
		return meanInRange(data, 0, data.length-1);
	}


	/**
	 * Sample standard deviation: squared deviations are divided by to - from, one less than the
	 * count, so {1, 3} gives sqrt(2 / 1) ≈ 1.414. A one-element range returns 0 before that
	 * divisor could be zero.
	 */
	public static float stdDevInRange(float[] data, int from, int to) {
		if (from == to) {
			return 0;
		}
		float mean = meanInRange(data, from, to);
		float sum = 0;
		for (int i = from; i <= to; i++) { 
			float s = data[i] - mean;
			sum += s * s;
		}
		return (float) Math.sqrt(sum / (to - from));
	}

	public static float stdDev(float[] data) {
		return stdDevInRange(data, 0, data.length - 1);
	}

	public static class FloatSummary {
		public int minIndex;
		public float min;
		public int maxIndex;
		public float max;
		public float mean;
		public float stdDev;
	}

	/**
	 * Min, max, their first indices and the sum come from one pass, and stdDev adds two more
	 * passes. The array needs at least one element because min and max are seeded with data[0].
	 */
	public static FloatSummary summarize(float[] data) {
		FloatSummary summary = new FloatSummary();
		int minIndex = 0;
		int maxIndex = 0;

		float min = data[0];
		float max = data[0];
		float sum = 0;

		for(int i = 0; i < data.length; i++) { 
			sum += data[i];
			if (data[i] < min) {
				min = data[i];
				minIndex = i;
			}
			if (data[i] > max) {
				max = data[i];
				maxIndex = i;
			}
		}

		summary.minIndex = minIndex;
		summary.maxIndex = maxIndex;
		summary.min = min;
		summary.max = max;
		summary.mean = sum / data.length;
		summary.stdDev = stdDev(data);
		return summary;
	}


	public static double minInRange(double[] data, int from, int to) {
		double min = data[from];
		for(int i = from; i <= to; i++) { 
			if (data[i] < min) {
				min = data[i];
			}
		}
		return min;
	}

	public static double min(double[] data) {
		return minInRange(data,0,data.length - 1);
	}

	public static int argMinInRange(double[] data, int from, int to) {
		int idxMin = from;
		for(int i = from; i <= to; i++) { 
			if (data[i] < data[idxMin]) {
				idxMin = i;
			}
		}
		return idxMin;
	}

	public static int argMin(double[] data) {
		return argMinInRange(data,0,data.length - 1);
	}

	public static double maxInRange(double[] data, int from, int to) {
		double max = data[from];
		for(int i = from; i <= to; i++) { 
			if (data[i] > max) {
				max = data[i];
			}
		}
		return max;
	}

	public static double max(double[] data) {
		return maxInRange(data,0,data.length - 1);
	}

	/**
	 * Strict > keeps the first index of a repeated maximum.
	 */
	public static int argMaxInRange(double[] data, int from, int to) {
		int idxMax = from;
		for(int i = from; i <= to; i++) { 
			if (data[i] > data[idxMax]) {
				idxMax = i;
			}
		}
		return idxMax;
	}

	public static int argMax(double[] data) {
		return argMaxInRange(data,0,data.length - 1);
	}

	public static double meanInRange(double[] data, int from, int to) {
		double sum = 0;
		for(int i = from; i <= to; i++) {
			sum += data[i];
		}
		return sum / (1 + to - from); 
	}

	public static double mean(double[] data) {
		return meanInRange(data, 0, data.length-1);
	}


	public static double stdDevInRange(double[] data, int from, int to) {
		if (from == to) {
			return 0;
		}
		double mean = meanInRange(data, from, to);
		double sum = 0;
		for (int i = from; i <= to; i++) { 
			double s = data[i] - mean;
			sum += s * s;
		}
		return Math.sqrt(sum / (to - from));
	}

	public static double stdDev(double[] data) {
		return stdDevInRange(data, 0, data.length - 1);
	}

	public static class DoubleSummary {
		public int minIndex;
		public double min;
		public int maxIndex;
		public double max;
		public double mean;
		public double stdDev;
	}

	public static DoubleSummary summarize(double[] data) {
		DoubleSummary summary = new DoubleSummary();
		int minIndex = 0;
		int maxIndex = 0;

		double min = data[0];
		double max = data[0];
		double sum = 0;

		for(int i = 0; i < data.length; i++) { 
			sum += data[i];
			if (data[i] < min) {
				min = data[i];
				minIndex = i;
			}
			if (data[i] > max) {
				max = data[i];
				maxIndex = i;
			}
		}

		summary.minIndex = minIndex;
		summary.maxIndex = maxIndex;
		summary.min = min;
		summary.max = max;
		summary.mean = sum / data.length;
		summary.stdDev = stdDev(data);
		return summary;
	}



	/**
	 * Linear interpolation at a fractional index: 2.25 gives ceilDiff 0.75 and 0.75 * data[2] +
	 * 0.25 * data[3]. At a whole index floor and ceil agree, ceilDiff is 0 and data[argument]
	 * comes back. argument must lie within 0..length - 1.
	 */
	public static double interpolate(double[] data, double argument) {
		double lower = data[(int)Math.floor(argument)];
		double upper = data[(int)Math.ceil(argument)];
		double ceilDiff = Math.ceil(argument) - argument;
		return ceilDiff * lower + (1 - ceilDiff) * upper;
	}

	public static float interpolate(float[] data, double argument) {
		double lower = data[(int)Math.floor(argument)];
		double upper = data[(int)Math.ceil(argument)];
		double ceilDiff = Math.ceil(argument) - argument;
		return (float) (ceilDiff * lower + (1 - ceilDiff) * upper);
	}



	/**
	 * Any level that is not a float[] is cast to Object[] and each element filled recursively, so
	 * a float[][] is filled row by row.
	 */
	public static void fill(Object array, float val) {
		if (array instanceof float[]) {
			for(int i = 0; i < ((float[])array).length; i++) { 
				((float[])array)[i] = val;
			}
			return;
		}
		for(int i = 0; i < ((Object[])array).length; i++) { 
			fill(((Object[])array)[i], val);
		}
	}

	public static void fill(Object array, double val) {
		if (array instanceof double[]) {
			for(int i = 0; i < ((double[])array).length; i++) { 
				((double[])array)[i] = val;
			}
			return;
		}
		for(int i = 0; i < ((Object[])array).length; i++) { 
			fill(((Object[])array)[i], val);
		}
	}


	public static void print(double[] data) {
		StringBuffer b = new StringBuffer(200);
		for(int i = 0; i < data.length; i++) {
			b.append(data[i]);
			b.append(" ");
		}
		System.out.println(b.toString());
	}

	public static void print(float[] data) {
		StringBuffer b = new StringBuffer(200);
		for(int i = 0; i < data.length; i++) {
			b.append(data[i]);
			b.append(" ");
		}
		System.out.println(b.toString());
	}

	public static void print(int[] data) {
		StringBuffer b = new StringBuffer(200);
		for(int i = 0; i < data.length; i++) {
			b.append(data[i]);
			b.append(" ");
		}
		System.out.println(b.toString());
	}

	public static void print(byte[] data) {
		StringBuffer b = new StringBuffer(200);
		for(int i = 0; i < data.length; i++) {
			b.append(data[i]);
			b.append(" ");
		}
		System.out.println(b.toString());
	}
	
	/**
	 * Keeps the first N DCT coefficients, so N must not exceed values.length. Coefficient i is
	 * scaled by 128 * (i + 1), rounded and clamped to -128..127; 0.2 at i = 1 becomes round(51.2)
	 * = 51. A byte equal to either bound prints a warning and the input.
	 */
	public static byte[] quantize(float[] values, int N) {
		byte[] result = new byte[N];
		float[] spectrum = dct(values);
		for(int i = 0; i < result.length; i++) {
			result[i] = (byte) (Math.min(Byte.MAX_VALUE, Math.max(Byte.MIN_VALUE,Math.round(128.0 * (i+1) * spectrum[i]))));
			if (result[i] == Byte.MAX_VALUE) {
				System.out.println("Warning: max value");
				print(values);
			}
			if (result[i] == Byte.MIN_VALUE) {
				System.out.println("Warning: min value");
				print(values);
			}
		}
		return result;
	}
	
	public static float[] fromBytes(byte[] values, int N) {
		return fromBytesPrefix(values, N, values.length);
	}
 	
	/**
	 * Dividing by 128 * (i + 1) undoes quantize's weighting, so 51 at i = 1 gives about 0.199.
	 * Coefficients past values.length stay 0 in the N-long spectrum, which needs N >=
	 * values.length, before idct rebuilds N samples.
	 */
	private static float[] fromBytesPrefix(byte[] values, int N, int useFirstNBytes) {
		if (useFirstNBytes > values.length) {
			throw new RuntimeException("Invalid useFirstNBytes, " + useFirstNBytes + " > " + values.length);
		}
		float[] spectrum = new float[N];
		for(int i = 0 ; i < values.length; i++) {
			spectrum[i] = values[i] / (128.0f * (i+1)); 
		}
		return idct(spectrum);
	}
	
	/**
	 * Orthonormal DCT-II: coefficient i sums data[j] * cos((2j + 1)πi / 2N), scaled by sqrt(1/N)
	 * for i = 0 and sqrt(2/N) otherwise. A constant input c of length 4 gives coefficient 0 = 4c /
	 * 2 = 2c and zeros elsewhere.
	 */
	public static float[] dct(float[] data) {
		int N = data.length;
	    float[] dct = new float[N];
	    for(int i = 0; i < N; i++) {
	        float ci;
	        if (i == 0) {
	        	ci = (float) (1.0 / Math.sqrt(N));
	        } else {
	        	ci = (float) Math.sqrt(2.0 / N);
	        }
	        for(int j = 0; j < N; j++) {
	        	dct[i] += data[j] * Math.cos((2*j + 1) * Math.PI * i / (2.0 * N)) ;
	        }
	    	dct[i] *= ci;
	    }
	    return dct;
	}

	/**
	 * Inverse of dct: the same per-coefficient scale is applied inside the sum over j, so
	 * idct(dct(x)) returns x up to float rounding.
	 */
	public static float[] idct(float[] data) {
		int N = data.length;
	    float[] idct = new float[N];
	    for(int i = 0; i < N; i++) {
	        for(int j = 0; j < N; j++) {
	        final float ci;
	        if (j == 0) {
	        	ci = (float) (1.0 / Math.sqrt(N));
	        } else {
	        	ci = (float) Math.sqrt(2.0 / N);
	        }
	        	idct[i] += ci * data[j] * Math.cos((2*i + 1) * Math.PI * j / (2.0 * N));
	        }
	    }
	    return idct;
	}
 	

	/**
	 * Sums squared differences over a.length, so b must be at least as long as a.
	 */
	private static double squaredDistance(float[] a, float[] b) {
		double sum = 0;
		for (int i = 0; i < a.length; i++) {
			double diff = a[i] - b[i];
			sum += diff * diff;
		}
		return sum;
	}
	
	
}
