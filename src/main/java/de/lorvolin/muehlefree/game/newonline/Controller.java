/*
 * Drives one online match by linking touch input, the local BoardManager and a NewNetworkManager.
 * The constructor resets the board, builds the local and opponent Player from the match side and
 * registers network callbacks. Taps become MyMove objects: SET and REMOVE need one tap, while MOVE
 * and JUMP need a tap on an own stone, then a target. makeMove validates the move, applies it to
 * the board, sends own moves to the network and hands the move to the drawing listener. endMove
 * then announces the player change, may replay a queued opponent move and checks for a finished
 * game. The _ready flag blocks input while a move is being processed or while it is not the local
 * player's turn.
 */
package de.lorvolin.muehlefree.game.newonline;

import android.content.Context;
import android.widget.Toast;

import com.torvivex.ninemenmorris.R;

import de.lorvolin.muehlefree.MainActivity;
import de.lorvolin.muehlefree.boardView.helper.CoordHelper;
import de.lorvolin.muehlefree.lobby.UserManager;
import de.lorvolin.muehlefree.network.response.Match;
import de.lorvolin.muehlefree.network.response.UserData;
import de.lorvolin.muehlefree.zman.model.State;
import de.lorvolin.muehlefree.zman.model.StoneColor;

import java.util.ArrayList;

public class Controller {

    /**
     * Marks a spot of a MyMove that has not been chosen yet.
     */
    private static int EMPTYSPOT = -1;

    private BoardManager _game;
    private NewNetworkManager _network;
    /**
     * Input gate: blockUI clears it and freeUI sets it only on the local player's turn; userInput
     * ignores taps while it is false.
     */
    private boolean _ready = false;
    private Context _context;
    private MyMove _currentMove;
    private Player[] _player = new Player[2];
    private Match _match;
    private ViewOpponentChanged _oppChanged = null;

    private void setCurrentMove(MyMove currentMove) {
        this._currentMove = currentMove;
    }

    private MyMove getCurrentMove() {
        return _currentMove;
    }

    private void setCurrentMoveToWait(){
        // A WAIT state with both spots empty makes the next MOVE or JUMP tap count as a first
        // click.
        setCurrentMove(new MyMove(EMPTYSPOT, EMPTYSPOT, State.WAIT, _game.getActiveSide()));
    }

    public Controller(Context context, Match match) {
        _context = context;
        _game = new BoardManager();
        _network = new NewNetworkManager();
        // Reset must come before initPlayer, because reset empties the board's player list and
        // initPlayer then fills it through setPlayers.
        _game.reset();

        _match = match;

        initPlayer(match);

        addLsitener();
    }

    /**
     * Replaces only this array; the BoardManager keeps the players passed in by initPlayer.
     */
    public void setPlayer(Player[] players) {
        this._player = players;
    }

    public void pause() {
        if (_network != null && _network.isRunning()) {
            _network.pause();
        }
    }


    /**
     * Restarts the existing network manager if it has stopped, or creates one if none exists. A
     * NullPointerException from freeUI leaves the screen through MainActivity.popBackStack.
     */
    public void resume() {
        if (_network != null) {
            if (!_network.isRunning()) {
                _network.start(_context, _match);
            }
        } else {
            _network = new NewNetworkManager();
            _network.start(_context, _match);
        }
        try {
            freeUI();
        }catch(NullPointerException e){
            MainActivity.popBackStack(null);
        }
    }

    public void changeOpponent (UserData newOpp){
        // Renames and re-identifies every entry flagged as opponent; the local player is left
        // unchanged.
        for (int i = 0; i < _player.length; i++) {
            if (_player[i].isOpponent()){
                _player[i].set_name(newOpp.getUserName());
                _player[i].set_id(newOpp.getUserId());
            }
        }
    }

