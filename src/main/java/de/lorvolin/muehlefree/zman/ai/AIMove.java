package de.lorvolin.muehlefree.zman.ai;

import de.lorvolin.muehlefree.zman.model.State;
import de.lorvolin.muehlefree.zman.model.StoneColor;

/**
 * One action of one side. from is 0 for SET and REMOVE; to is the point set on, moved to or
 * removed from.
 */
public class AIMove {
	private StoneColor _activeColor;
	private State _action;
	private int _from;
	private int _to;

	public AIMove(StoneColor activeColor, State action, int from, int to) {
		_activeColor = activeColor;
		_action = action;
		_from = from;
		_to = to;
	}

	public StoneColor getActiveColor() {
		return _activeColor;
	}

	public State getAction() {
		return _action;
	}

	public int getFrom() {
		return _from;
	}

	public int getTo() {
		return _to;
	}
}
