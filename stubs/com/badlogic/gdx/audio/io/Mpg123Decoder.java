/*
 * Stand-in for libgdx's audio extension MP3 decoder, which no registry serves. It hands the
 * decoding to JLayer.
 */
package com.badlogic.gdx.audio.io;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

public class Mpg123Decoder extends Decoder {

	private final Bitstream bitstream;
	private final javazoom.jl.decoder.Decoder decoder = new javazoom.jl.decoder.Decoder();
	private short[] frame = new short[0];
	private int frameLength;
	private int framePosition;
	private int channels;
	private int rate;

	/**
	 * Opens the file and decodes its first frame to learn the channel count and rate.
	 *
	 * @throws IOException when the file cannot be read or holds no MP3 frame
	 */
	public Mpg123Decoder(String path) throws IOException {
		bitstream = new Bitstream(new BufferedInputStream(new FileInputStream(path)));
		if (!decodeFrame()) {
			dispose();
			throw new IOException("No MP3 frame in " + path);
		}
	}

	private boolean decodeFrame() {
		try {
			Header header = bitstream.readFrame();
			if (header == null) {
				return false;
			}
			SampleBuffer output = (SampleBuffer) decoder.decodeFrame(header, bitstream);
			bitstream.closeFrame();
			channels = output.getChannelCount();
			rate = output.getSampleFrequency();
			frame = output.getBuffer();
			frameLength = output.getBufferLength();
			framePosition = 0;
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public int readSamples(short[] samples, int offset, int numSamples) {
		int read = 0;
		while (read < numSamples) {
			if (framePosition >= frameLength && !decodeFrame()) {
				break;
			}
			int count = Math.min(numSamples - read, frameLength - framePosition);
			System.arraycopy(frame, framePosition, samples, offset + read, count);
			framePosition += count;
			read += count;
		}
		return read;
	}

	@Override
	public int getChannels() {
		return channels;
	}

	@Override
	public int getRate() {
		return rate;
	}

	@Override
	public void dispose() {
		try {
			bitstream.close();
		} catch (Exception e) {
			// already closed
		}
	}
}
