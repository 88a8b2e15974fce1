/*
 * Stand-in for the folder picker library of the same name, which no registry serves. It lists the
 * subfolders of a folder, lets the user go into one, and returns the chosen folder.
 */
package ua.com.vassiliev.androidfilebrowser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

public class FileBrowserActivity extends Activity implements AdapterView.OnItemClickListener {

	static final String PATH_EXTRA = "ua.com.vassiliev.androidfilebrowser.directoryPath";
	static final String RESULT_EXTRA = "ua.com.vassiliev.androidfilebrowser.directoryPathRet";
	static final String CHOOSE_ITEM = "[Choose this folder]";
	static final String UP_ITEM = "..";

	File folder;
	ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Serializable start = getIntent().getSerializableExtra(PATH_EXTRA);
		folder = new File(start == null ? "/" : start.toString());
		list = new ListView(this);
		list.setOnItemClickListener(this);
		setContentView(list);
		showFolder();
	}

	void showFolder() {
		setTitle(folder.getAbsolutePath());
		ArrayList<String> names = new ArrayList<String>();
		File[] children = folder.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					names.add(child.getName());
				}
			}
		}
		Collections.sort(names);
		names.add(0, CHOOSE_ITEM);
		if (folder.getParentFile() != null) {
			names.add(1, UP_ITEM);
		}
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String name = (String) parent.getItemAtPosition(position);
		if (CHOOSE_ITEM.equals(name)) {
			setResult(RESULT_OK, new Intent().putExtra(RESULT_EXTRA, folder.getAbsolutePath()));
			finish();
		} else {
			folder = UP_ITEM.equals(name) ? folder.getParentFile() : new File(folder, name);
			showFolder();
		}
	}
}
