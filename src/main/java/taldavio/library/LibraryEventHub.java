/*
 * Asynchronous dispatcher that also keeps the music library it was created for.
 */
package taldavio.library;

import taldavio.dispatch.AsyncDispatcher;

class LibraryEventHub extends AsyncDispatcher {

    final MusicLibrary library;
    
    LibraryEventHub(MusicLibrary library) {
        super();
        this.library = library;
    }
    
}
