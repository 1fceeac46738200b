package de.lorvolin.muehlefree.zman.ai;

import de.lorvolin.muehlefree.zman.model.ModelAIInterface;
import de.lorvolin.muehlefree.zman.model.StoneColor;

/**
 * Base of the heuristics: a score of a position from black's point of view.
 */
public abstract class Heuristic {
	/**
	 * @param maii    the model to evaluate
	 * @return positive favours black, negative favours white
	 */
	public abstract int evaluateBoard(ModelAIInterface maii);

	/**
	 * Lines with two of the side's stones and an empty point.
	 */
	protected int getNumberOfOpenMills(ModelAIInterface maii, StoneColor color) {
		return maii.getNumberOfLines(color, 2);
	}

	/**
	 * Lines with three of the side's stones.
	 */
	protected int getNumberOfClosedMills(ModelAIInterface maii, StoneColor color) {
		return maii.getNumberOfLines(color, 3);
	}
}
