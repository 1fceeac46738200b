/*
 * Keeps an online match in sync with the server by polling and sends this player's moves, chat,
 * results and leaving. start sets the running flag and posts the first poll to a Handler bound to
 * the calling thread's Looper. pollThis sends one combined request for game state, moves and chat.
 * pollListener dispatches the response to the registered listeners, then nextPoll schedules the
 * next poll so polls start at least POLLTIME apart. The loop continues while _matchRunning is
 * true. Received moves are parsed into _oppponentMoveList, where nextMove and madeMove read and
 * consume them.
 */
package de.lorvolin.muehlefree.game.newonline;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import de.lorvolin.muehlefree.lobby.UserManager;
import de.lorvolin.muehlefree.network.PostBaseTask;
import de.lorvolin.muehlefree.network.SendNow;
import de.lorvolin.muehlefree.network.response.ChatMessage;
import de.lorvolin.muehlefree.network.response.Match;
import de.lorvolin.muehlefree.network.response.NetworkMove;
import de.lorvolin.muehlefree.network.response.Response;
import de.lorvolin.muehlefree.network.response.ResponseStatus;
import de.lorvolin.muehlefree.network.response.UserData;
import de.lorvolin.muehlefree.newnetwork.request.MyRequest;
import de.lorvolin.muehlefree.newnetwork.request.RChatMessage;
import de.lorvolin.muehlefree.newnetwork.request.RGameStateMessages;
import de.lorvolin.muehlefree.newnetwork.request.RLeaveGame;
import de.lorvolin.muehlefree.newnetwork.request.RMove;
import de.lorvolin.muehlefree.newnetwork.request.RMoves;
import de.lorvolin.muehlefree.newnetwork.request.RReportGameResult;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NewNetworkManager {
    /**
     * Minimum time in milliseconds between the start of one poll and the start of the next.
     */
    private static final int POLLTIME = 1500;

    Context _context;
    private Handler handler;
    private PollGameData poller;

    private Match _match;

    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private OnOpponentLeftGame opponentLeftListener = null;
    private OnOpponentMadeMove opponentMovedListener = null;
    private OnOpponentWroteChat opponentWroteListener = null;
    private OnOpponentChanged opponentChangedListener = null;
    private OnConnectionLostListener connectionError = null;
    private OnOwntLeftGame ownLeftListener = null;

    /**
     * Holds a queued remove as "a;b:" until the next non-remove move is sent with it.
     */
    private String sendCue = "";

    /**
     * Gates polling: once false, the next nextPoll returns and the loop stops after the pending
     * response.
     */
    private boolean _matchRunning = false;

    /**
     * Every outcome, success or failure, calls nextPoll, so a failed poll is simply retried after
     * the interval.
     */
    UserManager.BackgroundTaskListener pollListener = new UserManager.BackgroundTaskListener() {

        @Override
        public void onTaskSucceeded(Response response) {
            appendLog(response.toJSON());

            if (response.get_moves() != null && !response.get_moves().get_moves().isEmpty()) {
                // Moves are handed to moveInput in the order the server lists them.
                for (NetworkMove move : response.get_moves().get_moves()
                        ) {
                    moveInput(move.get_moveString());
                }
            }

            if (response.get_chatMessages() != null) {
                for (ChatMessage message : response.get_chatMessages().get_chatMessages()
                        ) {
                    // Called without a null check, so a chat listener must be registered before
                    // chat can arrive.
                    opponentWroteListener.opponentWorteChat(message.get_chatMessages());
                }
            }

            if (response.get_gameStateMessages() != null) {
                if (response.get_gameStateMessages().opponentHasChanged()) {
                    Log.i("Opponent changed", response.get_gameStateMessages().get_newOpponent().toString());

                    if (opponentChangedListener != null) {
                        opponentChangedListener.opponentChanged(response.get_gameStateMessages().get_newOpponent());
                    }
                }
                // An opponent disconnect and a regular leave both trigger the same
                // opponentLeftGame callback.
                if (response.get_gameStateMessages().isOpponentDsiconnected()) {
                    if (opponentLeftListener != null) {
                        opponentLeftListener.opponentLeftGame();
                    }
                }

                if (response.get_gameStateMessages().regularLeftGame()) {
                    if (opponentLeftListener != null) {
                        opponentLeftListener.opponentLeftGame();
                    }
                }
                if (response.get_gameStateMessages().isOwnDsiconnected()) {
                    if (ownLeftListener != null) {
                        ownLeftListener.ownLeftGame();
                    }
                }
            }


            nextPoll();
        }

        @Override
        public void onTaskFailed(ResponseStatus status) {
            appendLog("Poller Task Failed");
            nextPoll();
        }

        @Override
        public void onTaskCancelled() {
            appendLog("Poller Task Cancelled");
            nextPoll();
        }

        @Override
        public void onConnectionTimeout() {
            appendLog("Poller Task Connection Timeout");
            nextPoll();
        }
    };
    /**
     * appendLog writes nothing unless this is true.
     */
    boolean logIt = false;
    /**
     * Opponent moves from the latest moveInput, in order; madeMove removes them as they are
     * applied.
     */
    ArrayList<MyMove> _oppponentMoveList = new ArrayList<>();

    public void setOnConnectionLost(OnConnectionLostListener listener) {
        connectionError = listener;
    }

    public void addOpponentWroteChatListener(OnOpponentWroteChat listener) {
        opponentWroteListener = listener;
    }

    public void addOpponentMadeMoveListener(OnOpponentMadeMove listener) {
        opponentMovedListener = listener;
    }

    public void addOpponentLeftgameListener(OnOpponentLeftGame listener) {
        opponentLeftListener = listener;
    }

    public void addOwnLeftGameListener(OnOwntLeftGame ownLeftListener) {
        this.ownLeftListener = ownLeftListener;
    }

    /**
     * Sets the same field as addOpponentMadeMoveListener, so whichever is called last wins.
     */
    public void addOpponentMovedListener(OnOpponentMadeMove listener) {
        opponentMovedListener = listener;
    }

    public void addOpponentChangedListener(OnOpponentChanged listener) {
        opponentChangedListener = listener;
    }

    public enum RESULT {
        won,
        draw,
        lost,
    }

    public void sendChatMessage(Context context, final String message, String opponentId) {
        MyLogger.LogEvent("Trying to send chat to " + opponentId + " message: " + message);
        RChatMessage chatMesson = new RChatMessage(opponentId, message);
        new SendNow(context, chatMesson).send();
    }

    /**
     * Example: sendMove(remove -1;12, true) then sendMove(move 4;7, false) sends "-1;12:4;7" as
     * one RMove and clears the cue. A move alone with an empty cue sends just "4;7". A second
     * remove before a move replaces the cue instead of adding to it.
     */
    public void sendMove(Context context, final MyMove myMove, boolean removed) {
        if (removed) {
            // a remove is queued and sent together with the following move
            MyLogger.LogError("SENDING", "SENDING REMOVE IN NETWORK " + myMove.get_spot0() + ";" + myMove.get_spot1() + " with state " + "remove");
            sendCue = moveToString(myMove) + ":";
        } else {
            sendCue = sendCue + moveToString(myMove);
            RMove move = new RMove(sendCue, _match.get_gameId());
            new SendNow(context, move).send();
            MyLogger.LogError("SENDING", "SENDING MOVE IN NETWORK " + myMove.get_spot0() + ";" + myMove.get_spot1());
            sendCue = "";
        }
    }


    /**
     * On failure, cancel or timeout it calls itself again to resend; only on success does it call
     * stop, which also sends the leave request.
     */
    public void sendResult(final Context context, final RESULT gameResult, final String opponentId) {
        MyRequest request = new MyRequest(context);
        request.addRequest(new RReportGameResult("" + opponentId, gameResult.toString(), _match.get_gameId()));

        UserManager.BackgroundTaskListener reportGameResult = new UserManager.BackgroundTaskListener() {
            @Override
            public void onTaskSucceeded(Response response) {

                stop(context);
            }

            @Override
            public void onTaskFailed(ResponseStatus status) {
                sendResult(context, gameResult, opponentId);
            }

            @Override
            public void onTaskCancelled() {
                sendResult(context, gameResult, opponentId);
            }

            @Override
            public void onConnectionTimeout() {
                sendResult(context, gameResult, opponentId);
            }
        };
        PostBaseTask task = new PostBaseTask(request.toJson(), reportGameResult);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }


    /**
     * new Handler() binds to the calling thread's Looper, so start must run on such a thread. The
     * new thread only posts pollThis to that handler, so polling itself runs on the handler's
     * thread; later polls reuse the poller field.
     */
    public void start(Context context, Match match) {
        MyLogger.LogEvent("starting network");
        _oppponentMoveList = new ArrayList<>();
        _match = match;
        _context = context;
        handler = new Handler();
        poller = new PollGameData();
        _matchRunning = true;
        Thread m = new Thread((new PollGameData()));
        m.start();
    }

    /**
     * Clears the running flag before posting the leave request, so no further polls are scheduled.
     */
    public void stop(Context context) {
        _matchRunning = false;
        leaveGame(context);
    }

    public boolean isRunning() {
        return _matchRunning;
    }

    /**
     * Only stops polling; it sends no leave request, and only start sets the flag true again.
     */
    public void pause() {
        Log.i("Pausing", "Pausing Network");
        _matchRunning = false;
    }

    public void leaveGame(Context context) {
        MyRequest request = new MyRequest(context);
        request.addRequest(new RLeaveGame(_match.get_gameId()));
        PostBaseTask task = new PostBaseTask(request.toJson(), null);
        task.execute();
    }

    /**
     * Parses "a;b" into MyMove(a,b); parts after the second are ignored. It returns null for fewer
     * than two parts, and a non-numeric part throws NumberFormatException.
     */
    private MyMove stringToMove(String moveString) {
        String[] movestr = moveString.split(";");
        MyMove move;
        if (movestr.length < 2) {
            MyLogger.LogError("NetworkManager", "cannot create Move from string " + moveString);
            return null;
        } else {
            move = new MyMove(Integer.parseInt(movestr[0]), Integer.parseInt(movestr[1]));
        }

        MyLogger.LogEvent("Creating new move from string from: " + move.get_spot0() + "  to: " + move.get_spot1());
        return move;
    }

    private String moveToString(MyMove move) {
        return move.get_spot0() + ";" + move.get_spot1();
    }


    /**
     * The timer starts before the request is sent, so nextPoll measures the interval from the
     * start of this poll.
     */
    private void pollThis() {
        MyRequest request = new MyRequest(_context);
        request.addRequest(new RGameStateMessages(_match.get_gameId()));
        request.addRequest(new RMoves(_match.get_gameId()));
        request.addRequest(MyRequest.RChatMessages);
        startTimer();
        PostBaseTask task = new PostBaseTask(request.toJson(), pollListener);
        task.execute();
    }

    private class PollGameData implements Runnable {

        @Override
        public void run() {
            if (_matchRunning){
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        pollThis();
                    }
                });
            }

        }

    }

    /**
     * The list is replaced on each call, so after a poll with several move strings only the last
     * one's moves remain. Example: "-1;12:4;7" yields two moves; only the first two ':' parts are
     * used. A part that fails to parse adds null.
     */
    private void moveInput(String moveString) {
        _oppponentMoveList = new ArrayList<>();
        MyLogger.LogEvent("Opponent MoveString: " + moveString);
        if (moveString.contains(":")) {
            String[] moves = moveString.split(":");
            _oppponentMoveList.add(stringToMove(moves[0]));
            _oppponentMoveList.add(stringToMove(moves[1]));
        } else {
            _oppponentMoveList.add(stringToMove(moveString));
        }

        if (opponentMovedListener != null) {
            // The listener gets only the first move; later ones are read through nextMove after
            // madeMove consumes the first.
            opponentMovedListener.opponentMadeMove(_oppponentMoveList.get(0));
        }

    }

    /**
     * Peeks at the first pending move without removing it; null when none is left.
     */
    public MyMove nextMove() {
        MyLogger.LogEvent("Looking for next move");
        if (_oppponentMoveList.size() > 0) {
            return (_oppponentMoveList.get(0));
        }
        return null;
    }

    /**
     * Removes the first pending move with these spots and returns true; false leaves the list
     * unchanged.
     */
    public boolean madeMove(int a, int b) {
        for (int i = 0; i < _oppponentMoveList.size(); i++) {
            if (_oppponentMoveList.get(i).get_spot0() == a && _oppponentMoveList.get(i).get_spot1() == b) {
                _oppponentMoveList.remove(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Example: if the poll took 400 ms the next one is delayed 1100 ms; if it took 2000 ms it is
     * posted at once.
     */
    public void nextPoll() {

        if (!_matchRunning) {
            return;
        }

        long time = stopTimer();
        if (time > POLLTIME) {
            handler.post(poller);
        } else {
            long diff = POLLTIME - time;
            handler.postDelayed(poller, diff);
        }

    }

    /**
     * Set by startTimer in pollThis and read by stopTimer in nextPoll.
     */
    long startTime;

    public void startTimer() {
        startTime = System.currentTimeMillis();
    }

    public long stopTimer() {
        long stopTime = System.currentTimeMillis();
        return stopTime - startTime;
    }

    /**
     * Appends a timestamped line to MLog.txt in the root of external storage, creating the file if
     * missing; IO errors are only printed.
     */
    public void appendLog(String text) {
        if (!logIt) {
            return;
        }
        File path = Environment.getExternalStorageDirectory();
        File logFile = new File(path, "MLog.txt");
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            //BufferedWriter for performance, true to set append to file flag
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
            buf.append(format.format(new Date()) + " : " + text);
            buf.newLine();
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public interface OnOpponentWroteChat {
        void opponentWorteChat(String message);
    }

    public interface OnOpponentChanged {
        void opponentChanged(UserData newOpponent);
    }

    public interface OnOpponentMadeMove {
        void opponentMadeMove(MyMove move);
    }

    public interface OnOpponentRequestedRestart {
        void opponentRequestedRestart();
    }

    public interface OnOpponentLeftGame {
        void opponentLeftGame();
    }

    public interface OnOwntLeftGame {
        void ownLeftGame();
    }

    public interface OnConnectionLostListener {
        void errorMessage(String message);
    }
}
