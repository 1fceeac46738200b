package de.lorvolin.muehlefree.zman.exception;

/**
 * Thrown when a colour other than WHITE or BLACK was given.
 */
public class IllegalColorException extends Exception {
	public IllegalColorException(String message) {
		super(message);
	}
}
