/*
 * Loads a stored plan by the id extra, or starts a new one, and hands it to the graph view, which
 * holds the edits; onPause saves the graph's plan. The title field, the rename menu and the point
 * dialog feed changes back through small listener classes, and the vertical range bar and the
 * graph's visible zone are kept in step through RangeChangeListener and RangeUpdateCallback.
 */
package taldavio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import taldavio.app.TaldaVio;
import taldavio.trainingplan.TrainingGraphEditorView;
import taldavio.trainingplan.TrainingPlan;
import taldavio.trainingplan.TrainingPoint;
import taldavio.view.VerticalRangeSeekBar;

import net.taldavio.one.R;

/**
 * Edits a plan's points; opened with the extra "id" for a stored plan, without it for a new one.
 * The plan is saved when the user leaves.
 */
public class TrainingEditor extends Activity {

	TrainingGraphEditorView graphView;
	VerticalRangeSeekBar<Integer> rangeBar;
	ProgressBar progressBar;
	TrainingPlan plan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.training_editor);
		plan = getIntent().hasExtra("id") ? TrainingPlan.loadById(getIntent().getIntExtra("id", 0)) : null;
		// Also covers an id for which loadById finds no plan.
		if (plan == null) {
			plan = new TrainingPlan();
		}

		EditText title = (EditText) findViewById(R.id.editorTitle);
		title.setText(plan.getName());
		title.setOnEditorActionListener(new TextEditorActionListener(this));

		graphView = (TrainingGraphEditorView) findViewById(R.id.graphView);
		graphView.setTrainingPlan(plan);
		graphView.addZoneListener(new RangeUpdateCallback(this));
		graphView.setPointTapListener(new PointTapListener(this));
		progressBar = (ProgressBar) findViewById(R.id.editorProgressBar);

		// The bar spans 0 to getMaxStrideRate(), which is 240 strides per minute.
		rangeBar = new VerticalRangeSeekBar<Integer>(0, TaldaVio.getMaxStrideRate(), this);
		rangeBar.setRangeChangeCallback(new RangeChangeListener(this));
		((FrameLayout) findViewById(R.id.rangeBarFrame)).addView(rangeBar);
		// Places the thumbs at the graph's visible range.
		new RangeUpdateCallback(this).onEvent(null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		graphView.getPlan().save();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// This is the only item, so onOptionsItemSelected opens the rename dialog for any item
		// without checking its id.
		menu.add("Rename");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		EditText field = new EditText(this);
		field.setText(plan.getName());
		new AlertDialog.Builder(this).setTitle("Rename training").setView(field)
				.setPositiveButton("Ok", new TextInputDialogListener(this, field))
				.setNegativeButton("Cancel", new NoOpDialogListener(this)).create().show();
		return true;
	}

	/**
	 * Offers to toggle a tapped point between stepped and smoothed, or to remove it.
	 */
	void showPointDialog(TrainingPoint point) {
		// Item 0 is the toggle and item 1 the removal; PlanDialogListener receives the clicked
		// index along with the tapped point.
		new AlertDialog.Builder(this)
				.setItems(new CharSequence[] { "Toggle stepped/smoothed", "Remove point" }, new PlanDialogListener(this, point))
				.create().show();
	}
}
