/*
 * Drives the trainings list and TrainingEditor with real touch events. List tests open a plan's
 * dialog with onChildClick and pick an item by index through choose(); the items used are load
 * (0), copy (1) and delete (2). Editor tests turn seconds and bpm, or a place on the range bar,
 * into pixels and dispatch MotionEvents. They then read the plan back from the graph or from
 * storage.
 */
package taldavio.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import net.taldavio.one.R;

import taldavio.AppTestCase;
import taldavio.activity.FeatureUnavailableActivity;
import taldavio.activity.MainProductionActivity;
import taldavio.activity.TrainingEditor;
import taldavio.services.ServiceMode;
import taldavio.trainingplan.TrainingGraphEditorView;
import taldavio.trainingplan.TrainingPlan;
import taldavio.trainingplan.TrainingPoint;

public class TrainingsPageTest extends AppTestCase {

	/**
	 * Index of the group with that name, or -1 when it is absent.
	 */
	private static int groupOf(TrainingsExpandableAdapter adapter, String name) {
		return adapter.groupNames.indexOf(name);
	}

	/**
	 * Clicks an item of the most recent AlertDialog by index.
	 */
	private static void choose(int item) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	@Test
	public void listGroupsPlansAndCopiesAndDeletesThem() throws Exception {
		MainProductionActivity activity = startApp();
		TrainingsFragment trainings = page(activity, 0);
		TrainingsExpandableAdapter adapter = trainings.trainingAdapter;
		// Six seeded groups; the beginner group holds 30 plans and there is no My Trainings group
		// until a copy exists.
		assertEquals(6, adapter.getGroupCount());
		assertEquals(30, adapter.getChildrenCount(groupOf(adapter, "Beginner - 3mi/5km in 10 weeks")));
		assertEquals(-1, groupOf(adapter, "My Trainings"));

		// Copying the first plan of group 0 creates the My Trainings group with one plan of the
		// user's own.
		trainings.onChildClick(trainings.trainingList, null, 0, 0, 0);
		choose(1);
		int mine = groupOf(adapter, "My Trainings");
		assertEquals(1, adapter.getChildrenCount(mine));
		assertTrue(((TrainingPlan) adapter.getChild(mine, 0)).isMyTraining());

		trainings.onChildClick(trainings.trainingList, null, mine, 0, 0);
		// Delete asks for confirmation; after the positive button and pump() the now empty group
		// is gone.
		choose(2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		pump();
		assertEquals(-1, groupOf(adapter, "My Trainings"));
	}

	@Test
	public void freePlanLoadsIntoTrainingModeAndALockedOneNeedsPro() throws Exception {
		MainProductionActivity activity = startApp();
		TrainingsFragment trainings = page(activity, 0);
		// Starts on page 0 so the switch to the run page at index 1 can be seen.
		activity.viewPager.setCurrentItem(0);

		// Child 29 of group 0 is locked and sends the user to FeatureUnavailableActivity; child 0
		// then loads into training mode.
		trainings.onChildClick(trainings.trainingList, null, 0, 29, 0);
		choose(0);
		assertEquals(FeatureUnavailableActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		trainings.onChildClick(trainings.trainingList, null, 0, 0, 0);
		choose(0);
		assertEquals(ServiceMode.TRAINING, activity.playerService.getMode());
		assertEquals("Week 1, day 1", activity.playerService.getTrainingPlan().getName());
		assertEquals(1, activity.viewPager.getCurrentItem());
	}

	@Test
	public void editedPlanIsSavedAndLoadsAgain() throws Exception {
		// A new plan already holds a point at 0 s, 120 bpm; after adding one at 600 s the test
		// removes the first and expects one point left.
		TrainingPlan plan = new TrainingPlan();
		plan.getSegments().add(new TrainingPoint(600, 150, false, false));
		plan.save();
		ActivityController<TrainingEditor> controller = Robolectric.buildActivity(TrainingEditor.class,
				new Intent(app, TrainingEditor.class).putExtra("id", plan.getId())).setup();
		TrainingEditor editor = controller.get();
		TrainingGraphEditorView graph = (TrainingGraphEditorView) editor.findViewById(R.id.graphView);

		// Tap the point at 600 s and make it stepped, then drag it to 1200 s, 160 bpm.
		touch(graph, MotionEvent.ACTION_DOWN, 600, 150);
		touch(graph, MotionEvent.ACTION_UP, 600, 150);
		choose(0);
		touch(graph, MotionEvent.ACTION_DOWN, 600, 150);
		// The move passes through 900 s, 155 bpm on its way to 1200 s, 160 bpm.
		touch(graph, MotionEvent.ACTION_MOVE, 900, 155);
		touch(graph, MotionEvent.ACTION_MOVE, 1200, 160);
		touch(graph, MotionEvent.ACTION_UP, 1200, 160);
		// Remove the point at 0 s.
		touch(graph, MotionEvent.ACTION_DOWN, 0, 120);
		touch(graph, MotionEvent.ACTION_UP, 0, 120);
		choose(1);
		// Rename through the options menu.
		editor.onOptionsItemSelected(new RoboMenuItem());
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(rename).getView()).setText("Tempo run");
		rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		pump();
		// The plan is loaded only after the editor has been paused, stopped and destroyed.
		controller.pause().stop().destroy();

		TrainingPlan loaded = TrainingPlan.loadById(plan.getId());
		assertEquals("Tempo run", loaded.getName());
		assertEquals(1, loaded.getSegments().size());
		TrainingPoint point = (TrainingPoint) loaded.getSegments().get(0);
		// Tolerances of 10 s and 2 bpm allow for the pixel rounding in touch().
		assertEquals(1200, point.getTime(), 10);
		assertEquals(160, point.getBpm(), 2);
		assertTrue(point.isStepped());
	}

	@Test
	public void newPlanRangeBarFollowsTheGraphAndTheTimeAxisShowsHalfAnHour() throws Exception {
		TrainingEditor editor = Robolectric.buildActivity(TrainingEditor.class).setup().get();
		TrainingGraphEditorView graph = (TrainingGraphEditorView) editor.findViewById(R.id.graphView);
		View bar = ((FrameLayout) editor.findViewById(R.id.rangeBarFrame)).getChildAt(0);

		// The top thumb stands at 240 bpm: dragged a quarter down it narrows the graph to 180.
		touchBar(bar, MotionEvent.ACTION_DOWN, 0);
		touchBar(bar, MotionEvent.ACTION_MOVE, 0.25f);
		touchBar(bar, MotionEvent.ACTION_UP, 0.25f);
		// yMin stays 40 while yMax falls from 240 to 180; pulling the thumb back to 0 restores
		// 240.
		assertEquals(40, graph.getyMin(), 0.5);
		assertEquals(180, graph.getyMax(), 0.5);
		touchBar(bar, MotionEvent.ACTION_DOWN, 0.25f);
		touchBar(bar, MotionEvent.ACTION_UP, 0);
		assertEquals(40, graph.getyMin(), 0.5);
		assertEquals(240, graph.getyMax(), 0.5);

		touch(graph, MotionEvent.ACTION_DOWN, 1200, 150);
		touch(graph, MotionEvent.ACTION_UP, 1200, 150);
		// Segment 1, after the initial point at index 0, is the point added by the tap.
		TrainingPoint added = (TrainingPoint) graph.getPlan().getSegments().get(1);
		assertEquals(1200, added.getTime(), 10);
	}

	/** A touch on the range bar at a normalized place, 0 at the top and 1 at the bottom. */
	private static void touchBar(View bar, int action, float normalized) {
		// The thumb radius is a third of the width and the track runs from radius to height minus
		// radius. With width 90 and height 600, radius is 30 and 0.25 maps to 30 + 0.25 × 540 =
		// 165.
		float radius = bar.getWidth() / 3f;
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, bar.getWidth() / 2f, radius + normalized * (bar.getHeight() - 2 * radius), 0));
	}

	/** A touch at a time and tempo of the graph's initial view: 0 to 1800 s, 40 to 240 bpm. */
	private static void touch(TrainingGraphEditorView graph, int action, float seconds, float bpm) {
		float density = graph.getResources().getDisplayMetrics().density;
		float left = 40 * density;
		// Margins of 40 dp left and 24 dp bottom bound the plot; time runs over the width after
		// the left margin, tempo over the height above the bottom margin.
		float bottom = graph.getHeight() - 24 * density;
		// For width 1040 at density 1, 600 s gives 40 + 600 / 1800 × 1000 ≈ 373.
		float x = left + seconds / 1800 * (graph.getWidth() - left);
		// For height 524 at density 1, bottom is 500 and 150 bpm gives 500 − 110 / 200 × 500 =
		// 225.
		float y = bottom - (bpm - 40) / 200 * bottom;
		long now = SystemClock.uptimeMillis();
		graph.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}
}
