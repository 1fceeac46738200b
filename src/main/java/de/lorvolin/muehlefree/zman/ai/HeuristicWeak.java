/*
 * Scores a mill position as one int that is positive when it favours black, from weighted counts
 * of possible moves, stones, open mills and closed mills for each colour. Unlike HeuristicStrong,
 * it has no potential-move term. Each colour keeps its own premium: a colour in the REMOVE state
 * gains 100_000 and a winner gains 1_000_000. The turn shifts the mill weights.
 */
package de.lorvolin.muehlefree.zman.ai;

import de.lorvolin.muehlefree.zman.exception.IllegalColorException;
import de.lorvolin.muehlefree.zman.model.ModelAIInterface;
import de.lorvolin.muehlefree.zman.model.State;
import de.lorvolin.muehlefree.zman.model.StoneColor;

/**
 * Mill heuristic class.
 */
public class HeuristicWeak extends Heuristic {
	/**
	 * Created when the class loads; the private constructor makes it the only instance, served by
	 * getInstance.
	 */
	private static HeuristicWeak instance = new HeuristicWeak();
	
	private HeuristicWeak() {}
	
	public static HeuristicWeak getInstance() {
		return instance;
	}
	
	/**
	 * Evaluates the given position from black's point of view.
	 * 
	 * @param maii    the model the is to evaluate
	 * @return score on this position
	 */
	@Override
	public int evaluateBoard(ModelAIInterface maii) {
		int blackPossibleMoves  = maii.getNumberOfPossibleMoves(StoneColor.BLACK);
		int blackStones = maii.getNumberOfStones(StoneColor.BLACK);
		int blackOpenMills = getNumberOfOpenMills(maii, StoneColor.BLACK);
		int blackClosedMills = getNumberOfClosedMills(maii, StoneColor.BLACK);
		
		int whitePossibleMoves  = maii.getNumberOfPossibleMoves(StoneColor.WHITE);
		int whiteStones = maii.getNumberOfStones(StoneColor.WHITE);
		int whiteOpenMills = getNumberOfOpenMills(maii, StoneColor.WHITE);
		int whiteClosedMills = getNumberOfClosedMills(maii, StoneColor.WHITE);
		
		// Only 25 per possible move, so stone count and the premiums dominate the score.
		int POSS_MOVES_WEIGHT = 25;
		int STONES_WEIGHT = 10_000;
		int O_MILLS_WEIGHT_BLACK = 200;
		int C_MILLS_WEIGHT_BLACK = 100;
		int O_MILLS_WEIGHT_WHITE = 200;
		int C_MILLS_WEIGHT_WHITE = 100;
		int BLACK_PREMIUM = 0;
		int WHITE_PREMIUM = 0;
		int WINNER_SCORE = 1_000_000;
		int LOSER_SCORE = 100_000;
		
		try {
			// The else-if means white's REMOVE state is checked only when black is not in REMOVE,
			// so at most one colour gets the 100_000.
			if(maii.getState(StoneColor.BLACK) == State.REMOVE ) {
				BLACK_PREMIUM += LOSER_SCORE;
			} else if (maii.getState(StoneColor.WHITE) == State.REMOVE) {
				WHITE_PREMIUM += LOSER_SCORE;
			}
			
			// Black to move: black's mills weigh 320 open and 20 closed, white's 640 and 40.
			if(maii.isItTurnOfColor(StoneColor.BLACK)) 			{
				O_MILLS_WEIGHT_BLACK += 120;
				C_MILLS_WEIGHT_BLACK -= 80;
				O_MILLS_WEIGHT_WHITE += 440;
				C_MILLS_WEIGHT_WHITE -= 60;
			} else if (maii.isItTurnOfColor(StoneColor.WHITE))	{
				O_MILLS_WEIGHT_WHITE += 120;
				C_MILLS_WEIGHT_WHITE -= 80;
				O_MILLS_WEIGHT_BLACK += 440;
				C_MILLS_WEIGHT_BLACK -= 60;
			}
			
			if(maii.getState(StoneColor.BLACK) == State.WINNER) {
				BLACK_PREMIUM += WINNER_SCORE;
			} else if(maii.getState(StoneColor.WHITE) == State.WINNER) {
				// White's win goes into its own premium and is subtracted at the end, so the
				// result is the same as lowering black's score.
				WHITE_PREMIUM += WINNER_SCORE;
			}
		} catch(IllegalColorException e) {
			/* we do not really care about this exception -> has just no effected on the evaluation */
		}
		
		/*
		 * OPEN_MILLS_WIGHT:
		 * other => 200
		 * other_oppoent = mover => + 440 = 640
		 */
		
		int blackScore = 	(blackPossibleMoves * POSS_MOVES_WEIGHT) + (blackStones * STONES_WEIGHT) +
							(blackOpenMills * O_MILLS_WEIGHT_BLACK) + (blackClosedMills * C_MILLS_WEIGHT_BLACK) +
							BLACK_PREMIUM;
		int whiteScore = 	(whitePossibleMoves * POSS_MOVES_WEIGHT) + (whiteStones * STONES_WEIGHT) +
							(whiteOpenMills * O_MILLS_WEIGHT_WHITE) + (whiteClosedMills * C_MILLS_WEIGHT_WHITE) +
							WHITE_PREMIUM;
		
		return blackScore - whiteScore;
	}
}
