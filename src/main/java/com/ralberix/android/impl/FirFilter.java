/*
 * Filters multi-channel samples by keeping a circular history of the last samples and, per
 * channel, summing them weighted by LOWPASS_COEFFS. push stores a sample in the current ring slot
 * and advances the position. compute walks backward from that position, so coefficient 0 meets the
 * newest sample. filter does push then compute.
 */
package com.ralberix.android.impl;

class FirFilter {
	static float[] SMOOTH_COEFFS = new float[] {
		// 7 coefficients
		0.0052409945f,
		0.077844456f,
		0.24572158f,
		0.34713718f,
		0.24572158f,
		0.077844456f,
		0.0052409945f,
	};
	/**
	 * The array length sets both the number of history rows and the ring modulus used by push and
	 * compute.
	 */
	static float[] LOWPASS_COEFFS = new float[] {
		// 95 coefficients, symmetric
		-0.020603104F,
			-0.00044807864F,
			-0.00038249386F,
			-0.00026882926F,
			-0.000106384956F,
			0.000105073574F,
			0.00036537801F,
			0.0006752083F,
			0.0010431873F,
			0.0014573416F,
			0.0019248853F,
			0.0024434265F,
			0.0030119326F,
			0.0036292009F,
			0.0042953016F,
			0.0050080144F,
			0.005764426F,
			0.0065638744F,
			0.007402156F,
			0.008276227F,
			0.009182836F,
			0.010119978F,
			0.011078903F,
			0.012061539F,
			0.013059876F,
			0.014068139F,
			0.015082015F,
			0.016097413F,
			0.017113676F,
			0.018077452F,
			0.019097991F,
			0.02006832F,
			0.021007607F,
			0.021913758F,
			0.022782255F,
			0.023607306F,
			0.02438147F,
			0.025121786F,
			0.025796378F,
			0.026414858F,
			0.026970722F,
			0.0274598F,
			0.027878493F,
			0.028225217F,
			0.028498564F,
			0.028693764F,
			0.028812343F,
			0.028851982F,
			0.028812343F,
			0.028693764F,
			0.028498564F,
			0.028225217F,
			0.027878493F,
			0.0274598F,
			0.026970722F,
			0.026414858F,
			0.025796378F,
			0.025121786F,
			0.02438147F,
			0.023607306F,
			0.022782255F,
			0.021913758F,
			0.021007607F,
			0.02006832F,
			0.019097991F,
			0.018077452F,
			0.017113676F,
			0.016097413F,
			0.015082015F,
			0.014068139F,
			0.013059876F,
			0.012061539F,
			0.011078903F,
			0.010119978F,
			0.009182836F,
			0.008276227F,
			0.007402156F,
			0.0065638744F,
			0.005764426F,
			0.0050080144F,
			0.0042953016F,
			0.0036292009F,
			0.0030119326F,
			0.0024434265F,
			0.0019248853F,
			0.0014573416F,
			0.0010431873F,
			0.0006752083F,
			0.00036537801F,
			0.000105073574F,
			-0.000106384956F,
			-0.00026882926F,
			-0.00038249386F,
			-0.00044807864F,
			-0.020603104F
	};

	/**
	 * Rows are indexed by ring slot, then by channel; unwritten rows stay zero, so outputs mix in
	 * zeros until the ring has filled once.
	 */
	float[][] history;
	float[] output;
	/**
	 * The slot the next push overwrites; the newest sample is always one slot behind it, modulo
	 * the coefficient count.
	 */
	int position;

	public FirFilter(int channels) {
		history = new float[LOWPASS_COEFFS.length][channels];
		output = new float[channels];
		position = 0;
	}

	public float[] compute() {
		for (int dim = 0; dim < output.length; ++dim) {
			// Wraps before decrementing, so from position 0 the first slot read is the last one,
			// which holds the newest sample.
			int pos = position;
			double result = 0;
			for (int i = 0; i < LOWPASS_COEFFS.length; ++i) {
				if (pos == 0) {
					pos = LOWPASS_COEFFS.length;
				}
				pos--;
				result += history[pos][dim] * LOWPASS_COEFFS[i];
			}
			// Summed in double and narrowed once; the same output array is reused, so a previously
			// returned reference changes on the next call.
			output[dim] = (float) result;
		}
		return output;
	}

	public float[] filter(float[] sample) {
		push(sample);
		return compute();
	}

	public void push(float[] sample) {
		// Copies sample.length channels; a longer sample throws, and a shorter one leaves the old
		// values in the remaining channels.
		for (int dim = 0; dim < sample.length; ++dim) {
			history[position][dim] = sample[dim];
		}

		// Example with 95 coefficients: position 94 advances to 0.
		position = (position + 1) % LOWPASS_COEFFS.length;
	}
}
