package taldavio.detect;

import taldavio.dispatch.AsyncDispatcher;

/**
 * Base class for detectors.
 */
public abstract class Detector extends AsyncDispatcher {

    /**
     * Starts the detector.
     */
    public abstract void startWorker();

}
