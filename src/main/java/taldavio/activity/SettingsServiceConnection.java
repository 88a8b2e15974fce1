/*
 * Keeps the settings activity's detectionService field in step with the binding. It is set on
 * connect and cleared to null on disconnect, so code reading it must allow for null.
 */
package taldavio.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import taldavio.services.DetectionBinder;

class SettingsServiceConnection implements ServiceConnection {

	final SettingsActivity activity;

	SettingsServiceConnection(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The cast assumes the bound service hands back a DetectionBinder; any other binder throws
		// ClassCastException here.
		DetectionBinder binder = (DetectionBinder) service;
		activity.detectionService = binder.getService();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.detectionService = null;
	}
}
