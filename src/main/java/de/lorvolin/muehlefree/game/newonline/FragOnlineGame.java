/*
 * Runs one online board game screen: a board view, a panel for each player with stone counts,
 * status, clock, rank and country, and a chat list. The Controller built in the constructor holds
 * the match; init wires the views and registers the fragment's listeners on it, so the constructor
 * has to run before onCreateView. Board touches go to the Controller, which calls back to animate
 * moves, highlight points, switch the active player and report the result. A finished move
 * animation hands control back through freeUI and endMove. The white side always uses the top
 * panel and the first clock, the black side the bottom panel and the second clock.
 */
package de.lorvolin.muehlefree.game.newonline;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.torvivex.ninemenmorris.R;

import de.lorvolin.muehlefree.MainActivity;
import de.lorvolin.muehlefree.MyUndeprecateds;
import de.lorvolin.muehlefree.boardView.helper.ChatAdapter;
import de.lorvolin.muehlefree.game.MillView;
import de.lorvolin.muehlefree.game.SoundManager;
import de.lorvolin.muehlefree.lobby.DialogInformation;
import de.lorvolin.muehlefree.lobby.UserManager;
import de.lorvolin.muehlefree.network.response.Match;
import de.lorvolin.muehlefree.network.response.Response;
import de.lorvolin.muehlefree.network.response.ResponseStatus;
import de.lorvolin.muehlefree.network.response.UserData;
import de.lorvolin.muehlefree.zman.model.State;
import de.lorvolin.muehlefree.zman.model.StoneColor;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class FragOnlineGame extends Fragment {

    /**
     * Set to the hosting activity in onCreateView and used for resources, system services, toasts
     * and the result dialog, so nothing that reads it may run before the view is created.
     */
    private Context _context;

    private MillView _millView;
    /**
     * Names prefixed player1 belong to the white side (top panel) and player2 to the black side
     * (bottom panel), as changePlayerStatus and the opponent-changed listener map them.
     */
    private TextView _player1Name, _player2Name, _player1StonesRemoved, _player2StonesRemoved,
            _player1StonesOut, _player2StonesOut, _player1Status, _player2Status, _player1Timer, _player2Timer;
    private ImageView _player1bt, _player2bt, _player1country, _player2country, _ivRankPlayer1, _ivRankPlayer2;

    private EditText _et_message;
    private Button _bt_send;
    private ListView _lv_chat;

    private View _root;
    /**
     * Kept in a field so the anonymous listener can pass itself to removeUserDataChangeListener
     * from inside its own callback.
     */
    UserManager.UserDataChangeListener udcl;

    private ImageView bt;
    /**
     * Non-null once a result has been shown, which makes showResultMessage return at once, so each
     * fragment instance shows at most one result dialog.
     */
    Dialog resultDialog;

    private RelativeLayout _rootLayout;

    private NewMoveAnimmation _moveAnimation;
    private SoundManager _sound;

    private DialogInformation _infoDialog;

    private Controller _controller;
    private Match _matchdata;

    /**
     * Shows at most two decimals and drops trailing zeros, for example 10.0 becomes "10" and 3.50
     * becomes "3.5".
     */
    private DecimalFormat df = new DecimalFormat("#.##");

    /**
     * The first clock times the white side and the second the black side; startTimerForPlayer
     * keeps only one of them running.
     */
    private MyCountdownTimer _p1Countdown, _p2Countdown;

    /**
     * DON'T DELETE!!!
     * Needed to rebuild onCreateView
     */
    public FragOnlineGame() {
    }

    /**
     * With null match data this only shows a toast and leaves _controller null, and onResume then
     * pops the fragment off the back stack.
     */
    public FragOnlineGame(Match matchdata, Activity activity) {

        if (matchdata == null) {
            Toast.makeText(activity, "Sorry something went wrong.", Toast.LENGTH_SHORT).show();
            return;
        }

        MyLogger.LogEvent(matchdata.get_side() + "  " + matchdata.getOpponent().getUserName());
        this._matchdata = matchdata;

        // The Controller exists before any view does; its callbacks reach the UI only after
        // addListeners runs inside init.
        _controller = new Controller(activity, _matchdata);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Not retained, so a configuration change rebuilds the fragment through the empty
        // constructor without a Controller.
        setRetainInstance(false);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A restored instance gets no view and never runs init; its null _controller makes
        // onResume leave the screen.
        if (savedInstanceState != null) {
            return null;
        }
        _context = getActivity();

        // Shows the action-bar back arrow, whose android.R.id.home click goes to wantToLeave in
        // onOptionsItemSelected.
        MyUndeprecateds.setBackBButtonActionbar(getActivity(), true);
        MyUndeprecateds.setTitle(getActivity(), _context.getResources().getString(R.string.app_name));

        View root = inflater.inflate(R.layout.frag_online_game, container, false);
        _root = root;
        _millView = root.findViewById(R.id.gonline_millView);
        _millView.setOnTouchListener(millTouched);

        _rootLayout = root.findViewById(R.id.gonline_mill_layout);

        _et_message = root.findViewById(R.id.gonline_et_message);
        // Labels the keyboard action key with the send text; the editor listener below treats any
        // action as a press of the send button.
        _et_message.setImeActionLabel(_context.getResources().getString(R.string.send), KeyEvent.KEYCODE_ENTER);
        _et_message.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Any editor action sends the text as the send button does.
                _bt_send.performClick();
                return false;
            }
        });
        _player1country = root.findViewById(R.id.game_iv_countryPlayer1);
        _player2country = root.findViewById(R.id.game_iv_countryPlayer2);

        _bt_send = root.findViewById(R.id.gonline_bt_send);
        _bt_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank text is neither sent nor echoed. Your own line is added locally with your
                // user name, because only the opponent's messages come back through chatListener.
                if (!_et_message.getText().toString().equals("") && _et_message.getText().toString() != null){
                    _controller.sendChat(_et_message.getText().toString());
                    WriteToChat(UserManager.getInstance().getCurrentUser().getUserData().getUserName() + ": " + _et_message.getText().toString());
                }

                // The field is cleared and the keyboard hidden even when nothing was sent; a
                // failure to hide the keyboard is ignored.
                _et_message.setText("");
                try {
                    InputMethodManager imm = (InputMethodManager)_context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(_et_message.getWindowToken(), 0);
                }catch (Exception e){}

            }
        });

        _player1bt = root.findViewById(R.id.game_iv_stonePlayer1);
        _player2bt = root.findViewById(R.id.game_iv_stonePlayer2);

        _player1Name = root.findViewById(R.id.game_tv_player1);
        _player2Name = root.findViewById(R.id.game_tv_player2);
        _player1Status = root.findViewById(R.id.game_tv_p1Status);
        _player2Status = root.findViewById(R.id.game_tv_p2Status);
        _player1StonesOut = root.findViewById(R.id.game_tv_p1Out);
        _player2StonesOut = root.findViewById(R.id.game_tv_p2Out);
        _player1StonesRemoved = root.findViewById(R.id.game_tv_p1Removed);
        _player2StonesRemoved = root.findViewById(R.id.game_tv_p2Removed);
        _player1Timer = root.findViewById(R.id.game_tv_p1Timer);
        _player2Timer = root.findViewById(R.id.game_tv_p2Timer);
        _ivRankPlayer1 = root.findViewById(R.id.game_iv_rankPlayer1);
        _ivRankPlayer2 = root.findViewById(R.id.game_iv_rankPlayer2);


        _lv_chat = root.findViewById(R.id.gonline_lv_chat);
        // The list starts empty and is filled only through the adapter in WriteToChat.
        final ArrayList<String> values = new ArrayList<>();
        ChatAdapter adapter = new ChatAdapter(_context, R.layout.cell_chat, values);
        _lv_chat.setAdapter(adapter);

        // Runs after every view lookup, because init fills these views and registers listeners
        // that write to them.
        init();
        return root;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Rebuilt on each prepare as one untitled-ID item, so onOptionsItemSelected recognizes it
        // by comparing its title text.
        menu.clear();
        menu.add(getRes().getString(R.string.add_friend));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getTitle().equals(getRes().getString(R.string.add_friend))) {
            MyLogger.LogEvent("Adding friend");
            // On success the listener unregisters itself and shows a toast; a failure only shows
            // the server's status message.
            udcl = new UserManager.UserDataChangeListener() {

                @Override
                public void onUserDataChangeSucceeded(Response response) {
                    UserManager.getInstance().removeUserDataChangeListener(udcl);
                    Toast.makeText(_context, getRes().getString(R.string.add_friend_success), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onUserDataChangeFailed(ResponseStatus responseStatus) {
                    Toast.makeText(_context, responseStatus.getMessage(), Toast.LENGTH_SHORT).show();
                }
            };
            UserManager.getInstance().addUserDataChangeListener(udcl);
            try {
                // A null Controller or opponent ends the request silently through the caught
                // NullPointerException.
                UserManager.getInstance().addFriend(_context, _controller.getOpponent().get_name());
            } catch (NullPointerException e) {
                ;
            }

        }

        if (item.getItemId() == android.R.id.home) {
            wantToLeave();
        }
        // Returns false even for handled items, leaving the event open to other handlers.
        return false;
    }

    private void init() {

        WindowManager wm = (WindowManager) _context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // The board is sized from the default display's height and width.
        _millView.init(1, display.getHeight(), display.getWidth());

        // Both clocks use the same prefix, but only the first (white) one is started, since white
        // moves first, which matches the changePlayerStatus call at the end of init.
        _p1Countdown = new MyCountdownTimer(_player1Timer, _player1Status, "Timeout in ");
        _p2Countdown = new MyCountdownTimer(_player2Timer, _player2Status, "Timeout in ");
        _p1Countdown.start();

        // Must follow the clock creation, because fillUserView attaches listeners to the clock of
        // the local player.
        fillUserView(_player1Name, _player1Status, _player1country, _ivRankPlayer1, 0);
        fillUserView(_player2Name, _player2Status, _player2country, _ivRankPlayer2, 1);

        initWriteColorsToChat();

        _moveAnimation = new NewMoveAnimmation(getActivity(), _rootLayout, _millView);
        // The match information dialog opens with the game; onDestroy dismisses it if it is still
        // added.
        _infoDialog = new DialogInformation(_context, _matchdata);
        _infoDialog.show(getFragmentManager(), "Dialog");

        _sound = new SoundManager(getActivity());

        // Runs after _moveAnimation exists, because it registers animationEnded on it.
        addListeners();

        // Starts every game with white to act in the SET state, which starts the white clock and
        // marks the top panel active.
        changePlayerStatus(StoneColor.WHITE, State.SET);
    }

    /**
     * Index 0 fills the top panel and 1 the bottom; any larger index is ignored. The white
     * player's status reads "set" and the other "wait".
     */
    private void fillUserView(TextView tvName, TextView tvStatus, ImageView ivCountry, ImageView ivRank, int i) {
        if (i > 1)
            return;

        tvName.setText(_controller.getPlayer(i).get_name());


        tvStatus.setText((_controller.getPlayer(i).get_color() == StoneColor.WHITE) ? getActivity().getString(R.string.set) : getActivity().getString(R.string.wait));
        Log.e("INIT", "DRAWING PLAYER RANK " + _controller.getPlayer(i).get_rank());
        Log.e("RANKRES", "" + ViewHelper.getRankRes(getActivity(), _controller.getPlayer(i).get_rank()));
        ivRank.setImageResource(ViewHelper.getRankRes(getActivity(), _controller.getPlayer(i).get_rank()));
        ivCountry.setImageResource(ViewHelper.getCCRes(getActivity(), _controller.getPlayer(i).get_cc()));

        // Only the local player's clock gets the finish and timeout listeners, so the opponent's
        // clock running out ends nothing on this side.
        if (!_controller.getPlayer(i).isOpponent()) {
            if (i == 0) {
                _p1Countdown.setOnCountdownFinishedListener(countdownFinishedListener);
                _p1Countdown.setOnTimeoutFinished(timeoutFinishedListener);
                _p1Countdown.setOnTimeoutTick(timeoutTickListner);
            } else {
                _p2Countdown.setOnCountdownFinishedListener(countdownFinishedListener);
                _p2Countdown.setOnTimeoutFinished(timeoutFinishedListener);
                _p2Countdown.setOnTimeoutTick(timeoutTickListner);
            }
        }

        // Index 0 is white, the side that begins, so its panel is marked active.
        if (i == 0)
            MyUndeprecateds.setBackground(_context, _root.findViewById(R.id.game_layout_top), R.drawable.background_user_active);
    }

    private void initWriteColorsToChat() {
        try {
            // Each color name comes from a string resource named after the StoneColor's string
            // form. Three lines are written in order: the opponent's color, your color, then white
            // to move. Any failure skips the remaining lines.
            String when = _context.getResources().getString(R.string.opponent_has, _controller.getOpponent().get_name(), _context.getResources().getString(_context.getResources().getIdentifier("" + _controller.getOpponent().get_color(), "string", _context.getPackageName())));
            WriteToChat(when);
            String you = String.format(_context.getResources().getString(R.string.you_have, _context.getResources().getString(_context.getResources().getIdentifier("" + _controller.getMyPlayer().get_color(), "string", _context.getPackageName()))));
            WriteToChat(you);
            String initKnown = String.format(_context.getResources().getString(R.string.its_turn, _context.getResources().getString(_context.getResources().getIdentifier("" + StoneColor.WHITE, "string", _context.getPackageName()))));
            WriteToChat(initKnown);
        } catch (Exception e) {
        }
    }



    @Override
    public void onResume() {
        super.onResume();

        // A Controller exists only when the match constructor ran; otherwise the screen is left at
        // once.
        if(_controller!=null) {
            _controller.resume();
        } else {
            MainActivity.popBackStack(getActivity());
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        MyLogger.LogInfo("Stopping Game");

        try {
            // Exceptions, such as a null Controller on a restored instance, are ignored.
            _controller.pause();
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A restored instance never ran init, so it has no clocks and no controller.
        if (_controller == null)
            return;
        // Both clocks stop before the Controller is destroyed, so no finish or timeout callback
        // runs against it afterwards.
        _p1Countdown.cancel();
        _p2Countdown.cancel();
        if (_infoDialog != null && _infoDialog.isAdded())
            _infoDialog.dismiss();

        _controller.destroy();
    }

    private void WriteToChat(String msg) {
        // Chat lines go through the adapter that onCreateView installed, so this is only valid
        // after the view is built.
        ChatAdapter adapter = (ChatAdapter) _lv_chat.getAdapter();
        adapter.add(msg);
    }

    // ///////////LISTENER/////////////////////////
    //______LISTENER START______//
    View.OnTouchListener millTouched = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Passes raw view coordinates to the Controller and returns false so the touch is not
            // consumed.
            _controller.userInput(event.getX(), event.getY());
            return false;
        }
    };

    Controller.onPerformMoveAction performListener = new Controller.onPerformMoveAction() {

        @Override
        public void performMove(MyMove move, int buttonNbr) {
            // The Controller decides the move; this only starts its animation, and the end of that
            // animation calls animationEnded.
            _moveAnimation.startAnimation(move, buttonNbr);
        }
    };

    Controller.ViewOpponentChanged opponentChangedListener = new Controller.ViewOpponentChanged() {

        @Override
        public void opponentChanged(UserData opponent) {
            // Stored in the match data so the result dialog later reads this opponent's scores.
            // The panel redrawn is the one matching the opponent's color: white is index 0, black
            // index 1.
            _matchdata.setOpponent(opponent);
            if (_controller.getOpponent().get_color() == StoneColor.WHITE) {
                fillUserView(_player1Name, _player1Status, _player1country, _ivRankPlayer1, 0);
            } else {
                fillUserView(_player2Name, _player2Status, _player2country, _ivRankPlayer2, 1);
            }
        }
    };

    NewMoveAnimmation.OnAnimationEnded animationEnded = new NewMoveAnimmation.OnAnimationEnded() {

        @Override
        public void animationEnded() {
            // Hints from the finished move are cleared first; then the Controller unlocks input
            // and completes the move, in that order.
            _millView.resetHintList();
            _controller.freeUI();
            _controller.endMove();

        }
    };

    Controller.OnHighlightMoves highlightListener = new Controller.OnHighlightMoves() {

        @Override
        public void highlight(ArrayList<Integer> moves) {
            _millView.addHints(moves);
        }
    };


    Controller.OnHighlightButton highlightButtonListener = new Controller.OnHighlightButton() {

        @Override
        public void highlight(int position, StoneColor color) {
            _millView.highlightButton(position, color);
        }
    };

    MyCountdownTimer.onCountdownFinished countdownFinishedListener = new MyCountdownTimer.onCountdownFinished() {

        @Override
        public void countDownFinished() {
            // Acts only while it is your move: the loss is reported and the game is left.
            if (_controller.isMyMove()) {
                _controller.endGame(NewNetworkManager.RESULT.lost);
                _controller.leaveGame();
            }
        }
    };

    MyCountdownTimer.onTimeoutFinished timeoutFinishedListener = new MyCountdownTimer.onTimeoutFinished() {

        @Override
        public void timeoutfinished() {
            // Same handling as a finished countdown: on your move the game ends as lost and is
            // left.
            if (_controller.isMyMove()) {
                _controller.endGame(NewNetworkManager.RESULT.lost);
                _controller.leaveGame();
            }
        }
    };

    MyCountdownTimer.onTimeoutTick timeoutTickListner = new MyCountdownTimer.onTimeoutTick() {
        @Override
        public void timeoutTick() {
            // The game-over check stops later ticks from reporting the loss again after
            // showResultMessage has set it.
            if (_controller.isMyMove() && !_controller.isGameOver()) {
                MyLogger.LogEvent("Timeout Tick!!!");
                _controller.endGame(NewNetworkManager.RESULT.lost);
                _controller.leaveGame();
            }
        }
    };

    Controller.OnChangePlayer onChangePlayerListener = new Controller.OnChangePlayer() {

        @Override
        public void changePlayer(StoneColor color, State action) {
            MyLogger.LogEvent("Change Player Ststus " + color + " acrion " + action);
            // Swaps the clocks, highlights the active panel, refreshes stone counts and plays a
            // sound.
            changePlayerStatus(color, action);
        }
    };

    Controller.opponentSendChatListener chatListener = new Controller.opponentSendChatListener() {

        @Override
        public void onOpponentSendChat(String msg) {
            // Null or empty messages are dropped.
            if (msg != null && !msg.equals("")) {
                WriteToChat(msg);
            }
        }
    };
    Controller.onGameEnded gameEnd = new Controller.onGameEnded() {

        @Override
        public void gameEnd(NewNetworkManager.RESULT result) {
            try {
                // Errors while building the dialog, such as an unparseable score, are swallowed so
                // the game screen stays.
                showResultMessage(result);
            } catch (Exception e) {
            }
        }
    };

    // ______LISTENER END______//
    private void addListeners() {
        // Until these calls run, Controller events reach no view; _moveAnimation must already
        // exist for the animation listener.
        _controller.setChatListener(chatListener);
        _controller.setPerformMoveListener(performListener);
        _moveAnimation.setOnAnimationEndedListener(animationEnded);
        _controller.setOnGameEndedListener(gameEnd);
        _controller.setOnChangePlayerListener(onChangePlayerListener);
        _controller.setOnHighlightListener(highlightListener);
        _controller.setOnHighLightButtonListener(highlightButtonListener);
        _controller.setViewOpponentChangedListener(opponentChangedListener);
    }

    private void changePlayerStatus(StoneColor color, State status) {

        // Runs the acting side's clock and stops the other before the panels change.
        startTimerForPlayer(color);

        // For white the top stone image and panel are highlighted and the top status comes from
        // the given state. Otherwise the bottom side is highlighted and its status comes from the
        // Controller's current action.
        if (color == StoneColor.WHITE) {
            _player1bt.setImageResource(R.drawable.stone_wh);
            _player2bt.setImageResource(R.drawable.stone_b);
            MyUndeprecateds.setBackground(_context, _root.findViewById(R.id.game_layout_top), R.drawable.background_user_active);
            MyUndeprecateds.setBackground(_context, _root.findViewById(R.id.linearLayout2),R.drawable.background_user);

            _player1Status.setText(ViewHelper.getStatusID(status));
            _player2Status.setText(R.string.wait);
        } else {
            _player1bt.setImageResource(R.drawable.stone_w);
            _player2bt.setImageResource(R.drawable.stone_bh);
            MyUndeprecateds.setBackground(_context, _root.findViewById(R.id.linearLayout2), R.drawable.background_user_active);
            MyUndeprecateds.setBackground(_context, _root.findViewById(R.id.game_layout_top), R.drawable.background_user);
            _player2Status.setText(ViewHelper.getStatusID(_controller.getAction()));
            _player1Status.setText(R.string.wait);
        }
        // Counts are refreshed on each player change, and each change plays the BING sound.
        refreshInAndOut();
        _sound.play(_context, SoundManager.BING);
    }

    private void refreshInAndOut() {
        // Stones still to place are nine minus those already set, for example 4 set shows 5; the
        // removed counts come directly from the game.
        _player1StonesOut.setText("" + (9 - _controller.getGame().getSetCount(StoneColor.WHITE)));
        _player2StonesOut.setText("" + (9 - _controller.getGame().getSetCount(StoneColor.BLACK)));
        _player1StonesRemoved.setText("" + _controller.getGame().removedStones(StoneColor.WHITE));
        _player2StonesRemoved.setText("" + _controller.getGame().removedStones(StoneColor.BLACK));
    }


    /**
     * Exactly one clock runs after this call: white runs the first, any other color the second.
     */
    private void startTimerForPlayer(StoneColor color) {
        if (color == StoneColor.WHITE) {
            _p1Countdown.startTimer();
            _p2Countdown.stopTimer();
        } else {
            _p1Countdown.stopTimer();
            _p2Countdown.startTimer();
        }
    }


    public void wantToLeave() {
        MyLogger.LogEvent("User wants to leave, is game over? " + _controller.isGameOver());
        // After the game is over the screen closes directly; otherwise FeedBacks.wantToLeave
        // handles it, and a detached activity is ignored.
        if (_controller.isGameOver()) {
            MainActivity.popBackStack(getActivity());
            return;
        }

        try {
            FeedBacks.wantToLeave(getActivity());
        } catch (NullPointerException e) {
        }

    }

    private void showResultMessage(NewNetworkManager.RESULT result) {
        // One result per fragment: once resultDialog is set, later results are ignored.
        if (resultDialog != null)
            return;

        if (resultDialog != null && resultDialog.isShowing())
            return;

        // Stopping both clocks and setting game over keeps timeout ticks and wantToLeave from
        // treating the match as running.
        _p1Countdown.stopTimer();
        _p2Countdown.stopTimer();
        _controller.setGameOver(true);


        resultDialog = new Dialog(_context);
        resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        resultDialog.setCancelable(true);

        LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_resut, null);

        // Points are string fields of the opponent's match data parsed as floats and formatted by
        // df: a win is shown with "+" in green and a loss in red without a sign added.
        switch (result) {
            case won:
                ((TextView) view.findViewById(R.id.dialog_tv_header)).setText(_context.getResources().getString(R.string.result_win_header));
                ((TextView) view.findViewById(R.id.dialog_tv_content))
                        .setText(_context.getResources().getString(R.string.result_win_content));
                ((TextView) view.findViewById(R.id.dialog_tv_pointResult)).setText("+" + df.format(Float.parseFloat(_matchdata.getOpponent().getScoreWin())));
                ((TextView) view.findViewById(R.id.dialog_tv_pointResult)).setTextColor(Color.GREEN);

                break;
            case draw:
                ((TextView) view.findViewById(R.id.dialog_tv_header))
                        .setText(_context.getResources().getString(R.string.result_draw_header));
                ((TextView) view.findViewById(R.id.dialog_tv_content)).setText(_context.getResources().getString(R.string.result_draw_content));
                // Only a positive draw score gets "+" and green, for example "2.5" shows "+2.5";
                // "0" or "-1" show as "0" or "-1" in red.
                if (Float.parseFloat(_matchdata.getOpponent().getScoreDraw()) > 0) {
                    ((TextView) view.findViewById(R.id.dialog_tv_pointResult)).setText("+" + df.format(Float.parseFloat(_matchdata.getOpponent().getScoreDraw())));
                    ((TextView) view.findViewById(R.id.dialog_tv_pointResult)).setTextColor(Color.GREEN);
                } else {
                    ((TextView) view.findViewById(R.id.dialog_tv_pointResult)).setText(df.format(Float.parseFloat(_matchdata.getOpponent().getScoreDraw())));
                    ((TextView) view.findViewById(R.id.dialog_tv_pointResult)).setTextColor(Color.RED);
                }

                break;
            case lost:
                ((TextView) view.findViewById(R.id.dialog_tv_header))
                        .setText(_context.getResources().getString(R.string.result_loose_header));
                ((TextView) view.findViewById(R.id.dialog_tv_content))
                        .setText(_context.getResources().getString(R.string.result_loose_content));
                ((TextView) view.findViewById(R.id.dialog_tv_pointResult)).setText(df.format(Float.parseFloat(_matchdata.getOpponent().getScoreLoose())));
                ((TextView) view.findViewById(R.id.dialog_tv_pointResult)).setTextColor(Color.RED);
                break;

            default:
                break;
        }

        // The points fade in over 250 ms after a 20 ms offset, then reverse and repeat without end
        // while the dialog is open.
        Animation pointResultAnimation = new AlphaAnimation(0.0f, 1.0f);
        pointResultAnimation.setDuration(250);
        pointResultAnimation.setStartOffset(20);
        pointResultAnimation.setRepeatMode(Animation.REVERSE);
        pointResultAnimation.setRepeatCount(Animation.INFINITE);

        view.findViewById(R.id.dialog_tv_pointResult).startAnimation(pointResultAnimation);

        view.findViewById(R.id.dialog_bt_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // OK closes the dialog and pops the back stack, leaving the game screen.
                resultDialog.dismiss();
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        resultDialog.setContentView(view);
        resultDialog.show();
    }


    public Resources getRes() {
        // Uses the activity's resources when attached and falls back to getContext otherwise.
        if (getActivity() == null)
            return getContext().getResources();
        else
            return getActivity().getResources();
    }
}
