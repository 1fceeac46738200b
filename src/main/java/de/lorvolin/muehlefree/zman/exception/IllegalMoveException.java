package de.lorvolin.muehlefree.zman.exception;

/**
 * Thrown when a set, move or remove breaks the rules.
 */
public class IllegalMoveException extends Exception {
	public IllegalMoveException(String message) {
		super(message);
	}
}
