/*
 * Thread started once per detection run; its only work is reloading the music library's playlist.
 */
package taldavio.services;

class DetectionThread extends Thread {

	final DetectionService detectionService;

	DetectionThread(DetectionService detectionService) {
		super();
		this.detectionService = detectionService;
	}

	public void run(){							
		detectionService.library.reloadPlaylist();
	}

}
