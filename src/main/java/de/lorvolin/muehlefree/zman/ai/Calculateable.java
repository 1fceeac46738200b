package de.lorvolin.muehlefree.zman.ai;

import de.lorvolin.muehlefree.zman.model.MorrisGame;

/**
 * A player that picks the next action of the side to act.
 */
public interface Calculateable {
	/**
	 * @param game    a game the caller does not need any more (a clone)
	 * @return the next single action, null if the game is over
	 */
	AIMove calculateNextMove(MorrisGame game);
}
