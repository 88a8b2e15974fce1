/*
 * Stand-in for libgdx's audio extension SoundTouch, which no registry serves. It changes the tempo
 * without changing the pitch by plain overlap-add: Hann-windowed frames are read from the input
 * at a hop of tempo times the output hop and added up at the output hop.
 */
package com.badlogic.gdx.audio.transform;

public class SoundTouch {

	private int channels = 1;
	private int sampleRate = 44100;
	private float tempo = 1f;
	/** Interleaved input samples not yet consumed, and the read position in frames. */
	private float[] input = new float[0];
	private int inputFrames;
	private double inputPosition;
	/** Interleaved output sums; the first readyFrames frames are complete. */
	private float[] output = new float[0];
	private int readyFrames;

	public void setChannels(int channels) {
		this.channels = channels;
	}

	public void setSampleRate(int sampleRate) {
		this.sampleRate = sampleRate;
	}

	/** 1 keeps the tempo, 2 plays twice as fast. */
	public void setTempo(float tempo) {
		this.tempo = tempo;
	}

	/** Frames per window: 40 ms, an even number. */
	private int windowFrames() {
		return Math.max(2, sampleRate / 25 / 2 * 2);
	}

	public void putSamples(short[] samples, int offset, int numFrames) {
		int count = numFrames * channels;
		input = ensure(input, (inputFrames + numFrames) * channels);
		for (int i = 0; i < count; i++) {
			input[inputFrames * channels + i] = samples[offset + i];
		}
		inputFrames += numFrames;
		process();
	}

	private void process() {
		int window = windowFrames();
		int hop = window / 2;
		while ((int) inputPosition + window <= inputFrames) {
			int start = (int) inputPosition;
			output = ensure(output, (readyFrames + window) * channels);
			for (int j = 0; j < window; j++) {
				float weight = (float) (0.5 - 0.5 * Math.cos(2 * Math.PI * j / window));
				for (int c = 0; c < channels; c++) {
					output[(readyFrames + j) * channels + c] += input[(start + j) * channels + c] * weight;
				}
			}
			readyFrames += hop;
			inputPosition += hop * tempo;
		}
		int consumed = Math.min((int) inputPosition, inputFrames);
		System.arraycopy(input, consumed * channels, input, 0, (inputFrames - consumed) * channels);
		inputFrames -= consumed;
		inputPosition -= consumed;
	}

	/** Takes up to maxFrames complete frames; returns how many were taken. */
	public int receiveSamples(short[] samples, int offset, int maxFrames) {
		int frames = Math.min(maxFrames, readyFrames);
		int count = frames * channels;
		for (int i = 0; i < count; i++) {
			samples[offset + i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(output[i])));
		}
		System.arraycopy(output, count, output, 0, output.length - count);
		java.util.Arrays.fill(output, output.length - count, output.length, 0f);
		readyFrames -= frames;
		return frames;
	}

	private static float[] ensure(float[] array, int length) {
		return array.length >= length ? array : java.util.Arrays.copyOf(array, Math.max(length, array.length * 2));
	}
}
