package de.lorvolin.muehlefree.zman.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.lorvolin.muehlefree.zman.exception.IllegalColorException;
import de.lorvolin.muehlefree.zman.exception.IllegalMoveException;
import de.lorvolin.muehlefree.zman.exception.IllegalPositionException;

import org.junit.Test;

import java.util.Arrays;

public class MorrisGameTest {
	private static final StoneColor W = StoneColor.WHITE;
	private static final StoneColor B = StoneColor.BLACK;

	/**
	 * The 18 sets with four white mills (removes after "x"): white 1,2,3,10,22,23,24,15,14 and
	 * black 7,11,12,19,20 are left, white is to move.
	 */
	private static final int[] OPENING = {
		1, 4, 2, 7, 3, /* x */ 4, 5, 10, 8, 22, /* x */ 5, 11, 23, 12, 24, /* x */ 8, 13, 15, /* x */ 13, 19, 14, 20
	};

	/** After OPENING: white opens and closes 1-2-3 until black is down to two stones. */
	private static final int[] WHITE_WINS = {
		2, 5, 20, 21, 5, 2, /* x */ 7, 21, 20, 2, 5, 20, 21, 5, 2, /* x */ 12,
		/* black jumps */ 21, 16, 2, 5, 16, 17, 5, 2, /* x */ 11
	};

	/**
	 * Plays the points in order: one for a set or remove, two for a move or jump. After every
	 * action exactly one side may act, or the game is over.
	 */
	private static MorrisGame play(MorrisGame game, int[]... scripts) throws Exception {
		for (int[] points : scripts) {
			int i = 0;
			while (i < points.length) {
				StoneColor color = game.isItTurnOfColor(W) ? W : B;
				switch (game.getState(color)) {
					case SET: game.setStone(points[i++]); break;
					case REMOVE: game.removeStone(points[i++]); break;
					case MOVE:
					case JUMP: game.moveStone(points[i], points[i + 1]); i += 2; break;
					default: fail("game over at action " + i);
				}
				assertOneSideActsOrOver(game);
			}
		}
		return game;
	}

	private static void assertOneSideActsOrOver(MorrisGame game) throws IllegalColorException {
		State white = game.getState(W);
		State black = game.getState(B);
		boolean over = white == State.WINNER || white == State.LOSER || white == State.DRAW;
		if (over) {
			assertTrue(white == State.DRAW ? black == State.DRAW : black == (white == State.WINNER ? State.LOSER : State.WINNER));
			assertFalse(game.isItTurnOfColor(W) || game.isItTurnOfColor(B));
		} else {
			assertTrue(game.isItTurnOfColor(W) != game.isItTurnOfColor(B));
			assertTrue((white == State.WAIT) != (black == State.WAIT));
		}
	}

	private static void assertIllegalMove(MorrisGame game, int from, int to) throws Exception {
		try {
			if (from == 0) {
				game.setStone(to);
			} else {
				game.moveStone(from, to);
			}
			fail("accepted " + from + " -> " + to);
		} catch (IllegalMoveException expected) {
		}
	}

	// --- mills and removing ---

	@Test
	public void closingAMillPutsTheMoverIntoRemove() throws Exception {
		MorrisGame game = play(new MorrisGame(), new int[] {1, 4, 2, 7, 3});
		assertEquals(State.REMOVE, game.getState(W));
		assertEquals(State.WAIT, game.getState(B));
		assertFalse(game.isValidSet(5));

		game.removeStone(4);
		assertEquals(State.WAIT, game.getState(W));
		assertEquals(State.SET, game.getState(B));
		assertEquals(8, game.getNumberOfStones(B));

		// a move into a mill does the same
		game = play(new MorrisGame(), OPENING, new int[] {2, 5, 20, 21, 5, 2});
		assertEquals(State.REMOVE, game.getState(W));
	}

	@Test
	public void aStoneInAMillIsProtectedUnlessAllAre() throws Exception {
		// black mill 4-5-6 takes white's 9, black 22 is free, white closes 1-2-3
		MorrisGame game = play(new MorrisGame(), new int[] {1, 4, 2, 5, 9, 6, 9, 24, 22, 3});
		assertEquals(State.REMOVE, game.getState(W));
		assertFalse(game.isValidRemove(4));
		assertTrue(game.isValidRemove(22));
		assertFalse(game.isValidRemove(24));
		assertFalse(game.isValidRemove(7));
		try {
			game.removeStone(5);
			fail("removed a stone of a mill");
		} catch (IllegalMoveException expected) {
		}

		// all black stones in a mill: any may go
		game = play(new MorrisGame(), new int[] {1, 4, 2, 5, 9, 6, 9, 3});
		assertTrue(game.isValidRemove(4));
	}

	@Test
	public void openAndClosedMillsAsTheHeuristicsCountThem() throws Exception {
		// white 1, 2 and 10: 1-10-22 is open, 1-2-3 is blocked by black 3
		MorrisGame game = play(new MorrisGame(), new int[] {1, 4, 2, 3, 10});
		assertEquals(1, game.getNumberOfLines(W, 2));
		assertEquals(0, game.getNumberOfLines(W, 3));
		play(game, new int[] {5, 22, /* x */ 5});
		assertEquals(0, game.getNumberOfLines(W, 2));
		assertEquals(1, game.getNumberOfLines(W, 3));
	}

	// --- set, move and jump ---

