/*
 * Builds rows for PlaylistFragment's list. It inflates R.layout.playlist_item fresh for every
 * non-negative position instead of reusing convertView, so icon and visibility changes made for
 * one row never leak into another. The folder row's button sends its clicks to the fragment and
 * shows the folder the fragment holds.
 */
package taldavio.activity.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import taldavio.library2.MediaStorePlaylist;
import net.taldavio.one.R;

class PlaylistAdapter extends ArrayAdapter {

	public PlaylistAdapter(PlaylistFragment playlistFragment,
			Context context, int textViewResourceId, ArrayList arrayList) {
		super(context, textViewResourceId, arrayList);
		this.playlistFragment = playlistFragment;
		
	}

	final PlaylistFragment playlistFragment;

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		v = vi.inflate(R.layout.playlist_item, null);

		Button folderButton = (Button) v.findViewById(R.id.browseFolderButton);
		TextView storeTextView = (TextView) v.findViewById(R.id.storeTextView);
		ImageView playlistIcon = (ImageView) v.findViewById(R.id.playlistIcon);

		// Position 0 is "all songs", position 1 the folder entry, the rest are playlists
		if (position > 1) {
			playlistIcon
					.setImageDrawable(playlistFragment
							.getActivity()
							.getResources()
							.getDrawable(R.drawable.icon_playlist));
			// Every row past index 1 is cast to MediaStorePlaylist, so the list given to the
			// constructor must hold such playlists from index 2 on.
			MediaStorePlaylist playlist = (MediaStorePlaylist) this
					.getItem(position);
			storeTextView.setText(playlist.getName());
			folderButton.setVisibility(View.GONE);
		} else if (position == 0) {
			playlistIcon.setImageDrawable(playlistFragment.getActivity()
					.getResources().getDrawable(R.drawable.icon_phone));

			// The all-songs row keeps its text view visible and hides the button; the folder row
			// does the reverse.
			storeTextView.setText("<Use all songs>");
			folderButton.setVisibility(View.GONE);
		} else if (position == 1) {
			playlistIcon.setImageDrawable(playlistFragment.getActivity()
					.getResources().getDrawable(R.drawable.icon_folder));
			folderButton.setVisibility(View.VISIBLE);
			folderButton.setOnClickListener(playlistFragment);
			// The folder row shows its label on the button itself, so the text view is hidden
			// here.
			storeTextView.setVisibility(View.GONE);
			if (playlistFragment.hasFolderPath()) {
				String path = playlistFragment.getFolderPath();
				// Only the part from the last slash on is kept. For example, "/music/run" becomes
				// "/run" and the button reads "../run".
				path = path.substring(path.lastIndexOf("/"));
				folderButton.setText(".." + path);
			} else {
				folderButton.setText("<None selected>");
			}
		} else {
			v = super.getView(position, convertView, parent);
		}

		return v;
	}
}
