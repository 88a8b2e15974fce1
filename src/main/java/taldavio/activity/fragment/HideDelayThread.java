/*
 * Waits the app's UI delay, then hides the progress fragment only if it is still IDLE at that
 * moment. Any scan or detection state set during the wait keeps it visible.
 */
package taldavio.activity.fragment;

import taldavio.app.TaldaVio;

class HideDelayThread extends Thread {
    final ProgressFragment fragment;

    HideDelayThread(ProgressFragment newParent) {
        super();
        fragment = newParent;
    }

    @Override
    public void run() {
        try {
            synchronized (this) {
                this.wait(TaldaVio.getUiDelayMillis());
            }
            if (fragment.state == ProgressState.IDLE) {
                fragment.setState(ProgressState.HIDDEN);
            }
        } catch (InterruptedException e) {
            // If the thread is interrupted, don't do anything.
        }
    }
}
