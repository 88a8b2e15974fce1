package taldavio.exec.tasks;

import taldavio.exec.Sensor2;
import taldavio.library2.Song;

/**
 * A detection task for one song, run by TaskExecutor. Tasks with a lower priority value run first.
 */
public abstract class DetectionListener extends Sensor2 implements Runnable, Comparable {

	protected final Song song;
	/**
	 * True for a task the user asked for from the song list: it runs ahead of the batch.
	 */
	private final boolean requested;

	public DetectionListener(Song song, boolean requested) {
		this.song = song;
		this.requested = requested;
	}

	/**
	 * Finds the song's tempo in bpm, 0 when there is none.
	 */
	protected abstract int detect() throws Exception;

	/** Share of the progress total. */
	public abstract int getUnits();

	/** Text the progress panel shows while the task runs. */
	public abstract String getStatus();

	public Song getSong() {
		return song;
	}

	public int getPriority() {
		// Requested tasks get 0; otherwise online is 70, metadata 80 and analysis 90, so the
		// analysis comes last.
		return requested ? 0 : 100 - getTypeId();
	}

	@Override
	public int compareTo(Object other) {
		return Integer.compare(getPriority(), ((DetectionListener) other).getPriority());
	}

	@Override
	public void run() {
		int bpm = 0;
		// An exception leaves bpm at 0, which is still delivered.
		try {
			bpm = detect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A task stopped by the executor's reset leaves the song untouched.
		if (!Thread.currentThread().isInterrupted()) {
			deliver(song, bpm);
		}
	}
}
