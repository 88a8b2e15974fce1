/*
 * Shows the music library's playlists as a single-choice list topped by two special items, and
 * keeps the library's selected store in step with the user's choice. onCreate builds the list and
 * works out the preselection from the last saved store, and onStart checks that row. Each click
 * goes through setSelectedItem, which updates the library at once; the library saves it in onStop.
 * Choosing the folder item either uses the saved folder path or opens the directory browser, whose
 * result saves the path and reselects the folder item. Selecting and browsing both need Pro;
 * otherwise a feature-unavailable screen opens and the first row is checked again.
 */
package taldavio.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import taldavio.activity.FeatureUnavailableActivity;
import taldavio.app.TaldaVio;
import taldavio.library.MusicLibrary;
import taldavio.library2.MediaStorePlaylist;
import taldavio.library2.PathPlaylist;
import taldavio.library2.Playlist;

import java.io.Serializable;
import java.util.ArrayList;

import ua.com.vassiliev.androidfilebrowser.FileBrowserActivity;

public class PlaylistFragment extends ListFragment implements View.OnClickListener {

	// never assigned; passed along when the folder item is selected after picking a folder
	ListView listView;
	
	/**
	 * Backing list of the adapter. After onCreate, index 0 is the all-songs item, index 1 the
	 * folder item, and the library's playlists follow.
	 */
	ArrayList<Playlist> items;
	ArrayAdapter adapter;
	MediaStorePlaylist folderItem;
	MediaStorePlaylist allSongsItem;

	MusicLibrary playlistManager;

	/**
	 * null means all songs. Otherwise it is a listed playlist, the folder item itself, or a
	 * PathPlaylist for the chosen folder.
	 */
	private Playlist selectedItem;

	/**
	 * Key of the chosen folder path in the default shared preferences; a missing entry means no
	 * folder has been picked yet.
	 */
	private final String folderPathKey = "folderStorePath";


	/**
	 * Lets onActivityResult tell the directory browser's result apart from other results.
	 */
	private final int folderRequestCode = 1;

	/**
	 * Fills the list with the playlists and the special items and restores the
	 * last used store as the selection.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// add "<Pick folder...>" and "<Use all songs>" as special items at the top of the list
		playlistManager = MusicLibrary.getInstance();
		
		items = playlistManager.getPlaylists();
		folderItem = new MediaStorePlaylist("<Pick folder...>", -1);
		items.add(0, folderItem);
		allSongsItem = new MediaStorePlaylist("<Use all songs>", -2);
		// Inserting at 0 twice puts the all-songs item first and pushes the folder item to index
		// 1.
		items.add(0, allSongsItem);

		// create the adapter (which fills the list view with saved items)
		adapter = new PlaylistAdapter(this, getActivity(),
				android.R.layout.simple_list_item_single_choice, items);
		setListAdapter(adapter);

		Playlist lastStore = playlistManager.loadSubStore();

		// load pre-selection (last used store)
		if (lastStore == null) {
			selectedItem = null;
		} else if (lastStore instanceof PathPlaylist) {
			// A saved folder store is preselected as the folder item itself, not as a
			// PathPlaylist.
			selectedItem = folderItem;
		} else if (lastStore instanceof MediaStorePlaylist) {
			// indexOf matches by equals, so a saved playlist that is no longer in the list leaves
			// nothing preselected.
			int storeID = items.indexOf(lastStore);
			if (storeID == -1) {
				selectedItem = null;
			} else {
				selectedItem = items.get(storeID);
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		getListView().setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		getListView().setItemsCanFocus(false);

	}

	@Override
	public void onStart() {
		super.onStart();

		if (selectedItem == null) {
			// Row 0 is the all-songs item, which stands for a null selection.
			getListView().setItemChecked(0, true);
		} else if (selectedItem instanceof PathPlaylist) {
			getListView().setItemChecked(adapter.getPosition(folderItem), true);
		} else {
			getListView().setItemChecked(adapter.getPosition(selectedItem), true);
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		// Selections reach the library as they happen; this writes the current one out when the
		// fragment stops.
		playlistManager.saveSubStore();
	}

	/**
	 * The only method that changes the selection, so this field and the library's store stay
	 * equal.
	 */
	private void setSelectedItem(Playlist pl) {
		selectedItem = pl;
		playlistManager.setSubStore(pl);
	}

