package de.lorvolin.muehlefree.zman.model;

/**
 * The state of one side: SET, MOVE, JUMP and REMOVE while it is to act, WAIT while the other side
 * acts, and WINNER, LOSER or DRAW once the game is over.
 */
public enum State {
	SET, MOVE, JUMP, REMOVE, WAIT, WINNER, LOSER, DRAW
}
