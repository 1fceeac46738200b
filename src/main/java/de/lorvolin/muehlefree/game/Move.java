/*
 * Declares a move that can be copied, compared and overwritten from another.
 */
package de.lorvolin.muehlefree.game;

public interface Move {

	void setFrom(Move copy);

	boolean isSame(Move showMove);

	Move copy();
	
	
}
