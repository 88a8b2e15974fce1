/*
 * Backs an expandable list of training plans grouped by category. groupTrainings fills two
 * parallel lists, group names and the plans of each group, at matching indexes, and every other
 * method reads them by position. Each child row draws one plan as a MiniTrainingGraphView, and
 * each group row shows its category name in an inflated layout.
 */
package taldavio.activity.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import taldavio.trainingplan.MiniTrainingGraphView;
import taldavio.trainingplan.TrainingPlan;

import java.util.ArrayList;

import net.taldavio.one.R;

class TrainingsExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Parallel to groupChildren: entry i is the category whose plans sit at index i of
     * groupChildren.
     */
    ArrayList<String> groupNames = new ArrayList<String>();
    ArrayList<ArrayList<TrainingPlan>> groupChildren = new ArrayList<ArrayList<TrainingPlan>>();
    final TrainingsFragment fragment;

    public TrainingsExpandableAdapter(TrainingsFragment trainingsFragment) {
        super();
        fragment = trainingsFragment;
    }

    /**
     * Rebuilds both lists from scratch. Categories keep the order in which they first appear, and
     * plans keep input order within each. For example, plans in categories A, B, A give groups [A,
     * B], with two plans under A and one under B. This method does not call notifyDataSetChanged.
     */
    public void groupTrainings(ArrayList<TrainingPlan> trainings) {
        groupNames.clear();
        groupChildren.clear();

        for (TrainingPlan training : trainings) {
            String category = training.getCategory();
            int pos;
            // The group position is the name's index in groupNames, which keeps it aligned with
            // groupChildren.
            if (groupNames.contains(category)) {
                pos = groupNames.indexOf(category);
            } else {
                groupNames.add(category);
                ArrayList<TrainingPlan> children = new ArrayList<TrainingPlan>();
                groupChildren.add(children);
                pos = groupNames.size() - 1;
            }
            groupChildren.get(pos).add(training);
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groupChildren.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids come from each plan's getId, while group ids are plain positions; hasStableIds
        // returns false, so the list does not treat either as stable.
        return groupChildren.get(groupPosition).get(childPosition).getId();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        ArrayList<TrainingPlan> trainings = groupChildren.get(groupPosition);
        TrainingPlan training = trainings.get(childPosition);
        // A new graph view is built on every call; convertView is not reused.
        MiniTrainingGraphView view = new MiniTrainingGraphView(fragment.getActivity(), null);
        view.setTraining(training);
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groupChildren.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupNames.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groupNames.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // The group layout is inflated anew on each call and replaces whatever convertView was
        // passed in.
        convertView = inflater.inflate(R.layout.trainings_expandable_group, null);

        TextView groupNameTextView = (TextView) convertView.findViewById(R.id.groupNameTextView);
        groupNameTextView.setText(groupNames.get(groupPosition));
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
