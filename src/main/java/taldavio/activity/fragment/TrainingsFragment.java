/*
 * Shows training plans grouped by TrainingsExpandableAdapter, with a button that opens a new plan.
 * The groups are rebuilt from TrainingPlan.loadAll on every resume and after each copy or delete.
 * Tapping a plan opens a dialog whose item order must match the which values that
 * TrainingActionListener and TrainingCopyListener switch on.
 */
package taldavio.activity.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;

import taldavio.services.TaldaVioService;
import taldavio.trainingplan.TrainingPlan;
import net.taldavio.one.R;

/**
 * Lists training plans by category and binds TaldaVioService while resumed, so that the dialog
 * listeners can load a plan into it.
 */
public class TrainingsFragment extends Fragment implements
		ExpandableListView.OnChildClickListener {

	ExpandableListView trainingList;
	TrainingsExpandableAdapter trainingAdapter;
	Button newTrainingButton;

	private ServiceConnection connection = new TrainingsServiceConnection(this);

	TaldaVioService service;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedState) {
		View view = inflater.inflate(R.layout.trainingplans, container, false);
		newTrainingButton = (Button) view.findViewById(R.id.newTrainingButton);
		newTrainingButton.setOnClickListener(new NewTrainingClickListener(this));
		// The adapter is created in onCreateView, which runs before onResume fills it, so onResume
		// can rely on it existing.
		trainingAdapter = new TrainingsExpandableAdapter(this);
		trainingList = (ExpandableListView) view
				.findViewById(R.id.expandableListView);
		trainingList.setAdapter(trainingAdapter);
		trainingList.setOnChildClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		trainingAdapter.groupTrainings(TrainingPlan.loadAll());
		trainingAdapter.notifyDataSetChanged();
		Intent intent = new Intent(getActivity(), TaldaVioService.class);
		// BIND_AUTO_CREATE starts the service if needed; service stays null until
		// TrainingsServiceConnection reports the connection.
		getActivity()
				.bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unbound whether or not onServiceConnected has run yet, since onResume always bound it.
		getActivity().unbindService(connection);
	}

	@Override
	public boolean onChildClick(ExpandableListView aView, View arg1,
			int groupIndex, int childIndex, long arg4) {
		final TrainingPlan plan = (TrainingPlan) trainingAdapter.getChild(
				groupIndex, childIndex);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(plan.getName());
		// Own plans get Load, Edit and Delete, while other plans get Load and Copy. Each listener
		// is paired with its list, so every index maps to the action shown at that position.
		if (plan.isMyTraining()) {
			builder.setItems(new CharSequence[] { "Load", "Edit", "Delete" },
					new TrainingActionListener(this, plan));
		} else {
			builder.setItems(new CharSequence[] { "Load", "Copy to My Trainings" },
					new TrainingCopyListener(this, plan));
		}

		AlertDialog dialog = builder.create();
		dialog.show();
		// Returning true marks the child click as handled by this dialog.
		return true;
	}

}