	/***************************************************************************
	 * List item selection
	 **************************************************************************/

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		if (!TaldaVio.isProPurchased()) {
			Intent myIntent = new Intent(getActivity(), FeatureUnavailableActivity.class);
			startActivity(myIntent);

			// The selection is left as it was, and the list is put back on the all-songs row.
			getListView().setItemChecked(0, true);

		} else {
			Playlist newSelectedItem = (Playlist) adapter.getItem(position);

			// The special items become what the library expects: null for all songs, or a
			// PathPlaylist built from the saved path for the folder.
			if (newSelectedItem == allSongsItem) {
				newSelectedItem = null;
			} else if (newSelectedItem == folderItem) {
				if (hasFolderPath()) 
					newSelectedItem = new PathPlaylist(getFolderPath());
				else {
					// With no path yet, all songs is selected until the browser returns;
					// onActivityResult then selects the folder item again.
					onClick(null); // simulate a click of the directory picker
					newSelectedItem = null;
				}
			} 

			setSelectedItem(newSelectedItem);
		}
	}

	/***************************************************************************
	 * Folder store path selection
	 **************************************************************************/

	final String getFolderPath() {
		return PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getString(folderPathKey,
				null);
	}

	private void saveFolderPath(String folderPath) {
		SharedPreferences.Editor sPrefsEdit = PreferenceManager.getDefaultSharedPreferences(
				getActivity().getApplicationContext()).edit();
		sPrefsEdit.putString(folderPathKey, folderPath);
		// commit writes synchronously, so the new path is readable before the selection below is
		// rebuilt from it.
		sPrefsEdit.commit();
		// refresh the list
		adapter.notifyDataSetChanged();
		// if the folder store is the current selection, switch it to the new path
		if (selectedItem instanceof PathPlaylist) {
			setSelectedItem(new PathPlaylist(folderPath));
		} 
	}

	final boolean hasFolderPath() {
		return getFolderPath() != null;
	}

	@Override
	public void onClick(View v) {
		// Same Pro check as for list clicks, since this is also reached from onListItemClick.
		if (!TaldaVio.isProPurchased()) {
			Intent myIntent = new Intent(getActivity(), FeatureUnavailableActivity.class);
			startActivity(myIntent);

			getListView().setItemChecked(0, true);
		} else {
			Intent intent = new Intent(
					"ua.com.vassiliev.androidfilebrowser.SELECT_DIRECTORY_ACTION", null, getActivity(),
					FileBrowserActivity.class);
			// The conditional mixes a String path and a File, so the cast picks the Serializable
			// overload of putExtra.
			intent.putExtra("ua.com.vassiliev.androidfilebrowser.directoryPath",
					(Serializable) (hasFolderPath() ? getFolderPath() : Environment
							.getExternalStorageDirectory()));
			startActivityForResult(intent, folderRequestCode);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		if (requestCode == folderRequestCode) {
			if (resultCode == Activity.RESULT_OK) {
				// retrieve result
				String choosedFolder = intent
						.getStringExtra("ua.com.vassiliev.androidfilebrowser.directoryPathRet");

				saveFolderPath(choosedFolder);

				if (!(selectedItem instanceof PathPlaylist)) {
					// Position 1 is the folder item, and a path is now saved, so this selects a
					// PathPlaylist for it. If a PathPlaylist was already selected, saveFolderPath
					// has already switched it to the new path.
					onListItemClick(listView, null, 1, 0);
				}

			} else {
				// nothing received
				Toast.makeText(getActivity(), "Received no result from file browser",
						Toast.LENGTH_LONG).show();
			}

			super.onActivityResult(requestCode, resultCode, intent);
		}
	}
}
