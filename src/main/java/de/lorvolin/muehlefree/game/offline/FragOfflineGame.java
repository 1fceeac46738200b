/*
 * Runs an offline mill game screen, either against the computer (single) or with two people on one
 * device. A board touch becomes a position and goes to startMove. For SET and REMOVE, startMove
 * calls makeMove at once; for MOVE and JUMP it first selects a source stone, and a second tap
 * picks the target. makeMove applies the move through GameManager and starts an animation. When
 * the animation ends, endMove places the stone in MillView, checks for a finished game, switches
 * the active panel and, if the AI is to move, starts a background search whose result goes back
 * through makeMove. _ready gates touch input throughout.
 */
package de.lorvolin.muehlefree.game.offline;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torvivex.ninemenmorris.R;

import de.lorvolin.muehlefree.MainActivity;
import de.lorvolin.muehlefree.MyUndeprecateds;
import de.lorvolin.muehlefree.boardView.helper.CoordHelper;
import de.lorvolin.muehlefree.game.MillView;
import de.lorvolin.muehlefree.game.SoundManager;
import de.lorvolin.muehlefree.game.newonline.MyMove;
import de.lorvolin.muehlefree.interpreter.Action;
import de.lorvolin.muehlefree.lobby.DialogSupport;
import de.lorvolin.muehlefree.zman.ai.AIMove;
import de.lorvolin.muehlefree.zman.exception.IllegalPositionException;
import de.lorvolin.muehlefree.zman.model.State;
import de.lorvolin.muehlefree.zman.model.StoneColor;

import java.util.ArrayList;

public class FragOfflineGame extends Fragment {

