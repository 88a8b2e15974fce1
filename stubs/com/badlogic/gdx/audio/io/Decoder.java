/*
 * Stand-in for libgdx's audio extension Decoder, which no registry serves: the members the
 * playback engine and the tempo analysis call.
 */
package com.badlogic.gdx.audio.io;

public abstract class Decoder {

	/**
	 * Reads up to numSamples interleaved 16-bit samples; returns how many were read, 0 at the end.
	 */
	public abstract int readSamples(short[] samples, int offset, int numSamples);

	public abstract int getChannels();

	public abstract int getRate();

	public abstract void dispose();
}
