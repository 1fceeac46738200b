/*
 * Runs the online lobby screen. It shows the rank, friends or info list in a child container, puts
 * the player's nick and rank in the action bar, and lets the player search for a random opponent
 * or invite a listed user. Searches and invites both run through FindMatchRunnable, a background
 * loop that posts its request every 5 seconds while the shared findMatchRunning flag is set, then
 * asks the server to cancel the search once the flag is cleared. While the fragment is resumed, a
 * NetworkPoller asks whether someone invited this player; onPause stops it and clears the search
 * flag. A found match from either path ends in startGame, which stops the loops and swaps in the
 * online game fragment.
 */
package de.lorvolin.muehlefree.lobby;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.torvivex.ninemenmorris.R;

import de.lorvolin.muehlefree.Logger;
import de.lorvolin.muehlefree.MainActivity;
import de.lorvolin.muehlefree.MyUndeprecateds;
import de.lorvolin.muehlefree.game.newonline.FragOnlineGame;
import de.lorvolin.muehlefree.game.newonline.MyLogger;
import de.lorvolin.muehlefree.network.NetworkPoller;
import de.lorvolin.muehlefree.network.PostBaseTask;
import de.lorvolin.muehlefree.network.response.Match;
import de.lorvolin.muehlefree.network.response.Response;
import de.lorvolin.muehlefree.network.response.ResponseStatus;
import de.lorvolin.muehlefree.network.response.UserData;
import de.lorvolin.muehlefree.newnetwork.request.MyRequest;
import de.lorvolin.muehlefree.newnetwork.request.RInvite;
import de.lorvolin.muehlefree.newnetwork.request.SingleRequest;

import java.util.ArrayList;

public class FragBoardNetworkSetup extends Fragment {
    public static String debugTag = "de.lorvolin.muehlefree.lobby.FragBoardNetworkSetup";
    /**
     * Starts true, so the first onResume only flips it; onCreateView already tries the
     * interstitial for that first showing.
     */
    boolean firstStart = true;
    FragRankList _fragRank;
    FragFriends _fragFriends;
    private ImageButton btnStartGame;
    /**
     * Shared by both request loops. A found match, a timeout, an invite failure, a dialog cancel,
     * startGame and onPause all clear it; a loop sees the change at its next check, at most about
     * 5 s later unless its wait is interrupted.
     */
    private boolean findMatchRunning;
    /** The thread of the latest loop. A cancel wakes it, so it ends before a new loop can start. */
    private Thread findMatchThread;
    /**
     * Set in onCreateView; later dialogs, strings and toasts all use it, so the callbacks rely on
     * the view having been created.
     */
    private Context _context;
    private LinearLayout _llInfo;
    private View _root;
    private View _title;
    int selectedId;
    /**
     * Replaced by each findInvite call and null until the first onResume, which is why
     * cancelFindInvites and startGame check it.
     */
    private NetworkPoller findInvitePoller;


    public FragBoardNetworkSetup() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The options menu is enabled so that onOptionsItemSelected receives the action bar home
        // button.
        setRetainInstance(false);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        _root = inflater.inflate(R.layout.frag_board_network_setup, container,
                false);

        _context = getActivity();
        // Any failure, including an activity that is not a MainActivity, is swallowed, so the
        // lobby still opens without the ad.
        try {
            ((MainActivity) getActivity()).showInterstitial();
        }catch (Exception e)
        {

        }

        MyUndeprecateds.setBackBButtonActionbar(getActivity(), true);

