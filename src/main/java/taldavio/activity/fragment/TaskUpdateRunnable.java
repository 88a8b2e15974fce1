/*
 * Handler task for one task progress event. It moves the progress fragment into DETECTINGWITHTASK
 * if it is not there yet, and copies total and progress into the task bar.
 */
package taldavio.activity.fragment;

import taldavio.library.ProgressEvent;

/**
 * Updates the interface with task progress.
 */
class TaskUpdateRunnable implements Runnable {
    final TaskStatusListener parent;
    private final ProgressEvent progress;

    TaskUpdateRunnable(TaskStatusListener taskStatusListener, ProgressEvent progress) {
        parent = taskStatusListener;
        this.progress = progress;
    }

    @Override
    public void run() {
        if (parent.fragment.state != ProgressState.DETECTINGWITHTASK) {
            parent.fragment.setState(ProgressState.DETECTINGWITHTASK);
        }
        parent.fragment.taskProgressBar.setMax(progress.total);
        parent.fragment.taskProgressBar.setProgress(progress.progress);
        // Status and title are written only while the action text is empty, so a non-empty action
        // text set by an earlier event stays in place.
        if (parent.fragment.actionText.getText().equals("")) {
            // Only set the highest level action text (display only one!)
            parent.fragment.actionText.setText(progress.status);
            parent.fragment.itemText.setText(progress.song != null ? progress.song.title : "");
        }
    }
}