    private void initPlayer(Match match) {
        // Side "1" makes the opponent white and the local user black; any other value gives the
        // local user white.
        if (match.get_side().equals("1")) {
            _player[0] = new Player(match.getOpponent().getUserName(), StoneColor.WHITE, true, match.getOpponent().getCountryCode(), match.getOpponent().getRank(), match.getOpponent().getUserId());
            _player[1] = new Player(
                    UserManager.getInstance().getCurrentUser().getUserData().getUserName(),
                    StoneColor.BLACK,
                    false,
                    UserManager.getInstance().getCurrentUser().getUserData().getCountryCode(),
                    UserManager.getInstance().getCurrentUser().getUserData().getRank(),
                    UserManager.getInstance().getCurrentUser().getUserData().getUserId());
        } else {
            _player[1] = new Player(match.getOpponent().getUserName(), StoneColor.BLACK, true, match.getOpponent().getCountryCode(), match.getOpponent().getRank(), match.getOpponent().getUserId());
            _player[0] = new Player(
                    UserManager.getInstance().getCurrentUser().getUserData().getUserName(),
                    StoneColor.WHITE,
                    false,
                    UserManager.getInstance().getCurrentUser().getUserData().getCountryCode(),
                    UserManager.getInstance().getCurrentUser().getUserData().getRank(),
                    UserManager.getInstance().getCurrentUser().getUserData().getUserId());
        }
        _game.setPlayers(_player);
    }


    private boolean isReady() {
        return _ready;
    }

    private void blockUI() {
        _ready = false;
    }

    public void freeUI() {
        // When it is not the local turn, _ready keeps its earlier value.
        if (isMyMove()) {
            _ready = true;
        }
    }

    /**
     * Converts a tap to a board position and builds or completes the current move; returns early
     * without a move when only a stone is selected.
     */
    public void userInput(float x0, float y0) {

        if (!isReady()) {
            return;
        }
        if (!_game.isMyTurn()) {
            prompMessage(_context.getString(R.string.not_your_turn));
        }
        blockUI();


        // Placing and removing take one tap: spot1 is the tapped position and spot0 stays
        // EMPTYSPOT.
        if (_game.getAction() == State.SET || _game.getAction() == State.REMOVE) {
            setCurrentMove(
                    new MyMove(EMPTYSPOT,
                            CoordHelper.init().coordiantes2Position(x0, y0),
                            _game.getAction(),
                            _game.getActiveSide()
                    )
            );
        }
        if (_game.getAction() == State.JUMP || _game.getAction() == State.MOVE) {
            int spot = CoordHelper.init().coordiantes2Position(x0, y0);
            // Whether this is the first or second click is read from the current move's state,
            // which setCurrentMoveToWait sets back to WAIT after each move.
            if(getCurrentMove().getState() != State.JUMP && getCurrentMove().getState() != State.MOVE) {
                //1. Click

                if (isSpotOccupiedAndOwn(spot, _game.getActiveSide())) {
                    setCurrentMove(new MyMove(spot, EMPTYSPOT, _game.getAction(), _game.getActiveSide()));
                    highLighButton(spot);
                    if (_game.getAction() == State.MOVE) {

                        highLightMoves(spot);
                    } else {
                        highLightJumps(spot);
                    }
                }else{
                    // A tap on an empty or opposing spot with no stone selected only clears the
                    // selection.
                    setCurrentMoveToWait();
                }
                freeUI();
                return;
            }else{

                //2. Click
                if (isSpotOccupiedAndOwn(spot, _game.getActiveSide())) {
                    setCurrentMove(new MyMove(spot, EMPTYSPOT, _game.getAction(), _game.getActiveSide()));
                    highLighButton(spot);
                    if (_game.getAction() == State.MOVE) {

                        highLightMoves(spot);
                    } else {
                        highLightJumps(spot);
                    }
                    freeUI();
                    return;
                }else{
                    // Any other tap becomes the target, and control falls through to makeMove.
                    getCurrentMove().set_spot1(CoordHelper.init().coordiantes2Position(x0, y0));
                }
            }
        }


        makeMove(getCurrentMove());
    }


