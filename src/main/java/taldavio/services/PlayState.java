package taldavio.services;

/**
 * Order matters, since ordinals index the second dimension of transitionTable.
 */
public enum PlayState { 
	UNINITIALIZED,
	PLAYING, 	 // all systems go
	HOLD,        // e.g. not receiving stride data. the cued media player is not playing.
	STOPPED      // NOT playing. no cue producer active.
}
