/*
 * Runs music playback driven by stride cues and keeps the service in a mode and play-state pair
 * allowed by a static transition table. A cue source (the sensor detector, the workout runner, or
 * none in PIN mode) feeds CueForwarder, which hands each cue to the active playback strategy; each
 * strategy drives its own engine, and selectPlayer picks the pair from the time-stretch setting.
 * changeState starts and stops detectors, strategy, engine, wake lock and foreground notification,
 * then broadcasts a StateChange. onCreate must build the player and tempo profiles before the
 * first transition to FREE.
 */
package taldavio.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;

import taldavio.activity.MainProductionActivity;
import taldavio.app.TaldaVio;
import taldavio.dispatch.Dispatcher;
import taldavio.dispatch.Listener;
import taldavio.detect.Detector;
import taldavio.detect.stride.QueuedSensorDetector;
import taldavio.detect.stride.SensorDetector;
import taldavio.detect.stride.StrideResult;
import taldavio.h.workout.WorkoutRunner;
import taldavio.library.MusicLibrary;
import taldavio.tempo.MatchScorer;
import taldavio.tempo.ScorerBase;
import taldavio.player.DecodingEngine;
import taldavio.player.MediaPlayerEngine;
import taldavio.player.PlaybackEngine;
import taldavio.strategy.AdaptiveStrategy;
import taldavio.strategy.PlaybackStrategy;
import taldavio.strategy.SkipStrategy;
import taldavio.trainingplan.TrainingPlan;

import java.util.concurrent.CopyOnWriteArrayList;

import net.taldavio.one.R;

/**
 * 
 * The service for the player.  Manages all subcomponents and glues things together.
 * 
 * 
 */
public  class  TaldaVioService extends Service { 	
		
	/*
	 * Library of all music to be played.
	 */
	private MusicLibrary library;		
	/*
	 * The cue/stride sources for the player.
	 */
	private Detector cueSource;
	/**
	 * Built once in onCreate; it is the cue source in FREE mode and is started on every entry to
	 * PLAYING that isn't a return from HOLD, whatever the mode.
	 */
	private SensorDetector sensorDetector;
	/**
	 * Cue source in TRAINING mode; its progress also reaches trainingListener, which stops play at
	 * the end of the plan.
	 */
	private WorkoutRunner trainingSession;
	/*
	 * Most control is exercised through a strategy object which governs the transmission
	 * of cues to the queue part.
	 */
	PlaybackStrategy player;
	/**
	 * Always paired with mediaPlayerEngine by setPlayer.
	 */
	private SkipStrategy plainPlayer;
	/**
	 * Paired with decodingEngine; chosen when time stretching is enabled.
	 */
	private AdaptiveStrategy timeStretchPlayer;
	/*
	 * The queue part is responsible for playing the music.
	 */
	private PlaybackEngine queue;
	private DecodingEngine decodingEngine;
	private MediaPlayerEngine mediaPlayerEngine;
	/*
	 * The tempo profiles govern how the queue chooses which sample to play.
	 */
	private ScorerBase[] tempoProfiles;
	/**
	 * Created in onCreate; every bind receives this same PlayerBinder.
	 */
	IBinder binder;
	/**
	 * Null until the first PLAYING transition; a fresh lock replaces it on each acquisition after
	 * the previous one was released.
	 */
	private PowerManager.WakeLock wakeLock;
	

	/*
	 * state machine variables
	 */
	ServiceMode mode;
	/**
	 * Assigned only in onCreate and changeState; SongEndListener reads it and mode directly.
	 */
	PlayState state;
	
	/**
	 * Carries StateChange events to listeners added through addStateListener.
	 */
	private Dispatcher playbackEvents;
	/**
	 * Carries the TrainingPlan objects passed to setTrainingPlan.
	 */
	private Dispatcher playlistEvents;
	
