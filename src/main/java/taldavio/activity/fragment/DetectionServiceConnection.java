/*
 * Links the progress fragment to the detection service. On connect it stores the service from the
 * binder and registers the fragment's item and action listeners; on disconnect it drops the
 * reference.
 */
package taldavio.activity.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import taldavio.services.DetectionBinder;

class DetectionServiceConnection implements ServiceConnection {

    /**
     * This is the parent
     */
    final ProgressFragment fragment;

    DetectionServiceConnection(ProgressFragment newParent) {
        super();
        fragment = newParent;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        DetectionBinder binder = (DetectionBinder) service;
        fragment.detectionService = binder.getService();
        // Both registrations go through the stored field, so they must follow the assignment
        // above.
        fragment.detectionService.addSecondaryListener(fragment.itemListener);
        fragment.detectionService.addListener(fragment.actionListener);
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        fragment.detectionService = null;
    }
}
