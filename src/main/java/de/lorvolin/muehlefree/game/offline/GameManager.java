/*
 * Holds one offline game of Morris between a human and the AI and wraps MorrisGame for the screens
 * that use it. whosTurn works out the active side from the two players' states. getAction,
 * getActiveSide, isHumanMove and didIWin all derive from it, so they follow the live game without
 * a stored turn. performMove applies an AIMove from either player and keeps two tallies beside the
 * game: stones placed per color and stones removed per color. The AI searches a clone of the game,
 * and whether the AI is to move is asked of the game through isItTurnOfColor.
 */
package de.lorvolin.muehlefree.game.offline;

import android.content.Context;
import android.content.SharedPreferences;

import de.lorvolin.muehlefree.Settings;
import de.lorvolin.muehlefree.game.SoundManager;
import de.lorvolin.muehlefree.interpreter.Action;
import de.lorvolin.muehlefree.zman.ai.AIMinimax;
import de.lorvolin.muehlefree.zman.ai.AIMove;
import de.lorvolin.muehlefree.zman.ai.Calculateable;
import de.lorvolin.muehlefree.zman.ai.HeuristicStrong;
import de.lorvolin.muehlefree.zman.ai.HeuristicTest;
import de.lorvolin.muehlefree.zman.ai.HeuristicWeak;
import de.lorvolin.muehlefree.zman.exception.IllegalColorException;
import de.lorvolin.muehlefree.zman.exception.IllegalMoveException;
import de.lorvolin.muehlefree.zman.exception.IllegalPositionException;
import de.lorvolin.muehlefree.zman.model.MorrisGame;
import de.lorvolin.muehlefree.zman.model.State;
import de.lorvolin.muehlefree.zman.model.StoneColor;

import java.util.ArrayList;

public class GameManager {
	private MorrisGame _game;
	private Calculateable _aiHandle;
	private StoneColor _aiColor;
	private StoneColor _humanColor;
    /**
     * Counts white stones taken off the board; performMove raises it when a side other than white
     * makes the removal.
     */
    int _removedWhites=0;
	int _removedBlacks=0;
	/**
	 * Stones placed so far, slot 0 for white and slot 1 for any other color; OfflineMoveAnimmation
	 * reads it to find the side button that was just used.
	 */
	private int[] _setCount = new int[2];
	private Context _context;
	private SoundManager _soundManager;
	
	/**
	 * Starts with the AI as black, no human color yet, level 1 and zero tallies, then plays the
	 * start sound.
	 */
	public GameManager (Context Context) {
		_aiColor = StoneColor.BLACK;
		_humanColor = null;
		_game = new MorrisGame();
		_game.resetGame();
		setAILevel(1);
		_setCount[0] = 0;
		_setCount[1] = 0;
		_context = Context;
		_soundManager = new SoundManager(_context);
		_soundManager.play(_context, SoundManager.BEGIN);
	}

	
    /**
     * Levels 2 and 3 pass the test or strong heuristic with 5 as the second argument; level 1 and
     * any other value fall back to the weak heuristic with 3.
     */
    public void setAILevel(int level) {
		switch (level) {
			case 2: _aiHandle = AIMinimax.getInstance(HeuristicTest.getInstance(),5); break;
			case 3: _aiHandle = AIMinimax.getInstance(HeuristicStrong.getInstance(),5); break;
			case 1: _aiHandle = AIMinimax.getInstance(HeuristicWeak.getInstance(),3);
					break;
			default:_aiHandle = AIMinimax.getInstance(HeuristicWeak.getInstance(),3); break;
		}
	}
	
	/**
	 * The state read belongs to the active side, so a win counts when that side is the human and
	 * reports WINNER, or when it is the AI and reports LOSER.
	 */
	public boolean didIWin() {
		return ((getAction() == State.WINNER) && (whosTurn().get_stoneColor() == get_humanColor())) 
			|| ((getAction() == State.LOSER) && (whosTurn().get_stoneColor() != get_humanColor()));
	}

    public AIMove getAIMove() {
    	return (_aiHandle.calculateNextMove(_game.clone()));
    }
	
    public void set_AIColor(StoneColor Color) {
		_aiColor = Color;
	}
    
    public StoneColor get_AIColor() {
		return _aiColor;
	}
	
	/**
	 * Returns false when the game rejects the AI color with IllegalColorException.
	 */
	public boolean isAIMove() {

		try {
			return _game.isItTurnOfColor(get_AIColor());
		} catch (IllegalColorException e) {
			e.printStackTrace();
		}

		return false;
	}
	
	public StoneColor get_humanColor() {
		return _humanColor;
	}

	public void set_humanColor(StoneColor Color) {
		_humanColor = Color;
	}
	
