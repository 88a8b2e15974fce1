/*
 * Stores the bound DetectionService in SongOverviewFragment and attaches the song and library
 * listeners on connect; onPause later removes them. A lost connection only clears the reference,
 * so onPause then just unbinds.
 */
package taldavio.activity.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import taldavio.services.DetectionBinder;

class SongServiceConnection implements ServiceConnection {

	final SongOverviewFragment fragment;

	SongServiceConnection(SongOverviewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onServiceConnected(ComponentName componentName, IBinder binder) {
		DetectionBinder serviceBinder = (DetectionBinder) binder;
		fragment.detectionService = serviceBinder.getService();
		fragment.detectionService.addListener(fragment.songUpdateListener);
		fragment.detectionService
				.addLibraryListener(fragment.planChangeListener);
	}

	@Override
	public void onServiceDisconnected(ComponentName arg0) {
		fragment.detectionService = null;
	}
}
