/*
 * Dispatcher that keeps a final reference to the editor view that owns it.
 */
package taldavio.trainingplan;

import taldavio.dispatch.Dispatcher;

class PointNotifier extends Dispatcher {
	final TrainingGraphEditorView editor;
	
	PointNotifier(TrainingGraphEditorView editor) {
		this.editor = editor;
	}
}
