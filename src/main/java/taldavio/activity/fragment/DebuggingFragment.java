/*
 * Debug screen with one seek bar that sets the decoding engine's static buffer size. The value is
 * applied only when the user lets go of the bar.
 */
package taldavio.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import taldavio.player.DecodingEngine;

import net.taldavio.one.R;

public class DebuggingFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {

	SeekBar bufferSizeSeekBar;
	TextView bufferSizeText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.debug_fragment, container, false);

		bufferSizeSeekBar = (SeekBar) rootView.findViewById(R.id.bufferSizeSeekBar);
		// The bar's range caps the buffer size at 65536.
		bufferSizeSeekBar.setMax(65536);
		bufferSizeSeekBar.setOnSeekBarChangeListener(this);
		
		bufferSizeText = (TextView) rootView.findViewById(R.id.bufferSizeTextView);
		
		return rootView;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Applied on release rather than in onProgressChanged, so dragging does not change the
	 * engine's size at every step. The odd part is dropped: progress 4097 gives 4097 - 1 = 4096.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// the buffer size is kept even
		DecodingEngine.bufferSize = (seekBar.getProgress() - seekBar.getProgress() % 2);
		bufferSizeText.setText(String.valueOf(seekBar.getProgress()));
	}

}
