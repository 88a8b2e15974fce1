/*
 * Reads a tempo from an MP3 file's ID3v2 tag, returning 0 for other mime types, when the file has
 * no such tag, or when the tag's value is negative.
 */
package taldavio.exec.tasks;

import com.mpatric.mp3agic.Mp3File;

import taldavio.library2.Song;

/**
 * Reads the tempo stored in the song file's tags (ID3v2 TBPM).
 */
public class MetadataCommand extends DetectionListener {

	/**
	 * As a batch task its priority is 100 - 20 = 80, after OnlineCommand's 70 and before the
	 * analysis at 90.
	 */
	public static final int TYPE_ID = 20;

	public MetadataCommand(Song song, boolean requested) {
		super(song, requested);
	}

	@Override
	protected int detect() throws Exception {
		if (!"audio/mpeg".equals(song.mime)) {
			return 0;
		}
		Mp3File file = new Mp3File(song.path);
		return file.hasId3v2Tag() ? Math.max(0, file.getId3v2Tag().getBPM()) : 0;
	}

	@Override
	public int getTypeId() {
		return TYPE_ID;
	}

	@Override
	public String getName() {
		return "Metadata";
	}

	@Override
	public int getUnits() {
		return 1;
	}

	@Override
	public String getStatus() {
		return "Reading tempo tags";
	}
}
