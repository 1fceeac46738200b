package de.lorvolin.muehlefree.zman.ai;

import de.lorvolin.muehlefree.zman.exception.IllegalColorException;
import de.lorvolin.muehlefree.zman.model.ModelAIInterface;
import de.lorvolin.muehlefree.zman.model.State;
import de.lorvolin.muehlefree.zman.model.StoneColor;

/**
 * Mill heuristic class.
 */
public class HeuristicNormal extends Heuristic {
	/**
	 * Created eagerly when the class loads; the private constructor keeps this the only instance.
	 */
	private static HeuristicNormal instance = new HeuristicNormal();
	
	private HeuristicNormal() {}
	
	public static HeuristicNormal getInstance() {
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
		// The result is from black's side: positive favours black, negative favours white. One
		// stone is worth 10,000, so it outweighs up to 142 extra possible moves at weight 70.
		int blackMoves  = maii.getNumberOfPossibleMoves(StoneColor.BLACK);
		int blackStones = maii.getNumberOfStones(StoneColor.BLACK);
		int blackOpenMills = getNumberOfOpenMills(maii, StoneColor.BLACK);
		int blackClosedMills = getNumberOfClosedMills(maii, StoneColor.BLACK);
		
		int whiteMoves  = maii.getNumberOfPossibleMoves(StoneColor.WHITE);
		int whiteStones = maii.getNumberOfStones(StoneColor.WHITE);
		int whiteOpenMills = getNumberOfOpenMills(maii, StoneColor.WHITE);
		int whiteClosedMills = getNumberOfClosedMills(maii, StoneColor.WHITE);
		
		int blackAllMoves = maii.getNumberOfPotentialMoves(StoneColor.BLACK);
		int whiteAllMoves = maii.getNumberOfPotentialMoves(StoneColor.WHITE);
		
		int POSS_MOVES_WEIGHT;
		int STONES_WEIGHT = 10_000;
		int O_MILLS_WEIGHT_B = 200;
		int C_MILLS_WEIGHT_B = 100;
		int O_MILLS_WEIGHT_W = 200;
		int C_MILLS_WEIGHT_W = 100;
		int ALL_MOVES_WEIGHT = 30;
		int BLACK_PREMIUM = 0;
		int WINNER_SCORE = 1_000_000;
		
		try {
			// the mill weights depend on whose turn it is
			if(maii.isItTurnOfColor(StoneColor.BLACK)) 			{
				// With black to move, black's open mills count 320 and closed 20, and white's
				// count 420 and 40. If neither colour is to move, all stay at 200 and 100.
				O_MILLS_WEIGHT_B += 120;
				C_MILLS_WEIGHT_B -= 80;
				O_MILLS_WEIGHT_W += 220;
				C_MILLS_WEIGHT_W -= 60;
			} else if (maii.isItTurnOfColor(StoneColor.WHITE))	{
				O_MILLS_WEIGHT_W += 120;
				C_MILLS_WEIGHT_W -= 80;
				O_MILLS_WEIGHT_B += 220;
				C_MILLS_WEIGHT_B -= 60;
			}
			
			// If getState throws here, the turn weights already applied are kept, but no winner
			// premium is added.
			if(maii.getState(StoneColor.BLACK) == State.WINNER) {
				BLACK_PREMIUM += WINNER_SCORE;
			} else if(maii.getState(StoneColor.WHITE) == State.WINNER) {
				BLACK_PREMIUM -= WINNER_SCORE;
			}
			
		} catch(IllegalColorException e) {
			/* we do not really care about this exception -> has just no effected on the evaluation */
		}
		
		// Assigned after the try so that an IllegalColorException cannot leave it unset.
		POSS_MOVES_WEIGHT = 70;
		
		int blackScore = 	(blackMoves * POSS_MOVES_WEIGHT) + (blackStones * STONES_WEIGHT) +
							(blackOpenMills * O_MILLS_WEIGHT_B) + (blackClosedMills * C_MILLS_WEIGHT_B) +
							(blackAllMoves * ALL_MOVES_WEIGHT) + BLACK_PREMIUM;
		int whiteScore = 	(whiteMoves * POSS_MOVES_WEIGHT) + (whiteStones * STONES_WEIGHT) +
							(whiteOpenMills * O_MILLS_WEIGHT_W) + (whiteClosedMills * C_MILLS_WEIGHT_W) +
							(whiteAllMoves * ALL_MOVES_WEIGHT);
		
		// Example: counts are equal except black has one more stone and two more possible moves,
		// so 10,000 + 140 = 10,140.
		return blackScore - whiteScore;
	}
}
