package de.lorvolin.muehlefree.zman.exception;

/**
 * Thrown when a point outside 1..24 was given.
 */
public class IllegalPositionException extends Exception {
	public IllegalPositionException(String message) {
		super(message);
	}
}
