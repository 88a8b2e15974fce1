package taldavio.audio.decoding;

import com.badlogic.gdx.audio.io.Decoder;
import com.badlogic.gdx.audio.io.Mpg123Decoder;

import java.io.IOException;

import taldavio.library2.Song;

/**
 * Chooses the decoder for a song's file by its mime type.
 */
public class AudioDecoders {

	/**
	 * Returns null when no decoder fits the mime type or the file can't be opened.
	 */
	public static Decoder createDecoder(Song song) {
		// Only MP3 files get a decoder; a null mime type also returns null, since the literal is
		// the receiver.
		if ("audio/mpeg".equals(song.mime)) {
			try {
				return new Mpg123Decoder(song.path);
			} catch (IOException e) {
				return null;
			}
		}
		return null;
	}
}
