/*
 * Shows the library's songs in a sortable list. A context menu on each song lets it be tapped,
 * marked active, or sent to DetectionService as a metadata, detection or online command. The
 * spinner, the refresh button and DetectionService events all refresh the list the same way: they
 * refetch MusicLibrary.findSongs with the shared orderKey, give the result to SongAdapter and call
 * notifyDataSetChanged. DetectionService is bound in onResume and released in onPause.
 * SongServiceConnection attaches the song and library listeners once the service connects, and
 * detectionService stays null until then. Service events reach the list through handler, so views
 * are touched on the UI thread.
 */
package taldavio.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;

import taldavio.activity.FeatureUnavailableActivity;
import taldavio.activity.TapActivity;
import taldavio.exec.tasks.AnalysisConstants;
import taldavio.exec.tasks.MetadataCommand;
import taldavio.exec.tasks.OnlineCommand;
import taldavio.app.TaldaVio;
import taldavio.library.MusicLibrary;
import taldavio.library2.Song;
import taldavio.services.DetectionService;
import taldavio.dispatch.Listener;
import net.taldavio.one.R;

public class SongOverviewFragment extends Fragment implements
		AdapterView.OnItemClickListener {

	Spinner orderSpinner;
	ArrayAdapter orderAdapter;
	ImageButton refreshButton;
	ListView songList;
	SongAdapter songAdapter;
	MusicLibrary songRepository;
	DetectionService detectionService;
	/**
	 * The column key passed to findSongs: "title" at creation, or "artist", "title" or "bpm" after
	 * a spinner choice. Every reload path reads it, so they all keep the same order.
	 */
	String orderKey;

	/**
	 * The same connection object is passed to bindService and unbindService, so each unbind
	 * matches the binding made in onResume.
	 */
	private ServiceConnection connection = new SongServiceConnection(this);
	Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		handler = new Handler();
		songRepository = MusicLibrary.getInstance();
		orderKey = "title";
		// Built here with a first fetch, because onCreateView runs after onCreate and attaches
		// this adapter right away.
		songAdapter = new SongAdapter(this, getActivity(),
				R.layout.songoverview_item, songRepository.findSongs(orderKey));
		// The spinner labels come from R.array.orderstrings; OrderSelectListener matches them by
		// their exact text.
		orderAdapter = ArrayAdapter.createFromResource(getActivity(),
				R.array.orderstrings,
				android.R.layout.simple_dropdown_item_1line);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedState) {
		View view = inflater.inflate(R.layout.songoverview, container, false);
		orderSpinner = (Spinner) view.findViewById(R.id.orderSpinner);
		orderSpinner.setAdapter(orderAdapter);
		orderSpinner.setOnItemSelectedListener(orderSelectListener);

		refreshButton = (ImageButton) view.findViewById(R.id.refreshButton);
		refreshButton.setOnClickListener(refreshClickListener);

		songList = ((ListView) view.findViewById(R.id.songList));
		songList.setAdapter(songAdapter);
		songAdapter.notifyDataSetChanged();

		// Rows get the context menu by long press and also, through onItemClick, by a plain tap.
		registerForContextMenu(songList);
		songList.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		MenuInflater inflater = getActivity().getMenuInflater();
		inflater.inflate(R.menu.song_menu, menu);
		// aInfo.position indexes the adapter's current songs array, so the menu acts on the row
		// that was pressed.
		AdapterView.AdapterContextMenuInfo aInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
		Song selectedSong = songAdapter.getSong(aInfo.position);
		menu.setHeaderTitle(selectedSong.artist + " - " + selectedSong.title);
		// The check mark mirrors the song's active flag so that the toggle in
		// onContextItemSelected can read it back.
		menu.findItem(R.id.active).setChecked(selectedSong.active);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo aInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		Song selectedSong = songAdapter.getSong(aInfo.position);
		Intent intent;
		switch (item.getItemId()) {
		case R.id.tap:
			intent = new Intent(getActivity(), TapActivity.class);
			intent.putExtra("song_id", selectedSong.id);
			startActivity(intent);
			return true;
		case R.id.active:
			// isChecked still holds the old state, so negating it gives the new one. For example,
			// an active song shows as checked, becomes inactive and is saved, and the mark is then
			// flipped to match.
			selectedSong.active = !item.isChecked();
			songRepository.saveSong(selectedSong);
			item.setChecked(!item.isChecked());
			songAdapter.notifyDataSetChanged();
			return true;
		case R.id.metadata:
			MetadataCommand metadataCommand = new MetadataCommand(
					selectedSong, true);
			// These service commands need a connection, because detectionService is null before
			// onServiceConnected and after a disconnect.
			detectionService.startDetection(metadataCommand);
			return true;
		case R.id.detect:
			AnalysisConstants analyzeCommand = new AnalysisConstants(
					selectedSong, true);
			detectionService.startDetection(analyzeCommand);
			return true;
		case R.id.online:
			// The online lookup requires the pro purchase; without it, the user is sent to
			// FeatureUnavailableActivity instead.
			if (TaldaVio.isProPurchased()) {
				OnlineCommand onlineCommand = new OnlineCommand(
						selectedSong, true);
				detectionService.startDetection(onlineCommand);
			} else {
				intent = new Intent(getActivity(),
						FeatureUnavailableActivity.class);
				startActivity(intent);
			}
			return true;
		default:
			// Items not listed here return the superclass result, so other handlers can still
			// claim them.
			return super.onContextItemSelected(item);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refetches on every resume so that changes saved while the fragment was paused appear.
		songAdapter.setSongs(songRepository.findSongs(orderKey));
		songAdapter.notifyDataSetChanged();
		// Binding starts here and is undone in onPause, which gives one binding per resumed
		// period.
		bindDetectionService();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The listeners are only added once the service connects, so before that only the binding
		// is released.
		if (detectionService != null) {
			unbindDetectionService();
		} else {
			getActivity().unbindService(connection);
		}
	}

	private void bindDetectionService() {
		Intent intent = new Intent(getActivity(), DetectionService.class);
		getActivity().bindService(intent, connection,
				Context.BIND_AUTO_CREATE);
	}

	/**
	 * The listeners are removed before unbinding, so the service no longer holds them once the
	 * fragment pauses.
	 */
	private void unbindDetectionService() {
		detectionService.removeListener(songUpdateListener);
		detectionService.removeLibraryListener(planChangeListener);
		getActivity().unbindService(connection);
	}

	/**
	 * Field initializers run before onCreate, so these listeners already exist when the connection
	 * attaches them.
	 */
	Listener songUpdateListener = new SongUpdateListener(this);

	@Override
	public void onItemClick(AdapterView aView, View arg1, int arg2, long arg3) {
		// A plain tap opens the same context menu as a long press, for the tapped row.
		aView.showContextMenuForChild(arg1);
	}

	Listener planChangeListener = new PlanChangeListener(this);

	AdapterView.OnItemSelectedListener orderSelectListener = new OrderSelectListener(
			this);

	View.OnClickListener refreshClickListener = new RefreshClickListener(this);

}
