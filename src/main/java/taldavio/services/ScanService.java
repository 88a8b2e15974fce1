/*
 * Runs one music-library scan per active period. The first start command begins the scan and later
 * ones are ignored until ScanFinishedListener sees a complete progress event, clears the flag and
 * stops the service.
 */
package taldavio.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import taldavio.dispatch.Listener;
import taldavio.library.MusicLibrary;

import java.util.concurrent.atomic.AtomicBoolean;

public class ScanService extends Service {

	private IBinder binder;	
	private MusicLibrary library;
	/**
	 * Package-private so ScanFinishedListener can clear it.
	 */
	AtomicBoolean scanning = new AtomicBoolean(false);
	private Listener listener = new ScanFinishedListener(this);
	
	/**
	 * The binder is built in the constructor; the library is not set until onCreate.
	 */
	public ScanService(){
		super();
		binder = new ScanBinder(this);
	}
	
	@Override
	public int onStartCommand (Intent intent, int flags, int startId){
		// Only the call that sets the flag starts a scan.
		if (scanning.compareAndSet(false, true)){
			library.startScan();			
		}
		return START_STICKY;
	}
	
	public void onCreate(){		
		library = MusicLibrary.getInstance();
		library.addListener(listener);
	}
	
	
	@Override
	public IBinder onBind(Intent arg0) {		
		return binder;
	}
	
	public void onDestroy(){
		
	}
	
	
	public synchronized boolean isScanning(){
		return scanning.get();
	}
	
	public void addListener(Listener l){
		library.addListener(l);
	}
}
