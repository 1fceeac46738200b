package de.lorvolin.muehlefree.interpreter;

import de.lorvolin.muehlefree.zman.model.State;
import de.lorvolin.muehlefree.zman.model.StoneColor;

/**
 * The side to act and its state, as the game managers read them off the model.
 */
public class Action {
	private StoneColor _stoneColor;
	private State _Action;

	public StoneColor get_stoneColor() {
		return _stoneColor;
	}

	public void set_stoneColor(StoneColor stoneColor) {
		_stoneColor = stoneColor;
	}

	public State get_Action() {
		return _Action;
	}

	public void set_Action(State action) {
		_Action = action;
	}
}