    /**
     * Static, so it is shared by all instances; it is copied from MillView after init sizes the
     * board.
     */
    static int _boardHeight;
    private static View _root;
    Context _context;
    /**
     * True while the first panel (the white side, see loadStonesCounts) is marked active.
     * changeUser flips it and reset sets it back.
     */
    boolean isPlayer1 = true;
    Action _currentAction;
    RelativeLayout _rootLayout;
    OfflineMoveAnimmation _moveAnimation;
    ImageView stoneImage;
    /**
     * Touch input is accepted only while true. It is cleared when a tap starts a move or the AI
     * searches, and deleteCurrents sets it again.
     */
    boolean _ready = true;
    TextView _player1Name, _player2Name, _player1Status, _player2Status, _player1StonesOut, _player2StonesOut, _player1StonesRemoved, _player2StonesRemoved;
    ImageView _player1bt, _player2bt;
    MillView _millView;
    SoundManager _sound;
    GameManager _manager;
    CoordHelper _coordhelper;
    /**
     * True plays against the computer; false gives both sides to humans by setting the AI color to
     * NONE.
     */
    private boolean _single = true;
    /**
     * Only ACTION_DOWN is handled, and false is returned in every case.
     */
    View.OnTouchListener millTouched = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!_ready) {
                return false;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                int point = _coordhelper.coordiantes2Position(((int) event.getX()), (int) (event.getY()));
                // A non-positive position means the touch hit no board point, so input stays open.
                if (point > 0) {
                    _ready = false;
                    startMove(point);
                } else {
                    _ready = true;
                }
            }
            return false;
        }
    };


    /**
     * Source and target of the move in progress; 0 means none, since board positions are positive.
     * endMove reads them after the animation.
     */
    private int _moveFrom = 0;
    private int _moveTo = 0;

    /**
     * Placing stones in MillView is deferred to endMove, so it happens only after the animation
     * has finished.
     */
    OfflineMoveAnimmation.OnAnimationEnded animationEndListener = new OfflineMoveAnimmation.OnAnimationEnded() {

        @Override
        public void animationEnded() {
            endMove();

        }
    };

    public FragOfflineGame() {
        _single = true;
    }

    public FragOfflineGame(boolean single) {
        _single = single;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Retaining the instance keeps this fragment's fields across configuration changes, while
        // the views are rebuilt in onCreateView.
        setRetainInstance(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        _context = getActivity();
        _root = inflater.inflate(R.layout.activity_game, container, false);

        MyUndeprecateds.setBackBButtonActionbar(getActivity(), true);

        // Showing the interstitial is optional; any failure, including a cast failure if the
        // activity is not MainActivity, is ignored.
        try {
            ((MainActivity)getActivity()).showInterstitial();
        } catch (Exception ignored) {
        }

        _rootLayout = _root.findViewById(R.id.rootlayout);
        _sound = new SoundManager(_context);
        _millView = _root.findViewById(R.id.board_millView);

        _millView.setOnTouchListener(millTouched);


        _manager = new GameManager(_context);
        _coordhelper = CoordHelper.init();
        WindowManager windowService = (WindowManager) _context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowService.getDefaultDisplay();

        // The board is sized from the full display dimensions. _boardHeight is read only after
        // this call so it holds the computed value.
        _millView.init(1, display.getHeight(), display.getWidth());

        _boardHeight = _millView._boardHeight;

        _millView.reset();

        _player1bt = _root.findViewById(R.id.game_iv_stonePlayer1);
        _player2bt = _root.findViewById(R.id.game_iv_stonePlayer2);

        _player1Name = _root.findViewById(R.id.game_tv_player1);
        _player2Name = _root.findViewById(R.id.game_tv_player2);

        _player1Status = _root.findViewById(R.id.game_tv_p1Status);
        _player2Status = _root.findViewById(R.id.game_tv_p2Status);

        _player1StonesOut = _root.findViewById(R.id.game_tv_p1Out);
        _player2StonesOut = _root.findViewById(R.id.game_tv_p2Out);

        _player1StonesRemoved = _root.findViewById(R.id.game_tv_p1Removed);
        _player2StonesRemoved = _root.findViewById(R.id.game_tv_p2Removed);

        // init needs the name views found above, because it writes the player names.
        init();
        return _root;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Creates the animation bound to the current _manager, so reset must call init again after it
     * replaces the manager. In single mode the AI color comes from the stored preference: an AI on
     * black makes the human white and shown as player 1, otherwise the names swap. The same choice
     * is then saved back. If the AI moves first, input is closed and the search starts.
     */
    private void init() {
        _moveAnimation = new OfflineMoveAnimmation(_context, _rootLayout, _millView, _manager);
        _moveAnimation.setOnAnimationEndedListener(animationEndListener);

        if (!_single) {
            _manager.set_AIColor(StoneColor.NONE);
        }

        if (_single) {
            _manager.setAILevel(1);
            _manager.set_AIColor(_manager.isAIBlack(_context) ? StoneColor.BLACK : StoneColor.WHITE);
            if (_manager.isAIBlack(_context)) {
                _manager.set_humanColor(StoneColor.WHITE);
                _player1Name.setText(_context.getString(R.string.you));
                _player2Name.setText(_context.getString(R.string.pc_opponent_name));
            } else {
                _manager.set_humanColor(StoneColor.BLACK);
                _player2Name.setText(_context.getString(R.string.you));
                _player1Name.setText(_context.getString(R.string.pc_opponent_name));
            }
            _manager.saveAiIsBlack(_context, _manager.isAIBlack(_context));
        }


        // Touches stay blocked until the AI's move has been animated and endMove reopens input.
        if (_manager.isAIMove()) {
            _ready = false;
            new getAIMove().execute("");
        } else {
            _ready = true;
        }


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.game, menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {


            case android.R.id.home:
                MainActivity.popBackStack(getActivity());
                break;

            case R.id.action_reset:
                reset();
                break;

            // Giving up leaves the screen exactly like the home button; no result is recorded
            // here.
            case R.id.action_give_up:

                MainActivity.popBackStack(getActivity());
                break;

        }
        // Returns _ready rather than true, so the item counts as handled only when no move is
        // pending. The action above runs either way.
        return _ready;
    }

    /**
     * Replacing _manager makes any running AI task drop its result, because that task compares its
     * captured manager with _manager. Any exception is swallowed and stops the remaining steps
     * silently.
     */
    private void reset() {
        try {

            _millView.reset();
            _manager = new GameManager(_context);
            isPlayer1 = true; // white sets first, as at the first start
            _player1bt.setImageResource(R.drawable.stone_w);
            _player2bt.setImageResource(R.drawable.stone_b);
            deleteCurrents();
            init();

            // Runs after init so the status and stone counts come from the new manager.
            changeUserStatus();
        } catch (Exception ignored) {
        }
    }


    /**
     * Taps during the opponent's turn are ignored. In SET the point is checked before makeMove. In
     * REMOVE makeMove does the validation itself. In MOVE and JUMP a two-tap selection is used:
     * first the source, then an empty target.
     */
    private void startMove(int position) {
        if (!_manager.isHumanMove()) {
            return;
        }

        if (position <= 0) {
            _ready = true;
            return;
        }

        if (_manager.getAction() == State.SET) {


            if (_manager.isValidMove(0, position)) {

                makeMove(0, position);
            } else {
                _ready = true;
            }

        } else if (_manager.getAction() == State.REMOVE) {

            makeMove(0, position);

        } else {
            if (_manager.getAction() == State.JUMP || _manager.getAction() == State.MOVE) {



            // Tapping an occupied point makes it the source, replacing any earlier selection. The
            // point is highlighted, and in MOVE its target hints are shown.
            if (_manager.isOccupied(position)) {

                _moveFrom = position;


                try {
                    Point move = _coordhelper.position2Coord(position);
                    // Color index 0 is white and 1 is black; endMove uses the same mapping for
                    // getButton and placeButton.
                    _millView.highlightButton(move, _manager.whosTurn().get_stoneColor() == StoneColor.WHITE ? 0 : 1);
                } catch (IllegalPositionException e) {
                    e.printStackTrace();
                }

                if (_manager.getAction() == State.MOVE) {
                    ArrayList<Integer> hints = _manager.createHints(position, _manager.whosTurn().get_stoneColor());

                    _millView.addHints(hints, _manager.whosTurn().get_stoneColor() == StoneColor.WHITE ? 0 : 1);

                }
                _ready = true;
            } else if (!_manager.isOccupied(position) && _moveFrom != 0) {
                _moveTo = position;

                makeMove(_moveFrom, position);
            } else {

                _ready = true;


            }
            } else {
                // Any other state clears the selection and reopens input.
                deleteCurrents();

            }
        }

    }


    /**
     * doInBackground runs the search on a worker thread, and onPostExecute applies the move on the
     * UI thread.
     */
    class getAIMove extends AsyncTask<String, Integer, AIMove> {
        // the game this move is for; a reset meanwhile replaces _manager
        private final GameManager manager = _manager;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected AIMove doInBackground(String... strings) {

            return manager.getAIMove();

        }

        @Override
        protected void onPostExecute(AIMove result) {
            super.onPostExecute(result);
            // If a reset has replaced _manager, the result is discarded and input stays as the new
            // init left it.
            if (manager == _manager)
                makeMove(result.getFrom(), result.getTo());


        }

    }



    /**
     * The turn comes from whosTurn; null means no side can act, so the state is cleared. For SET
     * and REMOVE the source is passed as 0 and from is ignored. On success the endpoints are
     * stored for endMove and the animation starts. For example, an AI MOVE from 5 to 6 stores
     * _moveFrom=5 and _moveTo=6, and endMove then moves the stone at point 5 to point 6. On
     * failure, hints are cleared and input reopens.
     */
    private void makeMove(int from, int to) {
        boolean check = false;


        _currentAction = _manager.whosTurn();

        if (_currentAction == null) {
            deleteCurrents();
            return;
        }


        if (_currentAction.get_Action() == State.SET) {
            if (_manager.isValidMove(0, to)) {
                check = _manager.performMove(new AIMove(_currentAction.get_stoneColor(), _currentAction.get_Action(), 0, to));
            } else {
                deleteCurrents();
                return;
            }
        } else if (_currentAction.get_Action() == State.REMOVE) {
            if (_manager.isValidMove(0, to)) {
                check = _manager.performMove(new AIMove(_currentAction.get_stoneColor(), _currentAction.get_Action(), 0, to));
            } else {
                deleteCurrents();
                return;
            }
        } else {
            if (_currentAction.get_Action() == State.JUMP || _currentAction.get_Action() == State.MOVE) {
                check = _manager.performMove(new AIMove(_currentAction.get_stoneColor(), _currentAction.get_Action(), from, to));
            } else {

                deleteCurrents();
            }
        }

        if (check) {

            _moveFrom = from;
            _moveTo = to;


            // getActiveSide is read after performMove, so MyMove gets the side that is active
            // after this move.
            _moveAnimation.startAnimation(new MyMove(from, to, _currentAction.get_Action(), _manager.getActiveSide()), _currentAction.get_stoneColor());
        } else {
            _millView.resetHintList();
            deleteCurrents();
        }

    }

    /**
     * For REMOVE nothing is placed here. For SET a new stone is placed. For MOVE and JUMP the
     * stone found at the source is placed at the target. After that, a finished game shows a
     * dialog; otherwise the turn display switches and the AI is started if it is next.
     */
    private void endMove() {
        if (_currentAction == null) {
            deleteCurrents();

            return;
        }

        if (_currentAction.get_Action() != State.REMOVE) {
            if (_currentAction.get_Action() == State.SET) {

                try {
                    _sound.play(_context, SoundManager.CLICK);


                    // performMove has already counted this stone, so its zero-based index is the
                    // count minus 1. For example, the third stone gives index 2.
                    int btn = _manager.getSetCount(_currentAction.get_stoneColor()) - 1;

                    _millView.placeButton(new Point(_coordhelper.position2Coord(_moveTo)), _currentAction.get_stoneColor() == StoneColor.BLACK ? 1 : 0, btn);
                } catch (IllegalPositionException e) {
                    e.printStackTrace();
                    deleteCurrents();
                }

            } else {
                if (_currentAction.get_Action() == State.JUMP || _currentAction.get_Action() == State.MOVE) {

                    _sound.play(_context, SoundManager.SLIDE);
                    Point from, to;
                    int btn;

                    try {
                        from = _coordhelper.position2Coord(_moveFrom);
                        to = _coordhelper.position2Coord(_moveTo);
                    } catch (IllegalPositionException e) {
                        e.printStackTrace();
                        deleteCurrents();
                        return;
                    }


                    btn = _millView.getButton(from, _currentAction.get_stoneColor() == StoneColor.WHITE ? 0 : 1);
                    _millView.placeButton(to, _currentAction.get_stoneColor() == StoneColor.WHITE ? 0 : 1, btn);
                }
            }
        }

        if (_manager.getAction() == State.WINNER || _manager.getAction() == State.LOSER) {
            // This branch does not reopen input; play continues only through the dialog's reset or
            // by leaving.
            showWinDialogs();
        } else if (_manager.getAction() == State.DRAW) {

            showDrawDialog();

        } else {
            changeUser();

            // Must follow changeUser, which reads _currentAction before it is cleared.
            deleteCurrents();
            if (_manager.isAIMove()) {
                _ready = false;
                new getAIMove().execute("");
            }


        }

    }

    private void showDrawDialog() {
        DialogSupport.showDialog(_context, _context.getResources().getString(R.string.result_draw_header), _context.getResources().getString(R.string.result_draw_content), _context.getResources().getString(R.string.reset), _context.getString(R.string.end), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                reset();

            }
        }, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                MainActivity.popBackStack(getActivity());

            }
        });

    }

    /**
     * didIWin picks the win or loss dialog. The win sound plays only on a win, and both dialogs
     * offer reset or leave.
     */
    private void showWinDialogs() {

        if (_manager.didIWin()) {
            _sound.play(_context, SoundManager.WON);
            DialogSupport.showDialog(_context, _context.getResources().getString(R.string.result_win_header), _context.getResources().getString(R.string.result_win_content), _context.getResources().getString(R.string.reset), _context.getString(R.string.end), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    reset();

                }
            }, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MainActivity.popBackStack(getActivity());

                }
            });
        } else {
            DialogSupport.showDialog(_context, _context.getResources().getString(R.string.result_loose_header), _context.getResources().getString(R.string.result_loose_content), _context.getResources().getString(R.string.reset), _context.getString(R.string.end), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    reset();

                }
            }, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MainActivity.popBackStack(getActivity());

                }
            });
        }


    }

    /**
     * Clears the selection and hints and reopens input; every aborted or finished move ends here.
     */
    private void deleteCurrents() {
        _currentAction = null;
        _moveFrom = 0;
        _moveTo = 0;
        _ready = true;
        _millView.resetHintList();

    }

    private void debuggingLog() {

    }

    /**
     * Compares the color that just moved with the side now active. If they differ, the turn has
     * passed: the panel stone images swap, isPlayer1 flips and both statuses refresh. If the same
     * side acts again with REMOVE (for example, white just closed a mill), only that side's status
     * changes, to remove. _currentAction must be non-null.
     */
    public void changeUser() {

        if (_currentAction.get_stoneColor() != _manager.getActiveSide()) {

            if (isPlayer1) {

                _player1bt.setImageResource(R.drawable.stone_w);
                _player2bt.setImageResource(R.drawable.stone_bh);


                isPlayer1 = !isPlayer1;
            } else {

                _player1bt.setImageResource(R.drawable.stone_wh);
                _player2bt.setImageResource(R.drawable.stone_b);

                isPlayer1 = !isPlayer1;

            }
            changeUserStatus();
        } else {

            if (_manager.getAction() == State.REMOVE) {

                if (isPlayer1) {


                    _player1Status.setText(getStatusID(_manager.getAction()));
                } else {


                    _player2Status.setText(getStatusID(_manager.getAction()));
                }
            }
        }
    }


    /**
     * The active panel shows the current action and the other shows wait; the stone counts are
     * then refreshed.
     */
    private void changeUserStatus() {
        if (isPlayer1) {
            _player1Status.setText(getStatusID(_manager.getAction()));
            _player2Status.setText(R.string.wait);
        } else {

            _player2Status.setText(getStatusID(_manager.getAction()));
            _player1Status.setText(R.string.wait);
        }
        loadStonesCounts();

    }

    private void loadStonesCounts() {
        // Stones left to set are 9 minus the set count; for example, 4 stones set shows 5.
        _player1StonesOut.setText((9 - _manager.getSetCount(StoneColor.WHITE)) + "");
        _player2StonesOut.setText((9 - _manager.getSetCount(StoneColor.BLACK)) + "");
        _player1StonesRemoved.setText(_manager.removedStones(StoneColor.WHITE) + "");
        _player2StonesRemoved.setText(_manager.removedStones(StoneColor.BLACK) + "");

    }

    /**
     * Same mapping as ViewHelper.getStatusID: MOVE shows slide, and any state without a case shows
     * wait.
     */
    private int getStatusID(State status) {
        switch (status) {
            case SET:
                return R.string.set;
            case JUMP:
                return R.string.jump;
            case MOVE:
                return R.string.slide;
            case REMOVE:
                return R.string.remove;

            default:
                return R.string.wait;
        }

    }


}