    private void highLightJumps(int spot) {
        if (_highlight != null) {
            _highlight.highlight(_game.getJumHintlist(spot));
        }
    }

    private void highLighButton (int spot){
        if (_highlightButton != null){
            _highlightButton.highlight(spot, getMyPlayer().get_color());
        }
    }


    private void highLightMoves(int spot) {
        if (_highlight != null) {
            _highlight.highlight(_game.createHints(spot, getCurrentMove().get_color()));
        }
    }

    private boolean isSpotOccupiedAndOwn(int spot, StoneColor player) {

        return _game.getStoneColorOfSpot(spot) == player;
    }

    private void resetHighlights() {
        if (_highlight != null) {
            _highlight.highlight(new ArrayList<Integer>());
        }
    }

    private void makeMove(MyMove m) {
        // When validation fails, the selection and highlights are cleared; when the board rejects
        // a move that passed validation, the current move is kept and input reopens.
        if (validateMove(m)) {
            //Local core call to process move and get new state
            if (!_game.performMove(_context, m)) {
                prompMessage("No valid move!");
                freeUI();
                return;
            } else {

                //Tell the other player about the new move
                if (m.get_color() == getMyPlayer().get_color()) {
                    // The flag is whether the board's phase after this move is REMOVE, which it is
                    // when the mover must now take a stone.
                    _network.sendMove(_context, m, _game.getAction() == State.REMOVE); //Netzwerk Call um Zug dem Gegner bekannt zu geben.
                }

                performMoveInUI(m); // Update and redraw all Stones on UI.

            }
        } else {
            prompMessage("No valid move!");
            setCurrentMoveToWait();
            resetHighlights();
            freeUI();
            return;
        }


    }

    public void endMove() { //Move is validated and can be performed for real
        // Reports the side and phase after the move, passes the finished move's spots to the
        // network manager, whose return value tells whether it was the local move, then clears the
        // selection.
        changePlayer(_game.getActiveSide(), _game.getAction());
        boolean wasMyMove = _network.madeMove(getCurrentMove().get_spot0(), getCurrentMove().get_spot1());
        setCurrentMoveToWait();

        if (_game.getActiveSide() == getOpponent().get_color()) {
            MyMove m = _network.nextMove();

            // The queued move's state and color are overwritten with the board's phase and the
            // opponent's color before it is replayed through makeMove.
            if (wasMyMove && m != null) {//Sometimes its nessesary to make two moves at once (e.g. it was a mill and a stone was removed. The Network-Core updates with both states)
                MyLogger.LogEvent("Its again the opponents move");
                m.setState(getAction());
                m.set_color(getOpponent().get_color());
                setCurrentMove(m);
                makeMove(m);
            }
        }

        checkForGameEnded();
    }


    public boolean isMyMove() {

        return _game.isMyTurn();
    }

    /**
     * WINNER and LOSER are read relative to the active side: WINNER with the local color active
     * sends won, while LOSER with the local color active sends lost. Each outcome flags the board
     * as over before reporting.
     */
    private void checkForGameEnded() {
        if (_game.getAction() == State.WINNER) {
            _game.setGameOver(true);
            if (_game.getActiveSide() == _game.get_myColor()) {
                _network.sendResult(_context, NewNetworkManager.RESULT.won, getOpponent().get_id());
                endGame(NewNetworkManager.RESULT.won);
            } else {
                _network.sendResult(_context, NewNetworkManager.RESULT.lost, getOpponent().get_id());
                endGame(NewNetworkManager.RESULT.lost);
            }
        } else if (_game.getAction() == State.DRAW) {
            _game.setGameOver(true);
            _network.sendResult(_context, NewNetworkManager.RESULT.draw, getOpponent().get_id());
            endGame(NewNetworkManager.RESULT.draw);
        } else if (_game.getAction() == State.LOSER) {
            _game.setGameOver(true);
            if (_game.getActiveSide() == _game.get_myColor()) {
                _network.sendResult(_context, NewNetworkManager.RESULT.lost, getOpponent().get_id());
                endGame(NewNetworkManager.RESULT.lost);
            } else {
                _network.sendResult(_context, NewNetworkManager.RESULT.won, getOpponent().get_id());
                endGame(NewNetworkManager.RESULT.won);
            }
        }
    }

