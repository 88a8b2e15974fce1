/*
 * A Dispatcher that only holds a TrainingProgressView, set once at construction.
 */
package taldavio.trainingplan;

import taldavio.dispatch.Dispatcher;

class ProgressViewWrapper extends Dispatcher {
	final TrainingProgressView progressView;

	ProgressViewWrapper(final TrainingProgressView progressViewIn) {
		progressView = progressViewIn;
	}
}
