/*
 * Shows a progress panel for library scanning and tempo detection, driven by a small state
 * machine. onCreate binds the detection and scan services and sets the state to HIDDEN; onDestroy
 * unbinds both. setState changes the panel's views to suit the new state. It asks the hosting
 * activity to show the panel when leaving HIDDEN and to hide it when entering HIDDEN, starts a
 * HideDelayThread on entering IDLE, and stops a running detection when a scan begins.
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
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import taldavio.activity.MainProductionActivity;
import taldavio.dispatch.Listener;
import taldavio.services.DetectionService;
import taldavio.services.ScanService;

import net.taldavio.one.R;

public class ProgressFragment extends Fragment {

	
	/**
	 * Created in onCreate, which runs on the main thread, so it posts to the main looper.
	 */
	Handler handler;
	
	// Services
	ScanService scanService;
	private ServiceConnection scanConnection = new ScanServiceConnection(this);
	DetectionService detectionService;
	private ServiceConnection detectionConnection = new DetectionServiceConnection(this);
	
	// Interface: progress
	ProgressBar scanProgressBar;
	TextView itemText;
	TextView actionText; 
	private ProgressBar scanWheel;
	private ImageButton abortButton;
	ProgressBar taskProgressBar;
	
	Listener scanProgressListener = new DetectionProgressListener(this); 
	Listener actionListener = new DetectionStatusListener(this);
	Listener itemListener = new TaskStatusListener(this);
	
	// controlling the abort button click:
	private View.OnClickListener abortClickListener = new StopClickListener(this);

	// current panel state
	ProgressState state = ProgressState.UNINITIALIZED;
	
	// hosting activity, shows and hides the panel
	private MainProductionActivity activity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		handler = new Handler();
		
		// Must be set before the setState call below, which calls into the activity.
		activity = (MainProductionActivity) getActivity();

		// From UNINITIALIZED this only asks the activity to hide the panel and touches no views,
		// which do not exist until onCreateView.
		setState(ProgressState.HIDDEN);

        bindDetectionService();
        bindScanService();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.scan_reporter, container, false);

		scanWheel = (ProgressBar) rootView.findViewById(R.id.scanProgressWheel);
        scanProgressBar = (ProgressBar) rootView.findViewById(R.id.scanProgressBar);
        taskProgressBar = (ProgressBar) rootView.findViewById(R.id.taskProgressBar);

        actionText = (TextView) rootView.findViewById(R.id.scanActionText);
        itemText = (TextView) rootView.findViewById(R.id.scanItemText);
        
        abortButton = (ImageButton) rootView.findViewById(R.id.abortButton);
        abortButton.setOnClickListener(abortClickListener);
        
        return rootView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// unbind the services, connected or not, since onCreate bound both
		getActivity().unbindService(detectionConnection);
		detectionService = null;
		getActivity().unbindService(scanConnection);
		scanService = null;
	}
	
    /**
     * Synchronized so that reading the old state and storing the new one happen as one step for
     * concurrent callers. Every case except HIDDEN and UNINITIALIZED uses the views, so those
     * cases need onCreateView to have run.
     */
    synchronized void setState(ProgressState newState) {
    	
		ProgressState oldState = state;
    	
    	// reveal progress panel
		if (oldState == ProgressState.HIDDEN && newState != ProgressState.HIDDEN) {
			// Only a move out of HIDDEN shows the panel; a move from UNINITIALIZED to a visible
			// state does not.
			activity.showProgressPanel();
		}
		
		// act according to old/new state
		switch (newState) {
		case IDLE:
			actionText.setText("Done");
			itemText.setText("");
			scanProgressBar.setEnabled(false);
			taskProgressBar.setVisibility(View.GONE);
			scanWheel.setVisibility(View.GONE);
			abortButton.setEnabled(false);
			
			// Only a move into IDLE starts the delayed hide, so repeated IDLE calls do not start
			// more threads.
			if (oldState != ProgressState.IDLE) {
				new HideDelayThread(this).start();
			}

			break;
		case SCANNING:
			actionText.setText("Scanning SD card");
			itemText.setText("");
			scanProgressBar.setEnabled(true);
			taskProgressBar.setVisibility(View.GONE);
			scanWheel.setVisibility(View.VISIBLE);
			abortButton.setEnabled(false);
			
	 		// Calls into detectionService, so that service must be connected by the time a scan
	 		// follows a detection.
	 		if (oldState == ProgressState.DETECTING || oldState == ProgressState.DETECTINGWITHTASK) {
	 			// stop the running detection
	 			detectionService.stopDetection();
	 		}
			break;
		// DETECTING and DETECTINGWITHTASK differ only in whether the task progress bar is shown;
		// neither changes the texts.
		case DETECTING:
			scanProgressBar.setEnabled(true);
			taskProgressBar.setVisibility(View.GONE);
			scanWheel.setVisibility(View.GONE);
			abortButton.setEnabled(true);

			break;
		case DETECTINGWITHTASK:
			scanProgressBar.setEnabled(true);
			taskProgressBar.setVisibility(View.VISIBLE);
			taskProgressBar.invalidate();
			scanWheel.setVisibility(View.GONE);
			abortButton.setEnabled(true);
			break;
		case HIDDEN:
			if (oldState != ProgressState.HIDDEN) {
				activity.hideProgressPanel();
			}
			break;
		case UNINITIALIZED:
			break;
		}
		
		// Stored last, so each case above can still compare against the previous state.
		state = newState;
	}
    
    
	/*************************************
	 * Services
	 *************************************/
    
    private void bindDetectionService() {
		// BIND_AUTO_CREATE creates the service if needed and keeps it alive while the binding
		// lasts.
		Intent serviceIntent = new Intent(getActivity(), DetectionService.class);
		getActivity().bindService(serviceIntent, detectionConnection, Context.BIND_AUTO_CREATE);
	}
    
	private void bindScanService() {
		Intent serviceIntent = new Intent(getActivity(), ScanService.class);
		getActivity().bindService(serviceIntent, scanConnection, Context.BIND_AUTO_CREATE);
	}
}