	/**
	 * Moved between cue sources by setCueSource, so at most one source forwards cues to the
	 * player.
	 */
	private Listener cueListener = new CueForwarder(this);
	private Listener songEndListener = new SongEndListener(this);
	/**
	 * Registered once in onCreate on the workout runner's progress events.
	 */
	private Listener trainingListener = new TrainingCompleteListener(this);
	// Held here because the preferences keep their listeners only weakly.
	private SharedPreferences.OnSharedPreferenceChangeListener timeStretchListener = new TimeStretchSettingListener(this);
	
	

	/**
	 * Rows are mode ordinals and columns play-state ordinals; a true cell means changeState
	 * accepts that target pair. Static, so all instances share it and each onCreate refills it.
	 */
	public static boolean[][] transitionTable = new boolean[ServiceMode.values().length][PlayState.values().length];
	static int instanceCount = 0;
	
	/**
	 * Every cell is set explicitly: UNINITIALIZED pairs only with itself, TRAINING rejects HOLD,
	 * and FREE and PIN accept PLAYING, HOLD and STOPPED, so changeState(TRAINING, HOLD) is dropped
	 * with no event.
	 */
	public static void initTransitionTable(){
		
		transitionTable[ServiceMode.FREE.ordinal()][PlayState.UNINITIALIZED.ordinal()]         = false;
		transitionTable[ServiceMode.FREE.ordinal()][PlayState.PLAYING.ordinal()]             = true;
		transitionTable[ServiceMode.FREE.ordinal()][PlayState.HOLD.ordinal()]    = true;
		transitionTable[ServiceMode.FREE.ordinal()][PlayState.STOPPED.ordinal()]                = true;
		
		transitionTable[ServiceMode.PIN.ordinal()][PlayState.UNINITIALIZED.ordinal()]         = false;
		transitionTable[ServiceMode.PIN.ordinal()][PlayState.PLAYING.ordinal()]             = true;
		transitionTable[ServiceMode.PIN.ordinal()][PlayState.HOLD.ordinal()]    = true;
		transitionTable[ServiceMode.PIN.ordinal()][PlayState.STOPPED.ordinal()]                = true;
		
		transitionTable[ServiceMode.TRAINING.ordinal()][PlayState.UNINITIALIZED.ordinal()]         = false;
		transitionTable[ServiceMode.TRAINING.ordinal()][PlayState.PLAYING.ordinal()]             = true;
		transitionTable[ServiceMode.TRAINING.ordinal()][PlayState.HOLD.ordinal()]    = false;
		transitionTable[ServiceMode.TRAINING.ordinal()][PlayState.STOPPED.ordinal()]                = true;
		
		transitionTable[ServiceMode.UNINITIALIZED.ordinal()][PlayState.UNINITIALIZED.ordinal()]         = true;
		transitionTable[ServiceMode.UNINITIALIZED.ordinal()][PlayState.PLAYING.ordinal()]             = false;
		transitionTable[ServiceMode.UNINITIALIZED.ordinal()][PlayState.HOLD.ordinal()]    = false;
		transitionTable[ServiceMode.UNINITIALIZED.ordinal()][PlayState.STOPPED.ordinal()]                = false;
		
				
	}
	
	
 
	/**
	 * Builds each component, then reaches FREE/STOPPED; since state is still UNINITIALIZED then,
	 * the stop branch is skipped and the transition only attaches the sensor detector and hands
	 * the FREE profile to the library.
	 */
	public void onCreate(){
		TaldaVioService.initTransitionTable();
		mode = ServiceMode.UNINITIALIZED;
		state = PlayState.UNINITIALIZED;		
		library = MusicLibrary.getInstance();
		binder = new PlayerBinder(this);					
		cueSource = null;
		sensorDetector = new QueuedSensorDetector(this);
		trainingSession = new WorkoutRunner();
		queue = null;
		mediaPlayerEngine = new MediaPlayerEngine();
		decodingEngine = new DecodingEngine();
		player = null;	
		plainPlayer         = new SkipStrategy(mediaPlayerEngine,library);
		timeStretchPlayer   = new AdaptiveStrategy(decodingEngine,library);					
		tempoProfiles = new ScorerBase[ServiceMode.values().length];
		playbackEvents = new PlaybackEventBus(this);
		playlistEvents = new PlaylistEventBus(this);	
		trainingSession.addProgressListener(trainingListener);		
		// Runs while mode is UNINITIALIZED, so the STOPPED transition inside setPlayer is rejected
		// by the table and touches no component.
		selectPlayer();
		// Profiles must exist before the FREE transition below hands one to the library.
		initTempoProfiles();
		// just get the darn thing started.		
		changeState(ServiceMode.FREE,PlayState.STOPPED);
		// Registered after setup, so no setting callback arrives while components are still unset.
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(timeStretchListener);
		
		
	}
	
