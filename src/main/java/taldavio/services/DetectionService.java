/*
 * Reloads the playlist and runs detection tasks as a foreground service that holds a partial wake
 * lock while a run is active. An atomic running flag gates each run, and only the call that flips
 * it sets up or tears down the notification and the lock. A start command launches a
 * DetectionThread that reloads the library's playlist, and startDetection queues tasks on the
 * shared TaskExecutor. A stop listener on the executor's background events calls finishDetection,
 * which clears the flag and stops the service.
 */
package taldavio.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

import taldavio.activity.MainProductionActivity;
import taldavio.dispatch.Listener;
import taldavio.exec.TaskExecutor;
import taldavio.exec.tasks.DetectionListener;
import taldavio.library.MusicLibrary;

import java.util.concurrent.atomic.AtomicBoolean;

import net.taldavio.one.R;

/**
 * 
 * A simple foreground service that encapsulates detection.
 * 
 */

public class DetectionService extends Service {
	
	
	/**
	 * Created in onCreate; every bind receives this same DetectionBinder.
	 */
	private IBinder binder;
	/**
	 * True from the call that starts a run until the call that ends it.
	 */
	private AtomicBoolean running = new AtomicBoolean(false);
	private TaskExecutor detectionManager;
	MusicLibrary library;
	/**
	 * Registered on the executor's background events in onCreate; firing it ends the current run.
	 */
	Listener stopListener = new DetectionStopListener(this);						
	/**
	 * A new lock is made for each run; only setDetecting acquires and releases it.
	 */
	private PowerManager.WakeLock wakeLock;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	public void onCreate(){
		super.onCreate();
		binder = new DetectionBinder(this);
		detectionManager = TaskExecutor.getInstance();
		library = MusicLibrary.getInstance();
		detectionManager.addBackgroundListener(stopListener);
	}
	
	@Override
	public int onStartCommand (Intent intent, int flags, int startId){
		startDetectionThread();
		return START_STICKY;
	}
		
	public void onDestroy(){
		// A run still going gives up its notification and wake lock.
		setDetecting(false);
		detectionManager.shutdown();
	}
	
	
	/**
	 * Does nothing while a run is active, so repeated start commands don't spawn extra reload
	 * threads.
	 */
	private void startDetectionThread(){
		if (setDetecting(true)){
			new DetectionThread(this).start();
		}
	}
	
	private boolean setDetecting (boolean isDetecting){
		boolean result = false;
		// compareAndSet(!x, x) succeeds only when the flag actually flips: setDetecting(true)
		// while already true returns false and adds no second notification or lock, and
		// setDetecting(false) after a run ended returns false and releases nothing.
		if (running.compareAndSet(!isDetecting, isDetecting)){
			result = true;
			if (isDetecting){
				
			    Intent notificationIntent = new Intent(this, MainProductionActivity.class);
			    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
			    Notification notification = new Notification.Builder(this).setSmallIcon(R.drawable.notif_detect).setTicker("TaldaVio")
				.setWhen(System.currentTimeMillis()).setContentTitle("TaldaVio").setContentText("Detecting tempo of songs")
				.setContentIntent(pendingIntent).build();
			    // Id 2 keeps this notification apart from the player service's playing
			    // notification, which uses id 1.
			    startForeground(2, notification);		
				
			    PowerManager mgr = (PowerManager)getSystemService(Context.POWER_SERVICE);
				wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TaldaVio detection service WakeLock");
				wakeLock.acquire();	
									    
			} else {
				stopForeground(true);		
				wakeLock.release();
			}
		}
		return result;
	}
	
	public boolean isDetecting(){
		return running.get();
	}	
	
	public void addListener (Listener l){
		detectionManager.addListener(l);
	}
	
	public void stopDetection(){
		// Resets the executor only; the running flag is left for the stop listener or onDestroy to
		// clear.
		detectionManager.reset();
	}
	
	public void addSecondaryListener(Listener l){
		// Goes to the executor's main-listener list, unlike addListener.
		detectionManager.addMainListener(l);
	}
	
	public void addLibraryListener(Listener l){
		library.registerListener(l);
	}	
	
	public void removeListener (Listener l){
		detectionManager.removeListener(l);
	}
	
	public void removeLibraryListener(Listener l){
		library.unregisterListener(l);
	}
		
	/**
	 * Queues the task even when a run is already active; the flag only decides whether
	 * notification and lock are set up.
	 */
	public void startDetection(DetectionListener l){
		setDetecting(true);
		detectionManager.execute(l);
	}
	
	/**
	 * Only the call that clears the flag stops the service, so a second stop event does nothing.
	 */
	final void finishDetection (){
		if (setDetecting(false)){
			stopSelf();
		}
	}

	

}
