/*
 * Run screen that binds to the playback service while started and drives it from transport
 * buttons, mode toggles and a stride-rate seek bar. onCreateView inflates the views and attaches
 * the click, seek bar and training progress listeners; onStart binds the service and onStop
 * unbinds it. The public transport methods call into the service, and setCurrentSong writes to the
 * text views. So they need the service to be set and the views to be inflated.
 */
package taldavio.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import taldavio.app.TaldaVio;
import taldavio.dispatch.Listener;
import taldavio.library2.Song;
import taldavio.services.TaldaVioService;
import taldavio.services.PlayState;
import taldavio.services.ServiceMode;
import taldavio.trainingplan.TrainingProgressView;
import taldavio.view.StrideRateDisplayView;

import net.taldavio.one.R;

public class RunFragment extends Fragment {

	// Services
	TaldaVioService service;
	/**
	 * Created in onCreate, which runs on the main thread, so it posts to the main looper.
	 */
	Handler handler;
	/**
	 * Bound in onStart and released in onStop, so the binding lasts only while the fragment is
	 * started.
	 */
	private ServiceConnection serviceConnection = new RunServiceConnection(this);
	
	// data
	Song currentSong;
	Listener songListener = new MediaStateListener(this);
	// Playback controls
	ImageButton playButton;
	ImageButton skipButton;
	ToggleButton holdToggle;
	/**
	 * One listener serves play, skip and hold; the three mode toggles share another.
	 */
	private View.OnClickListener transportClickListener = new RunButtonClickListener(this);
	
	// Mode buttons
	ToggleButton trainingModeToggle;
	ToggleButton pinModeToggle;
	ToggleButton freeModeToggle;
	private View.OnClickListener modeClickListener =  new ModeToggleClickListener(this);
	
	// Tempo controls
	SeekBar strideRateBar;
	SeekBar.OnSeekBarChangeListener strideRateListener = new StrideSeekBarListener(this);	
	TrainingProgressView trainingProgressView;
	FrameLayout strideRateBarFrame;
	Listener trainingListener = new TrainingChangedListener(this);
	
	// Metadata display
	StrideRateDisplayView strideRateDisplay;
	
	private TextView artistView;
	private TextView songTitleView;
	private TextView songBpmView;
	
	Listener stateListener = new PlaybackStateListener(this);
	Listener tempoListener = new RunStrideListener(this);
	Listener progressListener = new RunProgressListener(this);
	Listener cueListener = new ModeEventListener(this);
	Listener trainingStepListener = new SpeedChangedListener(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
 
		handler = new Handler();
		
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.run, container, false);
		
		// inflate views and attach listeners
		strideRateDisplay = (StrideRateDisplayView) rootView.findViewById(R.id.actualStrideRateDisplay);
		
		artistView = (TextView) rootView.findViewById(R.id.songArtistText);
		songTitleView = (TextView) rootView.findViewById(R.id.songTitleText);
		songBpmView = (TextView) rootView.findViewById(R.id.songBpmText);

		playButton = (ImageButton) rootView.findViewById(R.id.controlPlayButton);
		skipButton = (ImageButton) rootView.findViewById(R.id.controlSkipButton);
		holdToggle = (ToggleButton) rootView.findViewById(R.id.controlHoldToggleButton);
		playButton.setOnClickListener(transportClickListener);
		skipButton.setOnClickListener(transportClickListener);
		holdToggle.setOnClickListener(transportClickListener);

		// Tempo control

		strideRateBar = (SeekBar) rootView.findViewById(R.id.strideRateBar);
		// the bar runs from 0 to the width of the range; the lower bound is added back when read
		strideRateBar.setMax(TaldaVio.getMaxStrideRate() - TaldaVio.getMinStrideRate());
		strideRateBar.setOnSeekBarChangeListener(strideRateListener);
		
		freeModeToggle = (ToggleButton) rootView.findViewById(R.id.freeModeToggleButton);
		pinModeToggle = (ToggleButton) rootView.findViewById(R.id.pinModeToggleButton);
		trainingModeToggle = (ToggleButton) rootView.findViewById(R.id.trainingModeToggleButton);
		freeModeToggle.setOnClickListener(modeClickListener);
		pinModeToggle.setOnClickListener(modeClickListener);
		trainingModeToggle.setOnClickListener(modeClickListener);

		trainingProgressView = (TrainingProgressView) rootView.findViewById(R.id.trainingProgressView);
		// Starts hidden; its step changes are reported to trainingStepListener.
		trainingProgressView.setVisibility(View.GONE);
		trainingProgressView.addProgressListener(trainingStepListener);
		
		strideRateBarFrame = (FrameLayout) rootView.findViewById(R.id.strideRateBarFrameLayout);
	
		return rootView;
	}
	
	
	/***************************************************************************
	 * Lifecycle
	 **************************************************************************/
	
	@Override
	public void onStart() {
		super.onStart();
		
		Intent serviceIntent = new Intent(getActivity(), TaldaVioService.class);
		// The connection receives the service asynchronously, some time after bindService returns.
		getActivity().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		// Unbound whether or not the connection has delivered the service yet, since onStart
		// always bound it.
		getActivity().unbindService(serviceConnection);
	}
	
    /***************************************************************************
     * LISTENERS: Transport / Mode / Tempo
     **************************************************************************/
    
    public void applyHoldState() {

    	// Keeps the current mode and only switches between HOLD and PLAYING to match the toggle.
    	if (holdToggle.isChecked()) {
    		service.changeState(service.getMode(), PlayState.HOLD);
    	} else {
    		service.changeState(service.getMode(), PlayState.PLAYING);
    	}
	}

    public void togglePlayback() {

    	// Stops when playing or holding; from any other state it starts playing in the current
    	// mode.
    	if (service.getState() == PlayState.PLAYING ||
    			service.getState() == PlayState.HOLD) {
    		
    		service.changeState(service.getMode(), PlayState.STOPPED);
		} else {
			// if pin mode, set pin target to what is currently on the slider:
			if (service.getMode() == ServiceMode.PIN) {
	    		// Turns the slider position back into a stride rate. For example, with a minimum
	    		// of 120 and a maximum of 200 the bar runs from 0 to 80, and progress 30 sends a
	    		// cue of 150.
	    		service.sendCue(strideRateBar.getProgress() + TaldaVio.getMinStrideRate());
			}
			// The cue is sent first, so the pin target is already in place when playback starts.
			service.changeState(service.getMode(), PlayState.PLAYING);
		}
	}
    
    public void skipTrack() {
    	// Skipping is done by calling resume on the service.
    	service.resume();
    }

    /**
     * Accepts null for no song, so the labels are cleared instead of still showing the previous
     * song; the song's bpm is shown as plain text.
     */
    void setCurrentSong(Song song) {
    	
    	currentSong = song;
		
		// clear the labels if we have no song
		if (currentSong == null) {
			artistView.setText("");
			songTitleView.setText("");
			songBpmView.setText("");
		} else {
			artistView.setText(currentSong.artist);
			songTitleView.setText(currentSong.title);
			songBpmView.setText(String.valueOf(currentSong.bpm));
		}
		
	}
}
