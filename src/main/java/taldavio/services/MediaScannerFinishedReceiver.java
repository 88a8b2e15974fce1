/*
 * Starts ScanService through the application context on every broadcast this receiver gets; the
 * intent's action isn't checked.
 */
package taldavio.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import taldavio.app.TaldaVio;

public class MediaScannerFinishedReceiver extends BroadcastReceiver {
	
	
	 @Override
	 public void onReceive(Context context, Intent intent){ 		 
		TaldaVio.getAppContext().startService(new Intent(TaldaVio.getAppContext(),ScanService.class));
	}

}
