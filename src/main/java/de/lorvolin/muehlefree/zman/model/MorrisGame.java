package de.lorvolin.muehlefree.zman.model;

import de.lorvolin.muehlefree.zman.exception.IllegalColorException;
import de.lorvolin.muehlefree.zman.exception.IllegalMoveException;
import de.lorvolin.muehlefree.zman.exception.IllegalPositionException;

import java.util.ArrayList;

/**
 * A game of Nine Men's Morris. Points are 1..24, row by row from the top as CoordHelper lays them
 * out. White begins; each side sets 9 stones, then moves to neighbour points, and jumps once it has
 * 3 stones left. A closed mill lets the mover remove one opponent stone.
 */
public class MorrisGame implements ModelAIInterface {
	/**
	 * The 16 mills. Two successive points of a mill are neighbours, so the table also gives all 32
	 * neighbour pairs.
	 */
	private static final int[][] MILLS = {
		{1, 2, 3}, {4, 5, 6}, {7, 8, 9}, {10, 11, 12}, {13, 14, 15}, {16, 17, 18}, {19, 20, 21}, {22, 23, 24},
		{1, 10, 22}, {4, 11, 19}, {7, 12, 16}, {2, 5, 8}, {17, 20, 23}, {9, 13, 18}, {6, 14, 21}, {3, 15, 24}
	};
	private static final boolean[][] NEIGHBOURS = new boolean[25][25];
	static {
		for (int[] mill : MILLS) {
			for (int i = 0; i < 2; i++) {
				NEIGHBOURS[mill[i]][mill[i + 1]] = true;
				NEIGHBOURS[mill[i + 1]][mill[i]] = true;
			}
		}
	}
	private static final int STONES = 9;
	/** Moves and jumps in a row without a removal that end the game in a draw. */
	private static final int DRAW_MOVES = 50;
	/** Index 0 is white, index 1 black, in all per-side arrays. */
	private static final StoneColor[] COLORS = {StoneColor.WHITE, StoneColor.BLACK};

	/** Index i holds point i + 1. */
	private StoneColor[] _board = new StoneColor[24];
	private int[] _inHand = new int[2];
	private State[] _state = new State[2];
	private int _movesWithoutRemove;

	public MorrisGame() {
		resetGame();
	}

	/**
	 * Empty board, 9 stones in each hand, white to set.
	 */
	public void resetGame() {
		for (int i = 0; i < _board.length; i++) {
			_board[i] = StoneColor.NONE;
		}
		_inHand[0] = STONES;
		_inHand[1] = STONES;
		_state[0] = State.SET;
		_state[1] = State.WAIT;
		_movesWithoutRemove = 0;
	}

	@Override
	public MorrisGame clone() {
		MorrisGame copy = new MorrisGame();
		copy._board = _board.clone();
		copy._inHand = _inHand.clone();
		copy._state = _state.clone();
		copy._movesWithoutRemove = _movesWithoutRemove;
		return copy;
	}

	@Override
	public boolean isItTurnOfColor(StoneColor color) throws IllegalColorException {
		return isActing(getState(color));
	}

	@Override
	public State getState(StoneColor color) throws IllegalColorException {
		if (color != StoneColor.WHITE && color != StoneColor.BLACK) {
			throw new IllegalColorException("no side: " + color);
		}
		return _state[side(color)];
	}

	public StoneColor getStoneColor(int position) throws IllegalPositionException {
		checkPosition(position);
		return _board[position - 1];
	}

	/**
	 * The side to act, which must be in SET, puts a stone on the point.
	 */
	public void setStone(int to) throws IllegalPositionException, IllegalMoveException {
		checkPosition(to);
		if (!isValidSet(to)) {
			throw new IllegalMoveException("no set to " + to);
		}
		int side = activeSide();
		_inHand[side]--;
		_board[to - 1] = COLORS[side];
		finishMove(side, to);
	}

	/**
	 * The side to act, which must be in MOVE or JUMP, moves its stone from one point to another.
	 */
	public void moveStone(int from, int to) throws IllegalPositionException, IllegalMoveException {
		checkPosition(from);
		checkPosition(to);
		if (!isValidMove(from, to)) {
			throw new IllegalMoveException("no move from " + from + " to " + to);
		}
		int side = activeSide();
		_board[from - 1] = StoneColor.NONE;
		_board[to - 1] = COLORS[side];
		_movesWithoutRemove++;
		finishMove(side, to);
	}

	/**
	 * The side to act, which must be in REMOVE, takes the opponent stone on the point.
	 */
	public void removeStone(int position) throws IllegalPositionException, IllegalMoveException {
		checkPosition(position);
		if (!isValidRemove(position)) {
			throw new IllegalMoveException("no remove at " + position);
		}
		int side = activeSide();
		_board[position - 1] = StoneColor.NONE;
		_movesWithoutRemove = 0;
		if (getNumberOfStones(COLORS[1 - side]) < 3) {
			_state[side] = State.WINNER;
			_state[1 - side] = State.LOSER;
		} else {
			passTurn(side);
		}
	}

	public boolean isValidSet(int to) {
		int side = activeSide();
		return side >= 0 && _state[side] == State.SET && isFree(to);
	}

