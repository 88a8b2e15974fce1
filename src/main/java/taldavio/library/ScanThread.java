/*
 * Thread that runs one media store scan of the library it was given, then ends.
 */
package taldavio.library;

class ScanThread extends Thread {

    final MusicLibrary library;
    
    ScanThread(MusicLibrary library) {
        super();
        this.library = library;
    }
    
    @Override
    public void run() {
        library.scanMediaStore();
    }
    
}
