/*
 * Exercises the lobby screens against the server from the rule: the network check and opening the
 * lobby, the rank list, friends, rank info, statistics and account changes. Each test launches a
 * registered app and opens the lobby. It seeds server data through extra Client instances, each of
 * which adds a player, and compares what the screens show. Waits use idleUntil because answers
 * arrive from background requests. row and clickRow first scroll a ListView, so that a position
 * has a child view before it is read or clicked.
 */
package de.lorvolin.muehlefree.lobby;

import static de.lorvolin.muehlefree.AppTest.current;
import static de.lorvolin.muehlefree.AppTest.idleUntil;
import static de.lorvolin.muehlefree.AppTest.tap;
import static de.lorvolin.muehlefree.OnlineSupport.me;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torvivex.ninemenmorris.R;

import de.lorvolin.muehlefree.AppTest;
import de.lorvolin.muehlefree.MainActivity;
import de.lorvolin.muehlefree.OnlineSupport;
import de.lorvolin.muehlefree.OnlineSupport.Client;
import de.lorvolin.muehlefree.Settings;
import de.lorvolin.muehlefree.network.PostBaseTask;
import de.lorvolin.muehlefree.network.response.Response;
import de.lorvolin.muehlefree.network.response.ResponseStatus;
import de.lorvolin.muehlefree.network.response.UserData;
import de.lorvolin.muehlefree.newnetwork.request.MyRequest;
import de.lorvolin.muehlefree.newnetwork.request.RAddFriend;
import de.lorvolin.muehlefree.newnetwork.request.RPlayerInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

/** The lobby, its rank list, friends and rank info, and the statistics: through the lobby's screens. */
@RunWith(RobolectricTestRunner.class)
public class LobbyTest {

    @Rule
    public final TestRule server = OnlineSupport.server();

    @Test
    public void onlineChecksTheNetworkAndOpensTheLobbyWithNickAndRank() {
        MainActivity activity = OnlineSupport.launchRegistered();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The active network is cleared so the online entry shows the no-connection dialog, then
        // restored from the saved info so the lobby can open.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tap(activity.findViewById(R.id.menu_ll_online));
        assertEquals(activity.getString(R.string.no_connection_header), shadowOf(AppTest.dialog()).getTitle().toString());
        AppTest.dialog().dismiss();

        shadowOf(connectivity).setActiveNetworkInfo(network);
        OnlineSupport.openLobby(activity);
        assertTrue(current(activity) instanceof FragBoardNetworkSetup);
        assertTrue(lobbyScreen(activity) instanceof FragRankList);
        View bar = activity.getActionBar().getCustomView();
        TextView nick = bar.findViewById(R.id.ab_tv_nick);
        assertEquals(me().getUserName(), nick.getText().toString());
        ImageView rank = bar.findViewById(R.id.ab_iv_rank);
        // A fresh player shows the first rank image.
        assertEquals(R.drawable.rank1, shadowOf(rank.getDrawable()).getCreatedFromResId());

        // The info screen is opened before the rotation, yet after the recreate the lobby comes
        // back on its rank list, here one row for the app's own player.
        tap(activity.findViewById(R.id.lobby_ll_info));
        MainActivity rotated = OnlineSupport.rotate();
        assertTrue(current(rotated) instanceof FragBoardNetworkSetup);
        ListView ranks = rotated.findViewById(R.id.lvRank);
        idleUntil("the rank list after a rotation", () -> ranks.isShown() && ranks.getCount() == 1);

        // Tapping the nick in the action bar opens the statistics.
        tap(rotated.getActionBar().getCustomView().findViewById(R.id.ab_tv_nick));
        assertTrue(current(rotated) instanceof FragStatistiks);
    }

