/*
 * Stand-in for libgdx's audio extension FFT, which no registry serves. It keeps only the members
 * that the stride analysis calls and hands the transform to Apache Commons Math.
 */
package com.badlogic.gdx.audio.analysis;

import org.apache.commons.math3.complex.Complex;
import org.apache.commons.math3.transform.DftNormalization;
import org.apache.commons.math3.transform.FastFourierTransformer;
import org.apache.commons.math3.transform.TransformType;

public class FFT {

	private final int timeSize;
	private final float sampleRate;
	private final float[] spectrum;
	private final FastFourierTransformer transformer = new FastFourierTransformer(DftNormalization.STANDARD);

	/**
	 * @param timeSize number of samples per transform, a power of two
	 * @param sampleRate sample rate of the signal in Hz
	 */
	public FFT(int timeSize, float sampleRate) {
		this.timeSize = timeSize;
		this.sampleRate = sampleRate;
		this.spectrum = new float[timeSize / 2 + 1];
	}

	/**
	 * Transforms the first timeSize samples; getSpectrum then holds the magnitude per band.
	 */
	public void forward(float[] samples) {
		double[] signal = new double[timeSize];
		for (int i = 0; i < timeSize && i < samples.length; i++) {
			signal[i] = samples[i];
		}
		Complex[] bins = transformer.transform(signal, TransformType.FORWARD);
		for (int i = 0; i < spectrum.length; i++) {
			spectrum[i] = (float) bins[i].abs();
		}
	}

	public float[] getSpectrum() {
		return spectrum;
	}

	/** Width of one band in Hz. */
	public float getBandWidth() {
		return sampleRate / timeSize;
	}

	/** Centre frequency of band i in Hz. */
	public float indexToFreq(int i) {
		return i * getBandWidth();
	}
}
