/*
 * Feeds the song list from its own songs array, which the fragment and its listeners replace
 * through setSongs. getCount, getItem and getView all read that array instead of the list handed
 * to the superclass, so each setSongs has to be followed by notifyDataSetChanged before the list
 * shows the change.
 */
package taldavio.activity.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import taldavio.library2.Song;
import net.taldavio.one.R;

class SongAdapter extends ArrayAdapter {

	final SongOverviewFragment fragment;

	@Override
	public Object getItem(int arg) {
		return this.getSong(arg);
	}

	Song[] songs;

	public Song[] getSongs() {
		return songs;
	}

	public void setSongs(Song[] songs) {
		this.songs = songs;
	}

	public SongAdapter(SongOverviewFragment fragment, Context context, int row,
			Song[] songs) {
		super(context, row, songs);
		this.fragment = fragment;
		this.songs = songs;
	}

	@Override
	public int getCount() {
		// A null array gives zero rows instead of a failure on songs.length.
		return songs != null ? songs.length : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A row is inflated only when no recycled view is offered. For a non-null song the texts
		// and title size are set on every call, so a recycled row is fully overwritten.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) fragment.getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.songoverview_item, null);
		}
		Song song = songs[position];
		if (song != null) {
			TextView artist = (TextView) v.findViewById(R.id.songArtistText);
			TextView title = (TextView) v.findViewById(R.id.songTitleText);
			TextView bpm = (TextView) v.findViewById(R.id.songBpmText);

			if (artist != null) {
				artist.setText(song.artist);
			}

			if (title != null) {
				title.setText(song.title);
				// Inactive songs get a title of size 8 and active ones size 18. Both branches set
				// the size because a recycled row may carry the other size.
				if (!song.active) {
					title.setTextSize(8);
				} else {
					title.setTextSize(18);
				}
			}

			if (bpm != null) {
				// A bpm of zero or less means no tempo is known yet: "?" is shown when the song is
				// unanalyzed, and "..." otherwise.
				if (song.bpm <= 0) {
					if (song.isUnanalyzed()) {
						bpm.setText("?");
					} else {
						bpm.setText("...");
					}
				} else {
					bpm.setText(String.valueOf(song.bpm));
				}
			}
		}
		return v;
	}

	public Song getSong(int index) {
		return songs[index];
	}
}