	public boolean isValidMove(int from, int to) {
		int side = activeSide();
		return side >= 0 && (_state[side] == State.MOVE || _state[side] == State.JUMP)
				&& getPossibleMoves(from, COLORS[side]).contains(to);
	}

	/**
	 * A stone in a mill may only be taken if all of the opponent's stones are in mills.
	 */
	public boolean isValidRemove(int position) {
		int side = activeSide();
		if (side < 0 || _state[side] != State.REMOVE || position < 1 || position > 24) {
			return false;
		}
		StoneColor opponent = COLORS[1 - side];
		if (_board[position - 1] != opponent) {
			return false;
		}
		if (!isInMill(position)) {
			return true;
		}
		for (int p = 1; p <= 24; p++) {
			if (_board[p - 1] == opponent && !isInMill(p)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The points the stone on spot can go to by its side's rule: the empty neighbours, or every
	 * empty point once the side has 3 stones left. Empty if the spot holds no stone of the colour
	 * or the side still has stones to set.
	 */
	public ArrayList<Integer> getPossibleMoves(int spot, StoneColor color) {
		ArrayList<Integer> targets = new ArrayList<Integer>();
		if (spot < 1 || spot > 24 || _board[spot - 1] != color || _inHand[side(color)] > 0) {
			return targets;
		}
		boolean jump = countStones(color) == 3;
		for (int p = 1; p <= 24; p++) {
			if (_board[p - 1] == StoneColor.NONE && (jump || NEIGHBOURS[spot][p])) {
				targets.add(p);
			}
		}
		return targets;
	}

	@Override
	public int getNumberOfStones(StoneColor color) {
		return countStones(color) + _inHand[side(color)];
	}

	@Override
	public int getNumberOfPossibleMoves(StoneColor color) {
		if (_inHand[side(color)] > 0) {
			return countStones(StoneColor.NONE);
		}
		int moves = 0;
		for (int p = 1; p <= 24; p++) {
			moves += getPossibleMoves(p, color).size();
		}
		return moves;
	}

	@Override
	public int getNumberOfPotentialMoves(StoneColor color) {
		int moves = 0;
		for (int p = 1; p <= 24; p++) {
			if (_board[p - 1] == color) {
				for (int q = 1; q <= 24; q++) {
					if (NEIGHBOURS[p][q] && _board[q - 1] == StoneColor.NONE) {
						moves++;
					}
				}
			}
		}
		return moves;
	}

	@Override
	public int getNumberOfLines(StoneColor color, int stones) {
		int lines = 0;
		for (int[] mill : MILLS) {
			int own = 0;
			int empty = 0;
			for (int p : mill) {
				if (_board[p - 1] == color) {
					own++;
				} else if (_board[p - 1] == StoneColor.NONE) {
					empty++;
				}
			}
			if (own == stones && own + empty == 3) {
				lines++;
			}
		}
		return lines;
	}

	/**
	 * After a set or move: a closed mill keeps the mover on to remove, otherwise the turn passes.
	 */
	private void finishMove(int side, int to) {
		if (isInMill(to)) {
			_state[side] = State.REMOVE;
		} else {
			passTurn(side);
		}
	}

	/**
	 * Hands the turn to the other side, which loses if it cannot move; a draw after DRAW_MOVES
	 * moves without a removal.
	 */
	private void passTurn(int side) {
		int other = 1 - side;
		_state[side] = State.WAIT;
		if (_inHand[other] > 0) {
			_state[other] = State.SET;
		} else {
			_state[other] = countStones(COLORS[other]) == 3 ? State.JUMP : State.MOVE;
		}
		if (getNumberOfPossibleMoves(COLORS[other]) == 0) {
			_state[side] = State.WINNER;
			_state[other] = State.LOSER;
		} else if (_movesWithoutRemove >= DRAW_MOVES) {
			_state[side] = State.DRAW;
			_state[other] = State.DRAW;
		}
	}

	/**
	 * @return the index of the side to act, -1 once the game is over
	 */
	private int activeSide() {
		for (int i = 0; i < 2; i++) {
			if (isActing(_state[i])) {
				return i;
			}
		}
		return -1;
	}

	private static boolean isActing(State state) {
		return state == State.SET || state == State.MOVE || state == State.JUMP || state == State.REMOVE;
	}

	private static int side(StoneColor color) {
		return color == StoneColor.WHITE ? 0 : 1;
	}

	private boolean isFree(int position) {
		return position >= 1 && position <= 24 && _board[position - 1] == StoneColor.NONE;
	}

	private boolean isInMill(int position) {
		StoneColor color = _board[position - 1];
		for (int[] mill : MILLS) {
			if ((mill[0] == position || mill[1] == position || mill[2] == position) && color != StoneColor.NONE
					&& _board[mill[0] - 1] == color && _board[mill[1] - 1] == color && _board[mill[2] - 1] == color) {
				return true;
			}
		}
		return false;
	}

	private int countStones(StoneColor color) {
		int stones = 0;
		for (StoneColor c : _board) {
			if (c == color) {
				stones++;
			}
		}
		return stones;
	}

	private static void checkPosition(int position) throws IllegalPositionException {
		if (position < 1 || position > 24) {
			throw new IllegalPositionException("no point " + position);
		}
	}
}
