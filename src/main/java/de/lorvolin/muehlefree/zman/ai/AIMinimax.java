package de.lorvolin.muehlefree.zman.ai;

import de.lorvolin.muehlefree.zman.exception.IllegalColorException;
import de.lorvolin.muehlefree.zman.exception.IllegalMoveException;
import de.lorvolin.muehlefree.zman.exception.IllegalPositionException;
import de.lorvolin.muehlefree.zman.model.MorrisGame;
import de.lorvolin.muehlefree.zman.model.State;
import de.lorvolin.muehlefree.zman.model.StoneColor;

import java.util.ArrayList;

/**
 * Minimax search with alpha-beta pruning. Every single action is a ply, a remove too, so the same
 * side may act twice in a row. The heuristic scores from black's side: black maximises, white
 * minimises.
 */
public class AIMinimax implements Calculateable {
	private static AIMinimax instance;

	/**
	 * An end of the game reached this many points earlier per ply counts more, so a win is taken
	 * at once and a loss put off.
	 */
	private static final int PLY_BONUS = 100_000;

	private final Heuristic _heuristic;
	private final int _depth;

	private AIMinimax(Heuristic heuristic, int depth) {
		_heuristic = heuristic;
		_depth = depth;
	}

	/**
	 * Keeps the instance while heuristic and depth stay the same, otherwise makes a new one.
	 */
	public static AIMinimax getInstance(Heuristic heuristic, int depth) {
		if (instance == null || instance._heuristic != heuristic || instance._depth != depth) {
			instance = new AIMinimax(heuristic, depth);
		}
		return instance;
	}

	public static void destroy() {
		instance = null;
	}

	@Override
	public AIMove calculateNextMove(MorrisGame game) {
		StoneColor color = sideToAct(game);
		boolean black = color == StoneColor.BLACK;
		AIMove best = null;
		int alpha = Integer.MIN_VALUE;
		int beta = Integer.MAX_VALUE;
		for (AIMove move : getMoves(game, color)) {
			int score = minimax(play(game, move), _depth - 1, alpha, beta);
			if (best == null || (black ? score > alpha : score < beta)) {
				best = move;
				if (black) {
					alpha = score;
				} else {
					beta = score;
				}
			}
		}
		return best;
	}

	private int minimax(MorrisGame game, int depth, int alpha, int beta) {
		StoneColor color = sideToAct(game);
		if (color == StoneColor.NONE) {
			// game over: the heuristic gives the winner its premium, the ply bonus prefers early ends
			int score = _heuristic.evaluateBoard(game);
			if (getState(game, StoneColor.BLACK) == State.WINNER) {
				score += depth * PLY_BONUS;
			} else if (getState(game, StoneColor.WHITE) == State.WINNER) {
				score -= depth * PLY_BONUS;
			}
			return score;
		}
		if (depth <= 0) {
			return _heuristic.evaluateBoard(game);
		}
		boolean black = color == StoneColor.BLACK;
		for (AIMove move : getMoves(game, color)) {
			int score = minimax(play(game, move), depth - 1, alpha, beta);
			if (black) {
				alpha = Math.max(alpha, score);
			} else {
				beta = Math.min(beta, score);
			}
			if (alpha >= beta) {
				break;
			}
		}
		return black ? alpha : beta;
	}

	/**
	 * All actions the side can take now: sets, removes, or moves and jumps of each own stone.
	 */
	private static ArrayList<AIMove> getMoves(MorrisGame game, StoneColor color) {
		ArrayList<AIMove> moves = new ArrayList<AIMove>();
		State state = getState(game, color);
		for (int p = 1; p <= 24; p++) {
			if (state == State.SET && game.isValidSet(p)) {
				moves.add(new AIMove(color, state, 0, p));
			} else if (state == State.REMOVE && game.isValidRemove(p)) {
				moves.add(new AIMove(color, state, 0, p));
			} else if (state == State.MOVE || state == State.JUMP) {
				for (int to : game.getPossibleMoves(p, color)) {
					moves.add(new AIMove(color, state, p, to));
				}
			}
		}
		return moves;
	}

	/**
	 * @return a copy of the game after the move
	 */
	private static MorrisGame play(MorrisGame game, AIMove move) {
		MorrisGame next = game.clone();
		try {
			switch (move.getAction()) {
				case SET: next.setStone(move.getTo()); break;
				case REMOVE: next.removeStone(move.getTo()); break;
				default: next.moveStone(move.getFrom(), move.getTo()); break;
			}
		} catch (IllegalMoveException | IllegalPositionException e) {
			// getMoves only lists legal actions
			throw new IllegalStateException(e);
		}
		return next;
	}

	private static StoneColor sideToAct(MorrisGame game) {
		try {
			if (game.isItTurnOfColor(StoneColor.BLACK)) {
				return StoneColor.BLACK;
			}
			if (game.isItTurnOfColor(StoneColor.WHITE)) {
				return StoneColor.WHITE;
			}
		} catch (IllegalColorException e) {
			/* not thrown for WHITE and BLACK */
		}
		return StoneColor.NONE;
	}

	private static State getState(MorrisGame game, StoneColor color) {
		try {
			return game.getState(color);
		} catch (IllegalColorException e) {
			/* not thrown for WHITE and BLACK */
			return null;
		}
	}
}
