package taldavio.activity.fragment;

/**
 * Defines the valid fragment states.
 */
enum ProgressState {
    /**
     * The initial state of the fragment.
     */
    UNINITIALIZED,
    /**
     * Nothing is in progress; the fragment is not yet hiding.
     */
    IDLE,
    /**
     * The music library is being scanned.
     */
    SCANNING,
    /**
     * Detection is running without a task.
     */
    DETECTING,
    /**
     * Detection is running along with a task.
     */
    DETECTINGWITHTASK,
    /**
     * The fragment is currently hiding.
     */
    HIDDEN;
}
