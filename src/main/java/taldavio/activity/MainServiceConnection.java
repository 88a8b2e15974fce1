/*
 * Hands the bound player service to MainProductionActivity: playerService is null until the binder
 * arrives and again after the service disconnects.
 */
package taldavio.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import taldavio.services.PlayerBinder;

class MainServiceConnection implements ServiceConnection {

	final MainProductionActivity activity;

	MainServiceConnection(MainProductionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The binder is cast to PlayerBinder, so the bound service must return one.
		activity.playerService = ((PlayerBinder) service).getService();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.playerService = null;
	}
}
