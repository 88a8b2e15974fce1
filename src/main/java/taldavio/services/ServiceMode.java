/*
 * Player service modes; TaldaVioService indexes its transition table and tempo profiles by their
 * ordinal.
 */
package taldavio.services;

public enum ServiceMode { 
	UNINITIALIZED,
	FREE,
	PIN,
	TRAINING, 
}
