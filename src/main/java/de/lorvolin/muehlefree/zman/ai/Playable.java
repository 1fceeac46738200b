/*
 * Contract for a player: reports whether it is moving and performs moves.
 */
package de.lorvolin.muehlefree.zman.ai;

import de.lorvolin.muehlefree.zman.model.StoneColor;

public interface Playable {
	 boolean isMoving();
	 void performMove(int from, int to, StoneColor myColor, boolean isStarting);
}
