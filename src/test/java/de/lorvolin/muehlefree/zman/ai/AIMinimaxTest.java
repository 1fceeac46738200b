/*
 * These tests check AIMinimax against a reference search. The helpers list legal moves by asking
 * MorrisGame about every from and to pair, apply a move the way the game manager does, and run
 * plain minimax in which black maximises and white minimises. The tests compare the value of the
 * AI's choice with the reference, run the AI against itself and check that every action is legal,
 * and test small setting-phase positions where a mill must be closed or blocked.
 */
package de.lorvolin.muehlefree.zman.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.lorvolin.muehlefree.zman.model.MorrisGame;
import de.lorvolin.muehlefree.zman.model.State;
import de.lorvolin.muehlefree.zman.model.StoneColor;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Random;

public class AIMinimaxTest {

	@After
	public void tearDown() {
		AIMinimax.destroy();
	}

	/**
	 * Applies the move the way GameManager.performMove does.
	 */
	private static void perform(MorrisGame game, AIMove move) throws Exception {
		// A set or removal needs only the target; every other action moves a stone from one point
		// to another, jumps included.
		switch (move.getAction()) {
			case SET: game.setStone(move.getTo()); break;
			case REMOVE: game.removeStone(move.getTo()); break;
			default: game.moveStone(move.getFrom(), move.getTo()); break;
		}
	}

	/**
	 * NONE means neither side may act, so the game is over; the self-play loop stops on it.
	 */
	private static StoneColor sideToAct(MorrisGame game) throws Exception {
		return game.isItTurnOfColor(StoneColor.WHITE) ? StoneColor.WHITE
				: game.isItTurnOfColor(StoneColor.BLACK) ? StoneColor.BLACK : StoneColor.NONE;
	}

	/**
	 * Every action of the side to act, found by asking the game point by point.
	 */
	private static ArrayList<AIMove> legalMoves(MorrisGame game, StoneColor color) throws Exception {
		ArrayList<AIMove> moves = new ArrayList<AIMove>();
		State state = game.getState(color);
		// A from of 0 stands for a set or removal, which names only a target; from 1 to 24 stands
		// for a move between board points.
		for (int from = 0; from <= 24; from++) {
			for (int to = 1; to <= 24; to++) {
				// Because && binds tighter than ||, this reads as either a set or removal at from
				// 0, or a valid move from a board point.
				if (from == 0 && (state == State.SET ? game.isValidSet(to) : state == State.REMOVE && game.isValidRemove(to))
						|| from > 0 && game.isValidMove(from, to)) {
					moves.add(new AIMove(color, state, from, to));
				}
			}
		}
		return moves;
	}

	/**
	 * Full minimax without pruning, for positions where the game cannot end within the depth.
	 */
	private static int minimax(MorrisGame game, Heuristic heuristic, int depth) throws Exception {
		StoneColor color = sideToAct(game);
		if (depth == 0) {
			return heuristic.evaluateBoard(game);
		}
		boolean black = color == StoneColor.BLACK;
		// Black starts from the lowest int and white from the highest; if a side has no legal
		// move, that start value is returned unchanged.
		int best = black ? Integer.MIN_VALUE : Integer.MAX_VALUE;
		for (AIMove move : legalMoves(game, color)) {
			MorrisGame next = game.clone();
			perform(next, move);
			int score = minimax(next, heuristic, depth - 1);
			best = black ? Math.max(best, score) : Math.min(best, score);
		}
		return best;
	}

	@Test
	public void findsTheMinimaxValue() throws Exception {
		// positions of the setting phase, reached by random play
		Random random = new Random(7);
		MorrisGame game = new MorrisGame();
		for (int ply = 0; ply < 16; ply++) {
			// This runs on plies 0, 3, 6, 9, 12 and 15, all within the 18 sets, so each depth-3
			// search stays in the setting phase.
			if (ply % 3 == 0) {
				for (Heuristic heuristic : new Heuristic[] {HeuristicWeak.getInstance(), HeuristicStrong.getInstance()}) {
					MorrisGame next = game.clone();
					// The AI searches a clone, so nothing it does to its argument can change the
					// game being compared.
					perform(next, AIMinimax.getInstance(heuristic, 3).calculateNextMove(game.clone()));
					// The move is optimal if the value after it, searched one ply less, equals the
					// depth-3 value of the position; ties between equal moves pass.
					assertEquals(minimax(game, heuristic, 3), minimax(next, heuristic, 2));
				}
			}
			ArrayList<AIMove> moves = legalMoves(game, sideToAct(game));
			// A random legal move with a fixed seed advances the game the same way on every run.
			perform(game, moves.get(random.nextInt(moves.size())));
		}
	}

