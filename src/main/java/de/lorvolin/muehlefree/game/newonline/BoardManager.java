/*
 * Wraps a MorrisGame model and the two Player records of an online match, turning model state into
 * answers the controller needs: whose turn it is, the current phase, whether a move is valid, and
 * how many stones each side has placed or lost. performMove looks at the board's current phase to
 * decide whether a move places, moves, jumps or removes a stone, then updates the set count or
 * removal counters. The model only exists after reset, so reset must run before any query or move;
 * setPlayers then fills the player list that reset emptied.
 */
package de.lorvolin.muehlefree.game.newonline;

import android.content.Context;
import android.util.Log;

import de.lorvolin.muehlefree.interpreter.Action;
import de.lorvolin.muehlefree.zman.ai.AIMinimax;
import de.lorvolin.muehlefree.zman.ai.Calculateable;
import de.lorvolin.muehlefree.zman.ai.HeuristicWeak;
import de.lorvolin.muehlefree.zman.exception.IllegalColorException;
import de.lorvolin.muehlefree.zman.exception.IllegalMoveException;
import de.lorvolin.muehlefree.zman.exception.IllegalPositionException;
import de.lorvolin.muehlefree.zman.model.MorrisGame;
import de.lorvolin.muehlefree.zman.model.State;
import de.lorvolin.muehlefree.zman.model.StoneColor;

import java.util.ArrayList;

public class BoardManager {

    private MorrisGame _game;
    private ArrayList<Player> _players;

    private String debugtag = "NewOnlineManager";
    private double _scoreWin, _scoreLoose;
    private boolean isPlaying = false;

    private Calculateable _aiHandle;
    /**
     * Removal counters, raised by performMove on REMOVE and cleared by reset; _removedWhites
     * counts white stones taken off the board.
     */
    int _removedWhites = 0;
    int _removedBlacks = 0;

    private boolean _gameOver;

    public BoardManager() {

        _players = new ArrayList<>();
        _aiHandle = AIMinimax.getInstance(HeuristicWeak.getInstance(), 3);

    }

    /**
     * Replaces the model and empties the player list, so callers must call setPlayers again
     * afterwards.
     */
    public void reset() {
        Log.d("BoardManager", "resetting game");
        _game = new MorrisGame();
        _players = new ArrayList<>();
        _removedWhites = 0;
        _removedBlacks = 0;
        setGameOver(false);
    }

    /**
     * Appends to the current list rather than replacing it, so a second call without reset holds
     * four players; null clears the list instead.
     */
    public void setPlayers(Player[] p) {
        if (p == null) {
            _players = new ArrayList<>();
            return;
        }
        for (int i = 0; i < p.length; i++) {
            _players.add(p[i]);
        }
    }

    public boolean isPlaying(){
        return  isPlaying;
    }

    /**
     * Returns the color of the first player flagged as opponent, or null when no such player
     * exists.
     */
    public StoneColor get_OpponentColor(){
        for (Player  player: _players
        ) {
            if (player.isOpponent()){
                return player.get_color();
            }
        }
        return null;
    }

    /**
     * An IllegalColorException from the model is reported as not the opponent's turn.
     */
    public boolean is_OpponentMove() {
        try {
            return _game.isItTurnOfColor(get_OpponentColor());
        } catch (IllegalColorException e) {
            e.printStackTrace();
            return false;
        }
    }

    public StoneColor get_myColor() {
        for (Player  player: _players
        ) {
            if (!player.isOpponent()){
                return player.get_color();
            }
        }
        return null;
    }

    /**
     * The branch is chosen by getAction, the phase of the side that is not waiting, not by
     * m.getState(). It returns true in the default case too, where nothing changes, and false only
     * when the model throws.
     */
    public boolean performMove(Context context, MyMove m) {
        MyLogger.LogEvent("Trying to perform Move from: " + m.get_spot0() +"    to: " + m.get_spot1());
        try {
            MyLogger.LogEvent("Trying to perform Move with action " + getAction());
            switch (getAction()) {

                case SET:
                    // The set count is raised once the stone is placed.
                    _game.setStone(m.get_spot1());
                    increaseSetCount(m.get_color());
                    break;
                // JUMP falls through to MOVE, because both relocate a stone from spot0 to spot1
                // with moveStone.
                case JUMP:

                case MOVE:
                    _game.moveStone(m.get_spot0(), m.get_spot1());
                    break;
                case REMOVE:
                    _game.removeStone(m.get_spot1());
                    // The move's color is the remover, so a white removal takes a black stone and
                    // raises _removedBlacks.
                    if (m.get_color() == StoneColor.WHITE) {
                        _removedBlacks++;
                    } else _removedWhites++;
                    break;
                default:
                    //Not allowed here, do nothing
                    break;

            }
            return true;
        } catch (IllegalPositionException e) {
            MyLogger.LogError(debugtag, "IlleagalePosition move: " + m.getState() + " from: " + m.get_spot0() + "   to: " + m.get_spot1());

            return false;
        } catch (IllegalMoveException e) {

            MyLogger.LogError(debugtag, "IllegalMoveException move: " + m.getState() + " from: " + m.get_spot0() + "   to: " + m.get_spot1());
            return false;

        }
    }


