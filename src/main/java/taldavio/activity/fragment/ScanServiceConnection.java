/*
 * Links the progress fragment to the scan service. On connect it stores the service and registers
 * the scan progress listener; if a scan is already running, it switches the fragment to SCANNING
 * at once instead of waiting for the next event. On disconnect it clears the reference.
 */
package taldavio.activity.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import taldavio.services.ScanBinder;

class ScanServiceConnection implements ServiceConnection {
    /**
     * This is the parent
     */
    final ProgressFragment fragment;

    ScanServiceConnection(ProgressFragment newParent) {
        super();
        fragment = newParent;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        ScanBinder binder = (ScanBinder) service;
        fragment.scanService = binder.getService();
        fragment.scanService.addListener(fragment.scanProgressListener);

        if (fragment.scanService.isScanning()) {
            fragment.setState(ProgressState.SCANNING);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        fragment.scanService = null;
    }
}