	@Test
	public void playsOnlyLegalMovesOfTheSideToAct() throws Exception {
		// the offline game's AI against itself until the game ends
		Calculateable ai = AIMinimax.getInstance(HeuristicWeak.getInstance(), 3);
		MorrisGame game = new MorrisGame();
		int plies = 0;
		while (sideToAct(game) != StoneColor.NONE) {
			StoneColor color = sideToAct(game);
			State state = game.getState(color);
			AIMove move = ai.calculateNextMove(game.clone());
			// The AI must act for the side to act and with that side's current action, not just
			// choose a legal point.
			assertEquals(color, move.getActiveColor());
			assertEquals(state, move.getAction());
			if (state == State.SET) {
				assertTrue(game.isValidSet(move.getTo()));
			} else if (state == State.REMOVE) {
				assertTrue(game.isValidRemove(move.getTo()));
			} else {
				assertTrue(game.isValidMove(move.getFrom(), move.getTo()));
			}
			perform(game, move);
			plies++;
		}
		// The 18 sets alone make 18 plies, so the game must last longer than that.
		assertTrue(plies > 18);
	}

	@Test
	public void blocksTheOpponentsMill() throws Exception {
		// only a look at white's answer shows that black must take 3
		for (Heuristic heuristic : new Heuristic[] {HeuristicWeak.getInstance(), HeuristicNormal.getInstance(), HeuristicStrong.getInstance(), HeuristicTest.getInstance()}) {
			MorrisGame game = new MorrisGame();
			// White sets 1 and 2, with black's 4 in between, so white threatens 1-2-3 and black is
			// to set.
			for (int p : new int[] {1, 4, 2}) {
				game.setStone(p);
			}
			assertEquals(3, AIMinimax.getInstance(heuristic, 3).calculateNextMove(game).getTo());
		}
	}

	@Test
	public void closesAMillWhenItCan() throws Exception {
		for (Heuristic heuristic : new Heuristic[] {HeuristicWeak.getInstance(), HeuristicNormal.getInstance(), HeuristicStrong.getInstance(), HeuristicTest.getInstance()}) {
			// black (maximising) has 4 and 5 and is to set; white threatens 1-2-3
			MorrisGame game = new MorrisGame();
			// White has 1, 2 and 20 and black has 4 and 5; closing 4-5-6 at 6 must beat blocking
			// at 3.
			for (int p : new int[] {1, 4, 2, 5, 20}) {
				game.setStone(p);
			}
			Calculateable ai = AIMinimax.getInstance(heuristic, 3);
			AIMove move = ai.calculateNextMove(game.clone());
			assertEquals(State.SET, move.getAction());
			assertEquals(6, move.getTo());
			perform(game, move);
			move = ai.calculateNextMove(game.clone());
			// The mill earns a removal, and the removed stone must be white.
			assertEquals(State.REMOVE, move.getAction());
			assertEquals(StoneColor.WHITE, game.getStoneColor(move.getTo()));

			// white (minimising) has 1 and 2 and is to set; black threatens 4-5-6
			game = new MorrisGame();
			// Black's extra stone on 13 makes it white's turn, and white must complete 1-2-3 at 3
			// rather than block 6.
			for (int p : new int[] {1, 4, 2, 5, 20, 13}) {
				game.setStone(p);
			}
			move = ai.calculateNextMove(game.clone());
			assertEquals(StoneColor.WHITE, move.getActiveColor());
			assertEquals(3, move.getTo());
		}
	}
}
