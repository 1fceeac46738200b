package de.lorvolin.muehlefree.zman.model;

import de.lorvolin.muehlefree.zman.exception.IllegalColorException;

/**
 * What a heuristic may read from a game.
 */
public interface ModelAIInterface {
	/**
	 * @return true if the side is in SET, MOVE, JUMP or REMOVE
	 * @throws IllegalColorException for NONE or null
	 */
	boolean isItTurnOfColor(StoneColor color) throws IllegalColorException;

	/**
	 * @throws IllegalColorException for NONE or null
	 */
	State getState(StoneColor color) throws IllegalColorException;

	/**
	 * @return the side's stones in play, on the board and in hand
	 */
	int getNumberOfStones(StoneColor color);

	/**
	 * @return the sets, moves or jumps the side could make by its own rule
	 */
	int getNumberOfPossibleMoves(StoneColor color);

	/**
	 * @return the side's moves to an empty neighbour point, whatever its phase
	 */
	int getNumberOfPotentialMoves(StoneColor color);

	/**
	 * @return the mill lines that hold exactly the given number of the side's stones and no other
	 *         stone: 2 counts open mills, 3 closed ones
	 */
	int getNumberOfLines(StoneColor color, int stones);
}