	@Test
	public void setRules() throws Exception {
		MorrisGame game = new MorrisGame();
		assertEquals(State.SET, game.getState(W));
		assertEquals(State.WAIT, game.getState(B));
		assertFalse(game.isValidSet(0));
		assertFalse(game.isValidSet(25));
		game.setStone(1);
		assertEquals(W, game.getStoneColor(1));
		assertEquals(9, game.getNumberOfStones(W));
		assertFalse(game.isValidSet(1));
		assertIllegalMove(game, 0, 1);
		assertFalse(game.isValidMove(1, 2));
		try {
			game.setStone(25);
			fail("set outside the board");
		} catch (IllegalPositionException expected) {
		}

		play(game, Arrays.copyOfRange(OPENING, 1, OPENING.length));
		assertEquals(State.MOVE, game.getState(W));
		assertFalse(game.isValidSet(6));
	}

	@Test
	public void moveRules() throws Exception {
		MorrisGame game = play(new MorrisGame(), OPENING);
		assertEquals(Arrays.asList(6, 13, 21), game.getPossibleMoves(14, W));
		assertTrue(game.getPossibleMoves(14, B).isEmpty());
		assertTrue(game.getPossibleMoves(3, W).isEmpty());
		assertTrue(game.isValidMove(14, 6));
		assertFalse(game.isValidMove(14, 9));
		assertFalse(game.isValidMove(1, 2));
		assertFalse(game.isValidMove(7, 8));
		assertIllegalMove(game, 14, 9);
		assertIllegalMove(game, 7, 8);
		try {
			game.moveStone(0, 5);
			fail("moved from outside the board");
		} catch (IllegalPositionException expected) {
		}
		try {
			game.getStoneColor(25);
			fail("read outside the board");
		} catch (IllegalPositionException expected) {
		}

		game.moveStone(14, 6);
		assertEquals(StoneColor.NONE, game.getStoneColor(14));
		assertEquals(W, game.getStoneColor(6));
		assertEquals(State.MOVE, game.getState(B));
	}

	@Test
	public void withThreeStonesASideJumps() throws Exception {
		MorrisGame game = play(new MorrisGame(), OPENING, Arrays.copyOf(WHITE_WINS, 16));
		assertEquals(3, game.getNumberOfStones(B));
		assertEquals(State.JUMP, game.getState(B));
		assertEquals(Arrays.asList(4, 5, 6, 7, 8, 9, 12, 13, 16, 17, 18, 20), game.getPossibleMoves(21, B));
		assertTrue(game.isValidMove(21, 6));
		game.moveStone(21, 16);
		// white, with nine stones, still only moves to neighbours
		assertFalse(game.isValidMove(2, 6));
	}

	// --- end of the game ---

	@Test
	public void aSideWithTwoStonesLoses() throws Exception {
		MorrisGame game = play(new MorrisGame(), OPENING, WHITE_WINS);
		assertEquals(2, game.getNumberOfStones(B));
		assertEquals(State.WINNER, game.getState(W));
		assertEquals(State.LOSER, game.getState(B));
		assertFalse(game.isValidMove(2, 5));
	}

	@Test
	public void aBlockedSideLoses() throws Exception {
		// after black's last set no white stone has an empty neighbour
		MorrisGame game = play(new MorrisGame(), new int[] {1, 2, 10, 11, 15, 12, 16, 13, 18, 14, 19, 22, 20, 17, 23, 21, 24});
		assertEquals(State.SET, game.getState(B));
		game.setStone(3);
		assertEquals(State.LOSER, game.getState(W));
		assertEquals(State.WINNER, game.getState(B));
	}

	@Test
	public void fiftyMovesWithoutRemovalDraw() throws Exception {
		// three moves, then white's removal starts the count again
		MorrisGame game = play(new MorrisGame(), OPENING, Arrays.copyOf(WHITE_WINS, 7));
		int[] shuffle = {21, 20, 14, 13, 20, 21, 13, 14};
		for (int i = 0; i < 12; i++) {
			play(game, shuffle);
		}
		play(game, new int[] {21, 20});
		assertEquals(State.MOVE, game.getState(W));
		play(game, new int[] {14, 13});
		assertEquals(State.DRAW, game.getState(W));
		assertEquals(State.DRAW, game.getState(B));
	}

	// --- turn and result as GameManager, BoardManager and Controller read them ---

	@Test
	public void turnAndResultAsTheManagersReadThem() throws Exception {
		MorrisGame game = new MorrisGame();
		for (StoneColor none : new StoneColor[] {StoneColor.NONE, null}) {
			try {
				game.getState(none);
				fail("state of " + none);
			} catch (IllegalColorException expected) {
			}
			try {
				game.isItTurnOfColor(none);
				fail("turn of " + none);
			} catch (IllegalColorException expected) {
			}
		}

		play(game, new int[] {1});
		// GameManager.whosTurn: black unless black waits; BoardManager.getAction: white unless
		// white waits; BoardManager.currentAction: black if it is black's turn
		assertEquals(B, game.getState(B) != State.WAIT ? B : W);
		assertEquals(State.SET, game.getState(W) != State.WAIT ? game.getState(W) : game.getState(B));
		assertTrue(game.isItTurnOfColor(B));

		play(game, Arrays.copyOfRange(OPENING, 1, OPENING.length), WHITE_WINS);
		// GameManager: black reported as LOSER, so a white human won
		assertEquals(State.LOSER, game.getState(B));
		// BoardManager and Controller: neither side's turn, so white is reported, as WINNER
		assertFalse(game.isItTurnOfColor(B));
		assertEquals(State.WINNER, game.getState(W));

		game.resetGame();
		assertEquals(State.SET, game.getState(W));
		assertEquals(9, game.getNumberOfStones(B));
		assertEquals(StoneColor.NONE, game.getStoneColor(1));
	}
}