	/**
	 * Returns false when the game throws an illegal move or position exception, and true
	 * otherwise, also for actions no case handles; the set tally rises only after setStone
	 * returned without throwing.
	 */
	public boolean performMove(AIMove Move) {
		try {
			switch (Move.getAction()) {
				case SET: _game.setStone(Move.getTo()); increaseSetCount(Move.getActiveColor());	break; 
				case MOVE:
				case JUMP: _game.moveStone(Move.getFrom(),Move.getTo()); break;
				// The remove sound plays only for AI removals.
				// The remover is read before the removal passes the turn on.
				case REMOVE: if (!isHumanMove()) _soundManager.play(_context,SoundManager.REMOVE); StoneColor remover = getActiveSide(); _game.removeStone(Move.getTo()); if (remover == StoneColor.WHITE) _removedBlacks++; else _removedWhites++;break;
				default: break;
			}
		} catch (IllegalMoveException e) {
			return false;
		} catch (IllegalPositionException e) {
			return false;
		}
		return true;
	}

    /**
     * White maps to the white tally; any other value, NONE included, returns the black one.
     */
    public int removedStones(StoneColor Color) {
		if (Color == StoneColor.WHITE)
			return _removedWhites;
		
		return _removedBlacks;
	}
	
    /**
     * Black is reported whenever its state differs from WAIT, and only otherwise white.
     */
    public Action whosTurn() {
		Action Status = new Action();
		
		try {
			_game.getState(StoneColor.WHITE);
		} catch (IllegalColorException e) {
			e.printStackTrace();
		}
		
		try {
			if (_game.getState(StoneColor.BLACK) != State.WAIT) {
				Status.set_stoneColor(StoneColor.BLACK);
				Status.set_Action(_game.getState(StoneColor.BLACK));

			}
			else {
				Status.set_stoneColor(StoneColor.WHITE);
				Status.set_Action(_game.getState(StoneColor.WHITE));

			}
			
		} catch (IllegalColorException e) {
			e.printStackTrace();
		}
		return Status;
	}

    public State getAction() {
    	return whosTurn().get_Action();
    }
   
    /**
     * Any color other than black, including NONE or null, comes back as white.
     */
    public StoneColor lastActive(){
    	return (whosTurn().get_stoneColor() == StoneColor.BLACK)?StoneColor.BLACK:StoneColor.WHITE;
    }
    
    public int getMenLeft(StoneColor Color) {
		return _game.getNumberOfStones(Color);
    }

    public StoneColor getActiveSide() {
        return whosTurn().get_stoneColor();
    }
    
    /**
     * In the SET and REMOVE phases only the target spot is checked and from is ignored; any other
     * phase checks the move from from to to.
     */
    public boolean isValidMove(int from, int to) {
        if (getAction() == State.SET) {
        		return _game.isValidSet(to);
        }else if (getAction() == State.REMOVE) {
        	return _game.isValidRemove(to);
        }
        return _game.isValidMove(from, to);
    }
    
    public int getUserStonesIn(StoneColor Color) {
    	return _game.getNumberOfStones(Color);
    }
    
    public boolean isHumanMove() {
    	return whosTurn().get_stoneColor() != get_AIColor();
    }
    
    /**
     * Same indexing as _setCount: white reads slot 0, any other color slot 1.
     */
    public int getSetCount(StoneColor Color) {
    	if (Color == StoneColor.WHITE)
    		return _setCount[0];
    	else
    		return _setCount[1];
    }
    
    public void increaseSetCount(StoneColor Color) {
    	if (Color == StoneColor.WHITE)
    		_setCount[0]++;
    	else
    		_setCount[1]++;
    }
    
    public ArrayList<Integer> createHints (int spot, StoneColor StoneColor) {
    	return _game.getPossibleMoves(spot, StoneColor);
    }
    
    public boolean isWhiteMove() {
    	return getActiveSide() == StoneColor.WHITE;
    }
    
    /**
     * An invalid position is logged and reported as unoccupied.
     */
    public boolean isOccupied(int Position)
    {
		try 
		{
			if (_game.getStoneColor (Position) != StoneColor.NONE)
				return true;
		} 
		catch (IllegalPositionException e) 
		{
			e.printStackTrace();
		}
    
    	return false;
    }
    
    
    /**
     * The stored flag is negated, so with nothing saved the AI plays black, and saving true makes
     * the next call return false.
     */
    public boolean isAIBlack(Context context)  {
    	return !(context.getSharedPreferences(Settings.PREFS, Context.MODE_PRIVATE).getBoolean(Settings.AI_WAS_BLACK, false));
    }

    public void saveAiIsBlack(Context context, boolean aiIsBlack) {
		// commit writes the preference synchronously before returning.
		SharedPreferences.Editor ed = context.getSharedPreferences(Settings.PREFS, Context.MODE_PRIVATE).edit();
		ed.putBoolean(Settings.AI_WAS_BLACK, aiIsBlack);
		ed.commit();
    }
 }