	/**
	 * Goes through the STOPPED branch, stopping detectors, engine, wake lock and notification; the
	 * table accepts this for each mode onCreate can leave behind.
	 */
	public void onDestroy(){
		changeState(mode,PlayState.STOPPED);
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(timeStretchListener);
		super.onDestroy();
	}
	
	public IBinder onBind(Intent intent){
		return binder;
	}
	
	/**
	 * This is the state machine. The invalid states are not allowed, valid ones not 
	 * inspected but simply enabled.
	 * 
	 */
	public synchronized void changeState(ServiceMode newMode, PlayState newState){
		// Pairs outside the table are dropped silently: no component is touched, mode and state
		// stay as they were, and no StateChange is sent.
		if (transitionTable[newMode.ordinal()][newState.ordinal()]){
				
			if (newMode == ServiceMode.UNINITIALIZED){
				
			}
			
			// Mode handling runs first and compares against mode, which still holds the old value
			// until the end; leaving TRAINING for FREE or PIN stops the workout runner.
			if (newMode == ServiceMode.FREE){	
				setCueSource(sensorDetector);
				library.setTempoMatcher(tempoProfiles[newMode.ordinal()]);
				if (mode == ServiceMode.TRAINING){
					trainingSession.stop();
				}
			} else
			if (newMode == ServiceMode.PIN){
				// PIN has no cue source; cues come only from sendCue.
				setCueSource(null);						
				library.setTempoMatcher(tempoProfiles[newMode.ordinal()]);
				if (mode == ServiceMode.TRAINING){
					trainingSession.stop();
				}
			} else 
			if (newMode == ServiceMode.TRAINING){
				setCueSource(trainingSession);
				library.setTempoMatcher(tempoProfiles[newMode.ordinal()]);
				// entering training from another mode always starts out stopped
				if (mode != ServiceMode.TRAINING){
					// E.g. changeState(TRAINING, PLAYING) from FREE passes the table check, then
					// becomes TRAINING/STOPPED; a second such call while in TRAINING actually
					// starts play.
					newState = PlayState.STOPPED;	
				}
			}
			/******************************************************************************************************/											
			/* PLAYING state */
			if (newState == PlayState.PLAYING){
				// Uses the old mode: coming from PIN, the strategy is restarted rather than
				// started.
				if (mode == ServiceMode.PIN){									
					player.restart();	
				} else {
					player.start();	
				}											
				// Coming from HOLD, only the strategy is started and sensor worker, wake lock and
				// notification are left as they are; otherwise in TRAINING the workout runner, as
				// the cue source, is started too.
				if (state != PlayState.HOLD){
					sensorDetector.startWorker();					
					if (newMode == ServiceMode.TRAINING){
						cueSource.startWorker();
					}
					acquireWakeLock();
					showPlayingNotification();					
				}				
			} else 
			if (newState == PlayState.HOLD){
			    // HOLD stops only the strategy; detectors, engine, wake lock and notification are
			    // not stopped, and SongEndListener returns to PLAYING on the engine's next
			    // song-ended event.
			    player.stop();
			} else 
			if (newState == PlayState.STOPPED){
				// Skipped on the first transition out of UNINITIALIZED, when nothing has been
				// started yet.
				if (state != PlayState.UNINITIALIZED){
					sensorDetector.stop();
					trainingSession.stop();
					player.stop();
					queue.stop();
					releaseWakeLock();
					hideNotification();									
				}
			}
			
			// The snapshot is taken before mode and state are overwritten so listeners get the
			// real old pair; an event goes out for every accepted call, even an unchanged pair.
			ServiceState before = new ServiceState (this,mode,state);
			mode = newMode;
			state = newState;
			playbackEvents.dispatch(new StateChange(this,before,new ServiceState(this,mode,state)));
		} 
	}	
	
		
	/**
	 * A null source detaches the listener from every source, as in PIN.
	 */
	private void setCueSource(Detector p){
		if (cueSource != null) cueSource.removeListener(cueListener);	
		cueSource = p;
		if (cueSource != null) cueSource.addListener(cueListener);
	}
	