        // Both child lists hand a chosen user back through the same callback, so the status
        // dialogs in inviteUser apply to invites from either list.
        _fragRank = new FragRankList(new Invitation() {
            @Override
            public void onInvite(UserData userToInvite) {
                inviteUser(userToInvite);
            }
        });
        _fragFriends = new FragFriends(new Invitation() {
            @Override
            public void onInvite(UserData userToInvite) {
                inviteUser(userToInvite);
            }
        });
        btnStartGame = _root.findViewById(R.id.btnStartGame);
        btnStartGame.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                findMatch();
            }
        });

        // The button and its surrounding layout both start a search; each call starts a new
        // polling thread and overwrites findMatchThread.
        RelativeLayout rl_startGame = (RelativeLayout) _root
                .findViewById(R.id.lobby_rl_startGame);
        rl_startGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findMatch();
            }
        });

        View ll_Rank = _root
                .findViewById(R.id.menu_ll_Rank);
        ll_Rank.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MainActivity.replaceFragment(getActivity(), _fragRank, R.id.lobbyFragmentLayout, false, "RANK");
            }
        });

        View ll_Friends = _root
                .findViewById(R.id.menu_ll_friends);
        ll_Friends.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                MainActivity.replaceFragment(getActivity(), _fragFriends, R.id.lobbyFragmentLayout, false, "FRIENDS");
            }
        });

        // The rank list is the default content of the child container.
        MainActivity.replaceFragment(getActivity(), _fragRank, R.id.lobbyFragmentLayout, false, "RANK");

        setActionBar();

        // The info row and the info icon each open a fresh FragInfoList on every tap.
        _llInfo = _root.findViewById(R.id.lobby_ll_info);
        _llInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MainActivity.replaceFragment(getActivity(), new FragInfoList(), R.id.lobbyFragmentLayout, false, "INFO");
            }
        });


        _root.findViewById(R.id.lobby_ib_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.replaceFragment(getActivity(), new FragInfoList(), R.id.lobbyFragmentLayout, false, "INFO");
            }
        });

        return _root;
    }

    /**
     * Builds the custom action bar from the current user. Every step is inside one try, so a
     * missing action bar or missing user data leaves the bar as it was, and no error reaches the
     * caller.
     */
    public void setActionBar() {

        try {
            LayoutInflater inflator = (LayoutInflater) _context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            _title = inflator.inflate(R.layout.actionbar_custom, null, false);

            ActionBar actionBar = getActivity().getActionBar();
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);

            TextView nameTextView = _title.findViewById(R.id.ab_tv_nick);
            nameTextView.setText(UserManager.getInstance().getCurrentUser().getUserData().getUserName());

            // The rank picks a drawable by name: for example, rank 3 looks up the drawable rank3.
            // getIdentifier returns 0 when no such drawable exists, and the next line then falls
            // back to rank1.
            int resId = _context.getResources().getIdentifier(
                    "rank" + UserManager.getInstance().getCurrentUser().getUserData().getRank(), "drawable",
                    getActivity().getPackageName());

            resId = (resId == 0) ? R.drawable.rank1 : resId;
            MyUndeprecateds.setImageSource(_context, _title.findViewById(R.id.ab_iv_rank), resId);

            _title.findViewById(R.id.ab_iv_rank)
                    .setOnClickListener(new ActionBarCustomViewOnClickListener());

            actionBar.setCustomView(_title);

            // Setting the options to DISPLAY_SHOW_CUSTOM alone clears the other display flags, so
            // only the custom view with nick and rank appears.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            setListenerForActionBarCustomView(_title);

        } catch (Exception e) {
        }
    }

    /**
     * The rank icon got its listener above; this adds the same statistics action to the nick text.
     */
    private void setListenerForActionBarCustomView(View view) {

        ActionBarCustomViewOnClickListener listener = new ActionBarCustomViewOnClickListener();
        view.findViewById(R.id.ab_tv_nick).setOnClickListener(listener);
    }

    /**
     * A tap on either the nick or the rank icon opens the statistics of the current user in the
     * main container.
     */
    private class ActionBarCustomViewOnClickListener implements
            View.OnClickListener {

        @Override
        public void onClick(View v) {
            FragStatistiks frag = new FragStatistiks();
            frag.init(FragStatistiks.CURRENT_USER);
            MainActivity.replaceFragment(getActivity(), frag,
                    R.id.mainFragment, true, "Statistics");


        }
    }

    /**
     * Sends a single RCancelSearchMatch request and only logs the result. It returns early when
     * the fragment is detached, since the request is built from the activity.
     */
    private void cancelFindMatch() {
        if (getActivity() == null)
            return;
        MyRequest request = new MyRequest(getActivity());
        request.addRequest(MyRequest.RCancelSearchMatch);
        UserManager.BackgroundTaskListener listener = new UserManager.BackgroundTaskListener() {

            @Override
            public void onTaskSucceeded(Response response) {
                Logger.log("Cancel MATCH FINDING", "Macth finding cancled");

            }

            @Override
            public void onTaskFailed(ResponseStatus status) {
                Logger.log("Cancel MATCH FINDING", "Macth finding cancled failed");

            }

            @Override
            public void onTaskCancelled() {
                Logger.log("Cancel MATCH FINDING", "Macth finding cancled canceled");
            }

            @Override
            public void onConnectionTimeout() {
            }
        };
        PostBaseTask task = new PostBaseTask(request.toJson(), listener);
        task.execute();

    }

    /**
     * Shows a cancelable progress dialog and starts a polling loop with RSearchMatch. Each
     * response refreshes the dialog text with the server's average waiting time. A found match
     * stops the loop and opens the game, and a timeout stops it and shows the offline dialog. A
     * failure is only logged, so polling goes on.
     */
    private void findMatch() {
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), "",
                _context.getString(R.string.searching_for_opponent), true, true,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Clearing the flag and waking the polling loop ends it at once, and it
                        // then asks the server to cancel the search.
                        findMatchRunning = false;
                        findMatchThread.interrupt();
                        dialog.dismiss();
                    }
                });

        UserManager.BackgroundTaskListener listener = new UserManager.BackgroundTaskListener() {

            @Override
            public void onTaskSucceeded(Response response) {
                // The message is rebuilt from the base text on every response, so the waiting-time
                // line is replaced rather than appended.
                dialog.setMessage(_context.getString(R.string.searching_for_opponent) + "\n"
                        + _context.getString(R.string.avg_waiting_time) + " " + response.get_searchMatch().getWaitingTime());
                if (response.get_searchMatch().hasFoundMatch()) {
                    findMatchRunning = false;
                    if (dialog.isShowing())
                        dialog.dismiss();
                    // An IllegalStateException from opening the game is swallowed; the search is
                    // already stopped, so the player stays in the lobby.
                    try {
                        startGame(response.get_searchMatch().get_match());
                    } catch (IllegalStateException e) {
                    }
                }
            }

            @Override
            public void onTaskFailed(ResponseStatus status) {
                Logger.log("FIND MATCH", "FAILED " + status);
            }

            @Override
            public void onTaskCancelled() {
                Logger.log("FIND MATCH", "Canceled ");
            }

            @Override
            public void onConnectionTimeout() {
                findMatchRunning = false;
                if (dialog.isShowing())
                    dialog.dismiss();
                DialogSupport.showOfflineDialog(getActivity());
            }
        };

        MyRequest request = new MyRequest(getActivity());
        request.addRequest(MyRequest.RSearchMatch);

        Runnable runnable = new FindMatchRunnable(request, listener);
        // The flag must be true before the thread starts, or the loop would exit at once and only
        // post a cancel.
        findMatchRunning = true;
        findMatchThread = new Thread(runnable);
        findMatchThread.start();
    }

    /**
     * Starts polling RAmIInvited with a fresh NetworkPoller. On an invitation the poller is
     * stopped and a dialog offers to accept or decline; declining rejects the invite and starts a
     * new poller. A response without an invitation is only logged, and failures, cancels and
     * timeouts are ignored.
     */
    private void findInvite() {
        NetworkPoller.PollBackgroundTaskListener listener = new NetworkPoller.PollBackgroundTaskListener() {

            @Override
            public void onPollTaskSucceeded(final Response data) {
                if (data.get_invitation().amIInvited()) {
                    findInvitePoller.stopRequests(getActivity());
                    AlertDialog.Builder builder = new AlertDialog.Builder(_context);
                    builder.setTitle("Invitation");
                    builder.setMessage(_context.getString(R.string.invitation_recieved,
                            data.get_invitation().get_opponent().getUserName()));

                    builder.setPositiveButton(_context.getString(R.string.ok),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Accepting reuses inviteUser with the inviter, so the status
                                    // dialogs and the RInvite loop run just as for an invite the
                                    // player started.
                                    findInvitePoller.stopRequests(getActivity());
                                    inviteUser(data.get_invitation().get_opponent());
                                }
                            });
                    builder.setNegativeButton(_context.getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Declining tells the server first, then findInvite puts a new
                                    // poller in place of the stopped one.
                                    rejectInvite();
                                    findInvite();
                                }
                            });
                    builder.show();
                } else {
                    Logger.log("INVITATION", "NO INVITATION FOUND");
                }
            }


            @Override
            public void onPollTaskFailed(ResponseStatus status) {
            }

            @Override
            public void onPollTaskCancelled() {
            }

            @Override
            public void onPollConnectionTimeout() {
            }
        };

        // The request list holds only RAmIInvited; the last argument is passed as null.
        findInvitePoller = new NetworkPoller(listener, getActivity(), new ArrayList<SingleRequest>() {
            {
                add(MyRequest.RAmIInvited);
            }
        }, null);
        findInvitePoller.startRequests();

    }


    /**
     * Picks a confirmation by the invitee's status, compared ignoring case. Offline without push,
     * offline with push, and inGame each show their own yes/no dialog, with startInviteUser as its
     * listener; any other status invites at once. For example, a status of Offline with push
     * enabled takes the second branch.
     */
    private void inviteUser(final UserData userToInvite) {

        if (userToInvite.getStatus().equalsIgnoreCase("offline") && !userToInvite.isPushActivated())
            DialogSupport.showDialog(_context, _context.getString(R.string.invite_offline_user_header, userToInvite.getUserName()),
                    _context.getString(R.string.invite_offline_user_content), _context.getString(R.string.yes), _context.getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int buttonID) {
                            startInviteUser(userToInvite);
                        }
                    });
        else if (userToInvite.getStatus().equalsIgnoreCase("offline") && userToInvite.isPushActivated()) {
            DialogSupport.showDialog(_context, _context.getString(R.string.invite_offline_user_header, userToInvite.getUserName()),
                    _context.getString(R.string.invite_push_user_content), _context.getString(R.string.yes), _context.getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int buttonID) {
                            startInviteUser(userToInvite);
                        }
                    });
        } else if (userToInvite.getStatus().equalsIgnoreCase("inGame"))
            DialogSupport.showDialog(_context, _context.getString(R.string.invite_ingame_user_header, userToInvite.getUserName()),
                    _context.getString(R.string.invite_ingame_user_content), _context.getString(R.string.yes), _context.getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int buttonID) {
                            startInviteUser(userToInvite);
                        }
                    });
        else
            startInviteUser(userToInvite);
    }


    /**
     * Invites by polling RInvite with the invitee's id through FindMatchRunnable. It shares
     * findMatchRunning and findMatchThread with findMatch, so one flag stops whichever loop runs.
     * A match in the search part or the invite part starts the game; a rejection in either part
     * shows the rejected dialog.
     */
    private void startInviteUser(final UserData userToInvite) {
        final ProgressDialog myDialog = ProgressDialog.show(getActivity(), "", getActivity().getString(R.string.loading_please_wait), true, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                findMatchRunning = false;
                findMatchThread.interrupt();
                dialog.dismiss();
            }
        });

        // Every dismiss sends a cancel-search request, whether it comes from a cancel, a match, a
        // rejection, a failure or a timeout.
        myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                cancelFindMatch();
            }
        });

        UserManager.BackgroundTaskListener listener = new UserManager.BackgroundTaskListener() {

            @Override
            public void onTaskSucceeded(Response response) {
                Logger.log("INVITATION", response.toJSON());

                // These checks are not exclusive; each one that holds acts on the same response.
                if (response.get_searchMatch().hasFoundMatch()) {
                    findMatchRunning = false;
                    if (myDialog.isShowing())
                        myDialog.dismiss();
                    startGame(response.get_searchMatch().get_match());
                }

                if (response.get_invite().hasFoundMatch()) {
                    findMatchRunning = false;
                    if (myDialog.isShowing())
                        myDialog.dismiss();
                    startGame(response.get_invite().get_match());
                }

                if (response.get_searchMatch().isInvitationRejected()) {
                    findMatchRunning = false;
                    if (myDialog.isShowing())
                        myDialog.dismiss();
                    DialogSupport.showDialogOk(getActivity(), "", getActivity().getString(R.string.invitation_rejected));
                }

                if (response.get_invite() != null && response.get_invite().isInvitationRejected()) {
                    findMatchRunning = false;
                    if (myDialog.isShowing())
                        myDialog.dismiss();
                    DialogSupport.showDialogOk(getActivity(), "", getActivity().getString(R.string.invitation_rejected));
                }
            }

            @Override
            public void onTaskFailed(ResponseStatus status) {
                findMatchRunning = false;
                if (myDialog.isShowing())
                    myDialog.dismiss();
                Toast.makeText(_context, "Something unexpected happened", Toast.LENGTH_SHORT).show();
                Logger.log("ERROR ON INVITE", "ERROR " + status);
            }

            // A cancelled task only informs the player; the flag stays set, so polling continues.
            @Override
            public void onTaskCancelled() {
                Logger.log("ERROR ON INVITE", "CANCELED ");
                Toast.makeText(_context, "Task canceled", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onConnectionTimeout() {
                findMatchRunning = false;
                if (myDialog.isShowing())
                    myDialog.dismiss();
                DialogSupport.showOfflineDialog(getActivity());
            }
        };

        MyRequest request = new MyRequest(getActivity());
        // Only the invitee's user id goes into the request.
        request.addRequest(new RInvite(userToInvite.getUserId()));

        Runnable runnable = new FindMatchRunnable(request, listener);
        findMatchRunning = true;
        findMatchThread = new Thread(runnable);
        findMatchThread.start();
    }

    /**
     * Clears the search flag, so the polling loop ends and posts its cancel. It then records the
     * opponent for the game screen, stops invitation polling and replaces the main container with
     * FragOnlineGame for the match.
     */
    public void startGame(Match match) {
        findMatchRunning = false;
        UserManager.getInstance().setOpponentUser(match.getOpponent());
        if (findInvitePoller != null)
            findInvitePoller.stopRequests(getActivity());
        MainActivity.replaceFragment(_context, new FragOnlineGame(match, getActivity()), R.id.mainFragment, true, "ONLINE");
    }

    /**
     * Sends a single RRejectInvitation request without waiting on it. Success is ignored, and
     * failures are logged under the same tags as in cancelFindMatch.
     */
    private void rejectInvite() {
        Logger.log("REJECT", "INVITE");
        MyRequest request = new MyRequest(getActivity());
        request.addRequest(MyRequest.RRejectInvitation);
        UserManager.BackgroundTaskListener listener = new UserManager.BackgroundTaskListener() {

            @Override
            public void onTaskSucceeded(Response response) {
            }

            @Override
            public void onTaskFailed(ResponseStatus status) {
                Logger.log("Cancel MATCH FINDING", "Macth finding cancled failed");

            }

            @Override
            public void onTaskCancelled() {
                Logger.log("Cancel MATCH FINDING", "Macth finding cancled canceled");
            }

            @Override
            public void onConnectionTimeout() {
            }
        };
        PostBaseTask task = new PostBaseTask(request.toJson(), listener);
        task.execute();
    }

    /**
     * Only the poller stops here; a running search loop is ended by onPause clearing the flag.
     */
    private void cancelFindInvites() {
        if (findInvitePoller != null)
            findInvitePoller.stopRequests(getActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Sends the request every 5 seconds while a search is running and
     * cancels the match search on the server once it stops.
     */
    public class FindMatchRunnable implements Runnable {

        /**
         * The handler binds to the looper of the thread that builds this runnable. When it is
         * built from the click and dialog callbacks above, that is the main thread, so the posted
         * tasks start there.
         */
        Handler handler;
        /**
         * The same request object is serialized afresh for every post.
         */
        private MyRequest _request;
        private UserManager.BackgroundTaskListener listener;

        public FindMatchRunnable(MyRequest request,
                                 UserManager.BackgroundTaskListener listener) {
            super();
            this.listener = listener;
            _request = request;
            handler = new Handler();
        }

        @Override
        public void run() {

            // Runs on its own thread. Each pass posts one request and then waits 5000 ms, so a
            // cleared flag is seen at most about 5 s later, or at once when a cancel interrupts
            // the wait, and no request is posted after that.
            while (findMatchRunning) {
                // Posting through the handler starts each task on the handler's thread rather than
                // on this loop thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        PostBaseTask task = new PostBaseTask(_request.toJson(), listener);
                        task.execute();
                    }
                });
                try {
                    // Skipping the sleep when the flag was cleared during the post lets the loop
                    // end without a 5 s wait.
                    if (findMatchRunning)
                        Thread.sleep(5000);
                } catch (InterruptedException e) {
                    // An interrupt only cuts the wait short. The loop re-checks the flag, and if
                    // it is still set, the next request goes out at once.
                    e.printStackTrace();
                }
            }
            // Runs once after every loop, including one ended by a found match, so each finished
            // search or invite is followed by a cancel request.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    cancelFindMatch();
                }
            });
        }

    }

    /**
     * Home pops the back stack, and the item is still passed to the superclass, whose result is
     * returned.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            MainActivity.popBackStack(getActivity());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // For example, the first resume flips true to false and shows nothing, the second flips it
        // back and shows the ad, and the third shows nothing.
        MyLogger.LogEvent("Is first start? " + firstStart);
        // the interstitial is shown on every second resume
        if (firstStart) {
            firstStart = false;
        } else {
            firstStart = true;
            try {
                ((MainActivity) getActivity()).showInterstitial();
            } catch (Exception e) {

            }
        }


        // Every resume starts a new invitation poller; onPause stops it.
        findInvite();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping both keeps the lobby from polling while it is hidden; the search loop still
        // posts its cancel request when it notices the cleared flag.
        cancelFindInvites();
        findMatchRunning = false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
