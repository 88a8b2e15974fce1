package taldavio.activity.fragment;

import taldavio.dispatch.Listener;
import taldavio.library.ProgressEvent;

/**
 * Listens for task progress events.
 */
class TaskStatusListener implements Listener {

    final ProgressFragment fragment;

    TaskStatusListener(ProgressFragment newParent) {
        super();
        fragment = newParent;
    }

    @Override
    public void onEvent(Object object) {
        onTaskProgress((ProgressEvent) object);
    }

    /**
     * Notifies the UI of task progress.
     * 
     * @param progress the task progress
     */
    public void onTaskProgress(ProgressEvent progress) {
        // Each task event is posted to the fragment's handler so that view changes happen only
        // there.
        fragment.handler.post(new TaskUpdateRunnable(this, progress));
    }
}