    public boolean isMyTurn() {
        try {
            return _game.isItTurnOfColor(get_myColor());
        } catch (IllegalColorException e) {
            MyLogger.LogError(debugtag, "IllegalColor Exception in MyTurn");
            e.printStackTrace();
            return false;
        }
    }

    public boolean isGameOver() {
        // Combines the model's end states with the flag set through setGameOver, so either source
        // ends the game.
        return  (getAction() == State.WINNER || getAction() == State.DRAW || getAction() == State.LOSER || _gameOver);
    }


    public int removedStones(StoneColor c) {

        // Any color other than WHITE, NONE included, reads the black counter.
        return c == StoneColor.WHITE ? _removedWhites : _removedBlacks;
    }

    /**
     * Black is checked first, and white is assumed otherwise; returns null if the model rejects
     * the color.
     */
    public Action currentAction() {
        Action a = new Action();
        try {
            if (_game.isItTurnOfColor(StoneColor.BLACK)) {
                a.set_stoneColor(StoneColor.BLACK);
                a.set_Action(_game.getState(StoneColor.BLACK));
            } else {
                a.set_stoneColor(StoneColor.WHITE);
                a.set_Action(_game.getState(StoneColor.WHITE));
            }
            return a;
        } catch (IllegalColorException e) {
            MyLogger.LogError(debugtag, "IllegalColor in currentAction");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Gives the phase of whichever side is not waiting: with white in WAIT and black in SET the
     * result is SET, while any non-WAIT white state wins over black's.
     */
    public State getAction() {
        try {
            if (_game.getState(StoneColor.WHITE) != State.WAIT) {
                return _game.getState(StoneColor.WHITE);
            } else return _game.getState(StoneColor.BLACK);
        } catch (IllegalColorException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setScoreWin(String w) {
        // Double.parseDouble throws NumberFormatException for non-numeric text and
        // NullPointerException for null.
        _scoreWin = Double.parseDouble(w);
    }

    public void setScoreLoose(String l) {
        _scoreLoose = Double.parseDouble(l);
    }

    public double getScoreWin() {
        return _scoreWin;
    }

    public double getScoreLoose() {
        return _scoreLoose;
    }

    public int getMenLeft(StoneColor c) {
        return _game.getNumberOfStones(c);
    }

    public StoneColor getActiveSide() {
        return this.currentAction().get_stoneColor();
    }


    /**
     * SET and REMOVE check only the target spot1; every other phase, JUMP included, goes to the
     * model's from/to check.
     */
    public boolean isValidMove(MyMove m) {
        MyLogger.LogEvent("Check Validity " + m.get_spot0());
        MyLogger.LogEvent("Check Validity " + m.get_spot1());
        if (getAction() == State.SET) {
            return (_game.isValidSet(m.get_spot1()));
        } else if (getAction() == State.REMOVE) {
            return _game.isValidRemove(m.get_spot1());
        } else return _game.isValidMove(m.get_spot0(), m.get_spot1());
    }

    public int getUserStonesIn(StoneColor color) {
        return _game.getNumberOfStones(color);
    }

    /**
     * Reads the first player whose color matches, and returns 0 when none does.
     */
    public int getSetCount(StoneColor c) {
        for (Player p : _players
        ) {
            if (p.get_color() == c) {
                return p.get_stonesSet();
            }
        }
        return 0;
    }

    public void increaseSetCount(StoneColor c) {
        for (Player p : _players
        ) {
            if (p.get_color() == c) {
                p.increment_setCount();
                break;
            }
        }
    }

    public ArrayList<Integer> createHints(int spot, StoneColor c) {

        return _game.getPossibleMoves(spot, c);

    }

    // Every free spot except the selected one is a valid jump target
    public ArrayList<Integer> getJumHintlist(int spot) {
        ArrayList<Integer> g = new ArrayList<>();
        // Checks board indices 0 through 24 in turn.
        for (int i = 0; i < 25; i++) {
            if (i != spot  && !isOccupied(i)) {
                g.add(i);
            }
        }

        return g;
    }


    /**
     * An IllegalPositionException is logged and the spot is reported as not occupied.
     */
    public boolean isOccupied(int spot) {
        try {
            return _game.getStoneColor(spot) != StoneColor.NONE;
        } catch (IllegalPositionException e) {
            MyLogger.LogError(debugtag, "IllegalPosition in isOccupied on spot: " + spot);
            return false;
        }
    }

    /**
     * Returns null instead of a color when the model rejects the position.
     */
    public StoneColor getStoneColorOfSpot(int spot) {
        try {
            return _game.getStoneColor(spot);
        } catch (IllegalPositionException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setGameOver(boolean over) {
        _gameOver = over;
    }

    public void destroy() {
        // A static call on AIMinimax, not on the _aiHandle field of this instance.
        AIMinimax.destroy();
    }





}
