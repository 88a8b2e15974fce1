/*
 * Dispatcher that keeps a final reference to the editor view that owns it.
 */
package taldavio.trainingplan;

import taldavio.dispatch.Dispatcher;

class ZoneNotifier extends Dispatcher {
	final TrainingGraphEditorView editor;
	
	ZoneNotifier(TrainingGraphEditorView editor) {
		this.editor = editor;
	}
}
