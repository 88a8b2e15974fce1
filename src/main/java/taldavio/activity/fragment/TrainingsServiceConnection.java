package taldavio.activity.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import taldavio.services.PlayerBinder;

/**
 * Keeps the TaldaVioService reference that the training dialogs use; it is null when not connected.
 */
class TrainingsServiceConnection implements
		ServiceConnection {

	final TrainingsFragment fragment;

	TrainingsServiceConnection(TrainingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onServiceConnected(ComponentName componentName, IBinder binder) {
		PlayerBinder serviceBinder = (PlayerBinder) binder;
		fragment.service = serviceBinder.getService();
	}

	@Override
	public void onServiceDisconnected(ComponentName arg0) {
		fragment.service = null;
	}
}