    private void performMoveInUI(MyMove m) { //Drawing and animation of stone
        if (_performMoveAction != null) {
            MyLogger.LogEvent("Performing Move in UI BtNbr " + _game.getSetCount(m.get_color()));
            // Button index is the set count minus one: after a first SET the count is 1, so the
            // stone uses index 0; a MOVE keeps the count, so the index stays that of the last
            // placed stone.
            _performMoveAction.performMove(m, _game.getSetCount(m.get_color()) - 1);
        }
    }

    private boolean validateMove(MyMove m) {
        MyLogger.LogEvent("Is Valid Move?" + _game.isValidMove(m));
        MyLogger.LogEvent("Is Valid Move? from:" + m.get_spot0() + "  to:"+ m.get_spot1());

        return _game.isValidMove(m);
    }


    private void prompMessage(String message) {
        Toast.makeText(_context, message, Toast.LENGTH_SHORT).show();
    }

    public Player getPlayer(int i) {
        return _player[i];
    }

    //Event pool for listener calling
    public interface opponentSendChatListener {
        public void onOpponentSendChat(String message);
    }

    public interface ViewOpponentChanged{
        public void opponentChanged (UserData user);
    }

    public void setViewOpponentChangedListener (ViewOpponentChanged listener){
        _oppChanged = listener;
    }

    NewNetworkManager.OnOpponentChanged opponentChanged = new NewNetworkManager.OnOpponentChanged() {
        @Override
        public void opponentChanged(UserData newOpponent) {
            changeOpponent(newOpponent);
            if (_oppChanged != null) {
                _oppChanged.opponentChanged(newOpponent);
            }
        }
    };

    NewNetworkManager.OnOpponentMadeMove oppenentMovedListener = new NewNetworkManager.OnOpponentMadeMove() {
        @Override
        public void opponentMadeMove(MyMove m) {
            MyLogger.LogEvent("Opponent Made Move from: " + m.get_spot0() +"  to: " + m.get_spot1());
            MyLogger.LogEvent("Opponent Made Move color: " + m.get_color() +"  state: "+ m.getState());
            blockUI();
            // The phase and color sent by the network are replaced by the board's current phase
            // and the opponent's color before the move is applied.
            m.setState(_game.getAction());
            m.set_color(getOpponent().get_color());
            setCurrentMove(m);
            makeMove(m);
        }
    };

    NewNetworkManager.OnOpponentLeftGame opponentLeft = new NewNetworkManager.OnOpponentLeftGame() {
        @Override
        public void opponentLeftGame() {
            // Only notifies the listener; unlike endGame, it does not flag the board as over.
            if (_gameEndListener != null) {
                _gameEndListener.gameEnd(NewNetworkManager.RESULT.won);
            }
        }
    };

    NewNetworkManager.OnOwntLeftGame ownLeftListener = new NewNetworkManager.OnOwntLeftGame() {
        @Override
        public void ownLeftGame() {
            if (_gameEndListener != null) {
                _gameEndListener.gameEnd(NewNetworkManager.RESULT.lost);
            }
        }
    };


    private onPerformMoveAction _performMoveAction = null;

    //Event pool for listener calling
    public interface onPerformMoveAction {
        public void performMove(MyMove m, int buttonNbr);
    }

    private OnChangePlayer _changePlayerListener = null;