	private void setPlayer(PlaybackStrategy p){		
		CopyOnWriteArrayList<Listener> list = null;		
		if (queue != null){
			// Listeners on the old engine are copied before clearing so they carry over to the new
			// one; the old strategy's own listener stays on its engine.
			player.stop();
			list = new CopyOnWriteArrayList<Listener>(queue.getListeners());
			list.remove(player.getListener());
			queue.stop();
			queue.getListeners().removeAll(list);					
		}		
		// Chosen by identity: any strategy other than timeStretchPlayer gets the plain pair.
		if (p == timeStretchPlayer){
			queue = decodingEngine;
			player = timeStretchPlayer;					
		} else {
			queue = mediaPlayerEngine;
			player = plainPlayer;		
		}
		// Carried listeners move to the new engine.
		if (list != null) queue.addListeners(list);			
		// Every switch ends in STOPPED, so changing the player stops playback.
		changeState(mode,PlayState.STOPPED);
	}
	
	
	/**
	 * A new lock is made only when none is held, so repeated PLAYING entries never stack locks;
	 * the screen-dim or partial level is fixed at acquisition, so a change of the keep-screen-on
	 * setting waits for the next one.
	 */
	private void acquireWakeLock(){
		if (wakeLock == null || !wakeLock.isHeld()){
			PowerManager mgr = (PowerManager)getSystemService(POWER_SERVICE);
			wakeLock = mgr.newWakeLock(TaldaVio.isKeepScreenOn() ? PowerManager.SCREEN_DIM_WAKE_LOCK : PowerManager.PARTIAL_WAKE_LOCK, 
					"TaldaVio service WakeLock");
			wakeLock.acquire();
		}
	}
	
	/**
	 * Does nothing if no lock was ever created or it is already released.
	 */
	private void releaseWakeLock(){
		if (wakeLock != null && wakeLock.isHeld()){
			wakeLock.release();
		}
	}
	
	/**
	 * Notification id 1 makes the service foreground while playing; single-top keeps a tap from
	 * stacking a second copy of the activity if it is already on top.
	 */
	private void showPlayingNotification(){
	    Intent notificationIntent = new Intent(this, MainProductionActivity.class);
	    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
	    Notification notification = new Notification.Builder(this).setSmallIcon(R.drawable.notif_run).setTicker("TaldaVio")
				.setWhen(System.currentTimeMillis()).setContentTitle("TaldaVio").setContentText("Playing")
				.setContentIntent(pendingIntent).build();
	    startForeground(1, notification);		
		
	}
	
	/**
	 * Removes the notification along with foreground status.
	 */
	private void hideNotification(){
		stopForeground(true);
	}
	