    @Test
    public void aServerThatDoesNotAnswerEndsTheLoadingAndTheSearch() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool()); // the requests time out side by side
        Client other = new Client();
        MainActivity activity = OnlineSupport.launchRegistered();
        OnlineSupport.openLobby(activity);
        String url = Settings.URL;
        // The socket accepts connections into its backlog but never answers, so requests to it run
        // into their timeout.
        try (ServerSocket silent = new ServerSocket(0)) {
            Settings.URL = "http://127.0.0.1:" + silent.getLocalPort() + "/game";
            List<String> reports = new ArrayList<>();
            // A bare PostBaseTask must report exactly one outcome, the timeout.
            new PostBaseTask("{}", new UserManager.BackgroundTaskListener() {
                public void onTaskSucceeded(Response response) { reports.add("succeeded"); }
                public void onTaskFailed(ResponseStatus status) { reports.add("failed"); }
                public void onTaskCancelled() { reports.add("cancelled"); }
                public void onConnectionTimeout() { reports.add("timeout"); }
            }).execute();
            // The info screen's loading dialog and the start button's search dialog both wait on
            // the silent port, and both must close once their requests time out.
            tap(activity.findViewById(R.id.lobby_ll_info));
            Dialog loading = OnlineSupport.latestShowing();
            tap(activity.findViewById(R.id.btnStartGame));
            Dialog searching = OnlineSupport.latestShowing();
            idleUntil("the timeouts", () -> !loading.isShowing() && !searching.isShowing());
            // Restored before further requests, so later calls reach the rule's server again.
            Settings.URL = url;
            assertEquals(activity.getString(R.string.no_connection_header), shadowOf(AppTest.dialog()).getTitle().toString());
            AppTest.idle();
            assertEquals("one report", Arrays.asList("timeout"), reports);
        }
        long later = System.currentTimeMillis() + 6000; // the loop waits 5 s of real time per turn
        idleUntil("the search loop's next turn", () -> System.currentTimeMillis() > later);
        // After the search loop's next turn, the server shows nobody searching, so the failed
        // search did not go on.
        assertEquals("no search", "0", MatchTest.searchingOnServer(other));
    }

    @Test
    public void rankListShowsTheRankingAtYourPlaceAndAddsAFriend() {
        Client winner = new Client();
        winner.beat(new Client());
        for (int i = 0; i < 20; i++) {
            new Client();
        }
        MainActivity activity = OnlineSupport.launchRegistered();
        OnlineSupport.openLobby(activity);
        ListView list = activity.findViewById(R.id.lvRank);
        // The winner, its beaten opponent, 20 more players and the app's user make 1 + 1 + 20 + 1
        // = 23 rows. The app's user sits at the last position, 22.
        assertEquals(23, list.getCount());
        assertEquals(winner.name, ((UserData) list.getItemAtPosition(0)).getUserName());
        assertEquals(me().getUserId(), ((UserData) list.getItemAtPosition(22)).getUserId());
        assertTrue("scrolled to your place", list.getFirstVisiblePosition() > 0 && list.getLastVisiblePosition() >= 22);
        View mine = row(list, 22);
        assertEquals(me().getUserName(), ((TextView) mine.findViewById(R.id.rank_tvName)).getText().toString());
        // Position 22 shows as the 1-based rank #23.
        assertEquals("#23", ((TextView) mine.findViewById(R.id.rank_tvRank)).getText().toString());
        // A player registered after loading appears only after the reload menu item: 24 rows.
        new Client();
        AppTest.menu(activity, R.id.reload);
        idleUntil("reloaded ranking", () -> list.getCount() == 24);

        clickRow(list, 0);
        shadowOf(AppTest.dialog()).clickOnItem(1); // Add friend
        // A Client with the app's credentials reads the friend list stored at the server.
        Client self = new Client(me().getUserId(), me().getPassword(), me().getUserName());
        idleUntil("friend added", () -> !friendsOf(self).isEmpty());
        assertEquals(winner.id, friendsOf(self).get(0).getUserId());
    }

    @Test
    public void friendsAreAddedByNameDeletedAndInvited() {
        Client friend = new Client();
        MainActivity activity = OnlineSupport.launchRegistered();
        OnlineSupport.openLobby(activity);
        tap(activity.findViewById(R.id.menu_ll_friends));
        assertTrue(lobbyScreen(activity) instanceof FragFriends);
        View noFriends = activity.findViewById(R.id.tvNoFriends);
        idleUntil("empty friend list", () -> noFriends.getVisibility() == View.VISIBLE);
        EditText name = activity.findViewById(R.id.etFriendName);
        shadowOf(activity).setCurrentFocus(name); // the user typed into it
        View add = activity.findViewById(R.id.btnAddFriend);
        // Earlier dialogs are cleared, so an empty name, which opens none, leaves dialog() null.
        ShadowAlertDialog.reset();
        tap(add);
        assertNull("an empty name is ignored", AppTest.dialog());

        name.setText("Nobody");
        tap(add);
        String notFound = activity.getString(R.string.no_player_found_header);
        // The title goes through String.valueOf, so a missing title cannot throw while idling.
        idleUntil("no player found", () -> AppTest.dialog() != null && notFound.equals(String.valueOf(shadowOf(AppTest.dialog()).getTitle())));
        AppTest.dialog().dismiss();

        ListView list = activity.findViewById(R.id.lvFriends);
        name.setText(friend.name);
        tap(add);
        idleUntil("friend listed", () -> list.getCount() == 1);
        assertEquals(friend.name, ((TextView) row(list, 0).findViewById(R.id.tvFriendName)).getText().toString());

        clickRow(list, 0);
        // Deleting asks for confirmation before the friend is removed.
        shadowOf(AppTest.dialog()).clickOnItem(1); // Delete
        AppTest.click(AppTest.dialog(), AlertDialog.BUTTON_POSITIVE);
        idleUntil("friend deleted", () -> list.getCount() == 0);

        name.setText(friend.name);
        tap(add);
        idleUntil("friend listed again", () -> list.getCount() == 1);
        name.setText("Nobody42");
        tap(add);
        // A second unknown name must open exactly one dialog for the one tap, counted by showing.
        idleUntil("no player found again", () -> OnlineSupport.showing(notFound) > 0);
        assertEquals("one dialog for the one add", 1, OnlineSupport.showing(notFound));
        // A friend added directly at the server with the app's credentials shows only after the
        // reload: 2 rows.
        new Client(me().getUserId(), me().getPassword(), me().getUserName()).call(new RAddFriend(new Client().name));
        AppTest.menu(activity, R.id.reload);
        idleUntil("reloaded friends", () -> list.getCount() == 2);
        clickRow(list, 0);
        // Row 0 is the first friend. Inviting them must reach that friend, with the app's user as
        // opponent.
        shadowOf(AppTest.dialog()).clickOnItem(2); // Invite
        idleUntil("invitation at the friend", () -> friend.call(MyRequest.RAmIInvited).get_invitation().amIInvited());
        assertEquals(me().getUserName(), friend.call(MyRequest.RAmIInvited).get_invitation().get_opponent().getUserName());

        FriendsAdapter adapter = (FriendsAdapter) list.getAdapter();
        // The view from this first call is passed back as convertView for the new entry, whose
        // JSON has no status field.
        View recycled = adapter.getView(0, null, list);
        adapter.addAll(List.of(new Gson().fromJson("{\"userName\":\"Quiet\",\"score\":\"1000\",\"rank\":\"0\"}", UserData.class)));
        assertEquals("a friend without a status fills a recycled row", "Quiet",
                ((TextView) adapter.getView(0, recycled, list).findViewById(R.id.tvFriendName)).getText().toString());
    }

    @Test
    public void rankInfoShowsThePointsEachRankNeeds() {
        MainActivity activity = OnlineSupport.launchRegistered();
        OnlineSupport.openLobby(activity);
        tap(activity.findViewById(R.id.lobby_ll_info));
        assertTrue(lobbyScreen(activity) instanceof FragInfoList);
        ListView list = activity.findViewById(R.id.lvRank);
        // 13 rank rows, the first spanning 0 to 1009 points and the second 1010 to 1029.
        idleUntil("rank info", () -> list.getCount() == 13);
        assertEquals("0 - 1009", ((TextView) row(list, 0).findViewById(R.id.info_tvPoints)).getText().toString());
        assertEquals("1010 - 1029", ((TextView) row(list, 1).findViewById(R.id.info_tvPoints)).getText().toString());
        ((InfoAdapter) list.getAdapter()).clear();
        AppTest.menu(activity, R.id.reload);
        idleUntil("reloaded rank info", () -> list.getCount() == 13);
    }

    @Test
    public void statisticsShowYouAndAnotherPlayer() {
        Client winner = new Client();
        Client loser = new Client();
        winner.beat(loser);
        MainActivity activity = OnlineSupport.launchRegistered();
        OnlineSupport.openLobby(activity);

        tap(activity.getActionBar().getCustomView().findViewById(R.id.ab_tv_nick));
        idleUntil("own statistics", () -> activity.findViewById(R.id.stats_tv_rank) != null && !text(activity, R.id.stats_tv_rank).isEmpty());
        assertEquals("0", text(activity, R.id.stats_tv_wins));
        assertEquals("1000", text(activity, R.id.stats_tv_score));
        assertEquals("#3", text(activity, R.id.stats_tv_rank));
        // The change buttons show only on the user's own statistics; for another player they are
        // gone.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.stats_buttons).getVisibility());

        AppTest.back(activity);
        ListView ranks = activity.findViewById(R.id.lvRank);
        idleUntil("rank list again", () -> ranks.isShown() && ranks.getCount() == 3);
        // Row 0 holds the winner, and item 0 of the row's dialog opens the statistics.
        clickRow(ranks, 0);
        shadowOf(AppTest.dialog()).clickOnItem(0); // Statistics
        idleUntil("the winner's statistics", () -> activity.findViewById(R.id.stats_tv_rank) != null && !text(activity, R.id.stats_tv_rank).isEmpty());
        assertEquals("1", text(activity, R.id.stats_tv_wins));
        assertEquals("0", text(activity, R.id.stats_tv_losses));
        assertEquals("1010", text(activity, R.id.stats_tv_score));
        assertEquals("#1", text(activity, R.id.stats_tv_rank));
        assertEquals(View.GONE, activity.findViewById(R.id.stats_buttons).getVisibility());
        ListView history = activity.findViewById(R.id.stats_lv_gameHistory);
        assertEquals(1, history.getCount());
        assertEquals(loser.name, ((TextView) row(history, 0).findViewById(R.id.game_tvName)).getText().toString());
        // A history row shows the point change with two decimals and the background of a won game.
        assertEquals("+10.00", ((TextView) row(history, 0).findViewById(R.id.game_tvPoints)).getText().toString());
        assertEquals("a won game's colour", R.drawable.background_user_ingame, shadowOf(row(history, 0).getBackground()).getCreatedFromResId());
    }

    @Test
    public void ownStatisticsChangeNickAndPassword() {
        MainActivity activity = OnlineSupport.launchRegistered();
        OnlineSupport.openLobby(activity);
        tap(activity.getActionBar().getCustomView().findViewById(R.id.ab_tv_nick));
        idleUntil("own statistics", () -> activity.findViewById(R.id.stats_tv_rank) != null && !text(activity, R.id.stats_tv_rank).isEmpty());

        tap(activity.findViewById(R.id.stats_bt_change_nick));
        assertEquals(activity.getString(R.string.change_Nick), shadowOf(AppTest.dialog()).getTitle().toString());
        field(0).setText("Newnick");
        AppTest.click(AppTest.dialog(), AlertDialog.BUTTON_POSITIVE);
        idleUntil("the new nick in the title", () -> "Newnick".contentEquals(activity.getActionBar().getTitle()));
        Client self = new Client(me().getUserId(), me().getPassword(), me().getUserName());
        assertEquals("Newnick", self.call(new RPlayerInfo(self.id)).get_dataOfUserId().get_user().getUserName());

        tap(activity.findViewById(R.id.stats_bt_change_pw));
        assertEquals(activity.getString(R.string.change_password), shadowOf(AppTest.dialog()).getTitle().toString());
        // Fields 1 and 2 take the new password twice, and field 0 stays empty.
        field(1).setText("secret");
        field(2).setText("secret");
        AppTest.click(AppTest.dialog(), AlertDialog.BUTTON_POSITIVE);
        idleUntil("password changed", () -> activity.getString(R.string.password_changed_suc).equals(ShadowToast.getTextOfLatestToast()));
        // A login with Security.md5 of the new password gets an OK status, so the server took the
        // change.
        assertTrue(new Client(self.id, Security.md5("secret"), self.name).send(MyRequest.RFriendList).get_status().isOK());
    }

    /** The i-th text field of the showing dialog. */
    private static EditText field(int i) {
        // The dialog's custom view holds the fields as direct children, in order.
        return (EditText) ((ViewGroup) shadowOf(AppTest.dialog()).getView()).getChildAt(i);
    }

    private static androidx.fragment.app.Fragment lobbyScreen(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.lobbyFragmentLayout);
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The row view at a list position, scrolled into view. */
    static View row(ListView list, int position) {
        // setSelection scrolls the position into view. After the layout has idled, the child index
        // is the position minus the first visible position, because the ListView's children are
        // only its visible rows.
        list.setSelection(position);
        AppTest.idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static void clickRow(ListView list, int position) {
        // Calls the item click listener with the row, position and id, as a user's tap would.
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
        AppTest.idle();
    }

    static List<UserData> friendsOf(Client client) {
        // Reads the friend list stored at the server for that client's user.
        return client.call(MyRequest.RFriendList).get_ResponseFriendList().get_friendList();
    }
}