    //Event pool for listener calling
    public interface OnChangePlayer {
        public void changePlayer(StoneColor current, State currentAction);
    }

    private OnHighlightMoves _highlight = null;

    //Event pool for listener calling
    public interface OnHighlightMoves {
        public void highlight(ArrayList<Integer> spots);
    }

    private OnHighlightButton _highlightButton = null;

    //Event pool for listener calling
    public interface OnHighlightButton {
        public void highlight(int spot, StoneColor playerColor);
    }

    private onGameEnded _gameEndListener = null;


    //Event pool for listener calling
    public interface onGameEnded {
        public void gameEnd(NewNetworkManager.RESULT win);
    }

    private opponentSendChatListener chatListener = null;

    NewNetworkManager.OnOpponentWroteChat networkChatListener = new NewNetworkManager.OnOpponentWroteChat() {
        @Override
        public void opponentWorteChat(String message) {
            MyLogger.LogEvent("Opponent chatted " + message);
            if (chatListener != null) {
                chatListener.onOpponentSendChat(getOpponent().get_name() + ": " + message);
            }
        }
    };


    /**
     * Registers all five callbacks on the network manager created in the constructor.
     */
    private void addLsitener() {

        _network.addOpponentWroteChatListener(networkChatListener);
        _network.addOpponentLeftgameListener(opponentLeft);
        _network.addOwnLeftGameListener(ownLeftListener);
        _network.addOpponentMovedListener(oppenentMovedListener);
        _network.addOpponentChangedListener(opponentChanged);
    }

    public void setPerformMoveListener(onPerformMoveAction outSideAction) {
        this._performMoveAction = outSideAction;
    }

    public void setOnChangePlayerListener(OnChangePlayer action) {
        this._changePlayerListener = action;
    }

    public void setOnHighlightListener(OnHighlightMoves action) {
        this._highlight = action;
    }

    public void setOnHighLightButtonListener(OnHighlightButton action){
        this._highlightButton = action;
    }

    private void changePlayer(StoneColor c, State action) {
        if (_changePlayerListener != null) {
            _changePlayerListener.changePlayer(c, action);
        } else {
            MyLogger.LogError("Controller", "Unable to change player");
        }
    }

    public void setOnGameEndedListener(onGameEnded l) {
        _gameEndListener = l;
    }

    public void endGame(NewNetworkManager.RESULT gameResult) {
        if (_gameEndListener != null) {
            setGameOver(true);
            _gameEndListener.gameEnd(gameResult);
        }

    }

    public void sendChat(String message) {
        _network.sendChatMessage(_context, message, getOpponent().get_id());
    }

    public void setChatListener(opponentSendChatListener listener) {
        chatListener = listener;
    }

    public Player getOpponent() {
        for (Player p : _player
        ) {
            if (p.isOpponent()) {
                return p;
            }
        }
        // When no player matches, a new placeholder Player is built on each call.
        return new Player("Nicht vorhanden", "1", true, "de");
    }

    public Player getMyPlayer() {
        for (Player p : _player
        ) {
            if (!p.isOpponent()) {
                return p;
            }
        }
        return new Player("Nicht vorhanden", "1", true, "de");
    }


    public State getAction() {
        return _game.getAction();
    }

    public boolean isGameOver() {
        // A NullPointerException while reading the board counts as game over.
        try {
            return _game.isGameOver();
        } catch (NullPointerException e) {
            return  true;
        }
    }

    public void setGameOver(boolean gameOver) {

        try {
            _game.setGameOver(gameOver);

        } catch (NullPointerException e) {}
    }

    public BoardManager getGame() {
        return _game;
    }

    public void destroy() {
        // Leaves the network game only if it has not ended, then releases the AI through the
        // board.
        if (!isGameOver())
            _network.leaveGame(_context);

        _game.destroy();
    }

    public void leaveGame(){
        _network.leaveGame(_context);
    }


}