	public void selectPlayer(){		
		setPlayer(TaldaVio.isTimeStretchEnabled() ? timeStretchPlayer : plainPlayer);		
		// Added after the switch, so the song end listener always ends up on the active engine,
		// once: setPlayer may have carried it over already.
		queue.removeListener(songEndListener);
		queue.addListener(songEndListener);
	}	
	
		
	/**
	 * One MatchScorer per started mode from the app's weight settings, stored at the mode's
	 * ordinal; the UNINITIALIZED slot stays null and changeState never reads it.
	 */
	public void initTempoProfiles(){
		
		for (ServiceMode m : new ServiceMode[] {ServiceMode.FREE,ServiceMode.PIN,ServiceMode.TRAINING}){
			float octaveWeight = TaldaVio.getOctaveScoreWeight(m);
			float bestOctaveWeight = TaldaVio.getBestOctaveWeight(m);
			float shortWeight = TaldaVio.getShortRecencyWeight(m);
			float longWeight = TaldaVio.getLongRecencyWeight(m);
			// A negative best-octave weight turns on exact mode.
			tempoProfiles[m.ordinal()] = new MatchScorer(octaveWeight,bestOctaveWeight,shortWeight,longWeight,bestOctaveWeight < 0);
			Log.i("SCC-init","t,s,st,lt: " + octaveWeight + " " + bestOctaveWeight + " " + shortWeight + " " + longWeight);	
			
		}
		// A rebuild mid-run pushes the current mode's new profile to the library at once; before
		// the first transition there is no mode to serve.
		if (mode != ServiceMode.UNINITIALIZED)
			library.setTempoMatcher(tempoProfiles[mode.ordinal()]);
						
	}
	
	/**
	 * Sends a fixed stride cue to the player while in PIN mode.
	 */	
	public void sendCue(int stride){				
		// Outside PIN the call is ignored; inside it the given rate reaches the strategy directly,
		// marked valid with full certainty.
		if (mode == ServiceMode.PIN){
			StrideResult s = new StrideResult(0);
			s.interpolatedStrideRate = stride;
			s.valid = true;
			s.certainty = 1;							
			player.setSample(s);
		}
	}
	
	/**
	 * Starts the current song again from its beginning.
	 */
	public void restartSong(){
		queue.seek(0);
	}
	
	public StrideResult getCurrentCue(){
		// Reads from whichever strategy is active, so after a player switch it reflects the new
		// one.
		return player.getSample();
	}
	
	
	/**
	 * Only a HOLD is lifted to PLAYING; the strategy is reset in every state.
	 */
	public void resume(){
		if (state == PlayState.HOLD){
			changeState(mode, PlayState.PLAYING);
		}
		player.reset();
	}
	
	public ServiceMode getMode(){
		return mode;
	}
	
	public PlayState getState(){
		return state;
	}
	
	public TrainingPlan getTrainingPlan(){
		return trainingSession.getPlan();
	}
		
	public void setTrainingPlan(TrainingPlan plan){
		// Any playback is stopped before the plan changes; playlist listeners then receive the
		// plan object itself.
		if (state != PlayState.STOPPED){
			changeState(mode, PlayState.STOPPED);
		}	
		trainingSession.setPlan(plan);
		playlistEvents.dispatch(plan);
	}
	
	public void setTrainingSpeed(float speed){
		// The float is truncated toward zero and passed to setElapsed, so 2.9 becomes 2.
		trainingSession.setElapsed((int) speed);
	}	
	
	
		
	public void addStateListener(Listener l){
		playbackEvents.addListener(l);
	}
	
	public void removeStateListener(Listener l){
		playbackEvents.removeListener(l);
	}		
	
	public void addQueueListener(Listener l){
		// Attaches to the engine active now; setPlayer carries such listeners over when the pair
		// changes.
		queue.addListener(l);
	}

	public void removeQueueListener(Listener l){
		queue.removeListener(l);
	}
	
	public void addCueListener(Listener l){
		// Attaches to the sensor detector directly, not the current cue source, so in TRAINING
		// listeners still receive sensor events.
		sensorDetector.addListener(l);
	}

	public void removeCueListener(Listener l){
		sensorDetector.removeListener(l);
	}
	
	public void addTrainingListener(Listener l){
		trainingSession.addListener(l);
	}

	public void removeTrainingListener(Listener l){
		trainingSession.removeListener(l);
	}	
	
	public void addTrainingProgressListener(Listener l){
		// Progress listeners sit beside trainingListener, which stops play once elapsed reaches
		// the plan.
		trainingSession.addProgressListener(l);
	}

	public void removeTrainingProgressListener(Listener l){
		trainingSession.removeProgressListener(l);		
	}	
	
	public void addPlaylistListener(Listener l){
		playlistEvents.addListener(l);
	}
	
	public void removePlaylistListener(Listener l){
		playlistEvents.removeListener(l);
	}
	
}
