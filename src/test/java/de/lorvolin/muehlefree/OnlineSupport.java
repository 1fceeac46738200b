package de.lorvolin.muehlefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.torvivex.ninemenmorris.R;

import de.lorvolin.muehlefree.lobby.User;
import de.lorvolin.muehlefree.lobby.UserManager;
import de.lorvolin.muehlefree.network.response.GlobalResponse;
import de.lorvolin.muehlefree.network.response.Match;
import de.lorvolin.muehlefree.network.response.NetworkMove;
import de.lorvolin.muehlefree.network.response.Response;
import de.lorvolin.muehlefree.network.response.UserData;
import de.lorvolin.muehlefree.newnetwork.request.MyRequest;
import de.lorvolin.muehlefree.newnetwork.request.RCreateUser;
import de.lorvolin.muehlefree.newnetwork.request.RMove;
import de.lorvolin.muehlefree.newnetwork.request.RMoves;
import de.lorvolin.muehlefree.newnetwork.request.RReportGameResult;
import de.lorvolin.muehlefree.newnetwork.request.SingleRequest;
import de.lorvolin.muehlefree.standin.GameServerStandIn;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The online tests' support: the server stand-in on the news URL's port with a fresh state per
 * test, the app pointed at it, and a second player that speaks the app's protocol.
 */
public final class OnlineSupport {

    /** DEFAULT_NEWS_URL names this port. */
    public static final int PORT = 8099;
    /** The app's own wire format: only @Expose fields. */
    static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    private OnlineSupport() {
    }

    /** A fresh server, Settings.URL on it, and no user in memory (as in a new process). */
    public static void startServer() throws Exception {
        GameServerStandIn.start(PORT);
        GameServerStandIn.clearNews();
        Settings.URL = GameServerStandIn.getGameUrl();
        forgetUsers();
    }

    /** Per test: a fresh server before it, and after it everything stopped (stopAll). */
    public static TestRule server() {
        return new ExternalResource() {
            @Override
            protected void before() throws Exception {
                startServer();
            }

            @Override
            protected void after() {
                stopAll();
            }
        };
    }

    /** Drops UserManager's singleton, as a new start of the app's process does. */
    public static void forgetUsers() throws Exception {
        Field instance = UserManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static ActivityController<MainActivity> running;

    /** Launches MainActivity (as AppTest.launch, keeping the controller to close it again). */
    public static MainActivity launch() {
        running = Robolectric.buildActivity(MainActivity.class).setup();
        AppTest.idle();
        return running.get();
    }

    /** Launches the app and waits until the first start has registered its user. */
    public static MainActivity launchRegistered() {
        MainActivity activity = launch();
        AppTest.idleUntil("registration", () -> me() != null);
        return activity;
    }

    /** The running app goes to the background and comes back (onPause, onResume). */
    public static void pauseAndResume() {
        running.pause().resume();
        AppTest.idle();
    }

    /** The screen turns: the activity is rebuilt from its saved state. */
    public static MainActivity rotate() {
        running.recreate();
        AppTest.idle();
        return running.get();
    }

    /** Closes the app: its search loops end on pause. */
    public static void close() {
        try {
            if (running != null) {
                running.pause().stop().destroy();
            }
        } catch (RuntimeException ignored) {
            // a screen that fails while closing does not concern the next test
        } finally {
            running = null;
        }
    }

    /** Closes the app, stops the server and leaves no user in memory for the next test. */
    public static void stopAll() {
        close();
        GameServerStandIn.stop();
        try {
            forgetUsers();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static UserData me() {
        User user = UserManager.getInstance().getCurrentUser();
        return user == null ? null : user.getUserData();
    }

    /** Menu → Online, then the rank list's first load. */
    public static void openLobby(MainActivity activity) {
        AppTest.tap(activity.findViewById(R.id.menu_ll_online));
        AppTest.idleUntil("rank list", () -> {
            ListView list = activity.findViewById(R.id.lvRank);
            return list != null && list.getAdapter().getCount() > 0;
        });
    }

    /** The newest dialog (of any kind) that is still showing, or null. */
    public static Dialog latestShowing() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** How many alert dialogs with this title are showing. */
    public static long showing(String title) {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d instanceof android.app.AlertDialog
                && title.equals(String.valueOf(Shadows.shadowOf((android.app.AlertDialog) d).getTitle()))).count();
    }

    /** Picks the action bar menu item with this title (items without an id). */
    public static void menuTitled(MainActivity activity, String title) {
        Menu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (title.contentEquals(item.getTitle())) {
                activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
                AppTest.idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /**
     * The second player: a client of the same protocol that sends the app's own request classes
     * in the app's envelope and reads the answer with the app's response classes.
     */
    public static class Client {
        public final String id, password, name;

        /** Registers a new user, as the app's first start does. */
        public Client() {
            UserData user = new Client(null, null, null).call(new RCreateUser()).get_createPlayer().get_user();
            id = user.getUserId();
            password = user.getPassword();
            name = user.getUserName();
        }

        /** Acts as an existing user (e.g. the app's own user on another device). */
        public Client(String id, String password, String name) {
            this.id = id;
            this.password = password;
            this.name = name;
        }

        /** The batch as the app sends it; the answer parsed as the app parses it. */
        public GlobalResponse send(SingleRequest... requests) {
            JsonObject auth = new JsonObject();
            auth.addProperty("userId", id);
            auth.addProperty("password", password);
            JsonObject clientInfo = new JsonObject();
            clientInfo.addProperty("os", "android");
            clientInfo.addProperty("appVersion", "1.0");
            JsonObject batch = new JsonObject();
            for (SingleRequest request : requests) {
                batch.add(request.getDescription(), GSON.toJsonTree(request));
            }
            JsonObject root = new JsonObject();
            root.add("auth", auth);
            root.add("clientInfo", clientInfo);
            root.add("requests", batch);
            return GSON.fromJson(GameServerStandIn.answer(root.toString()), GlobalResponse.class);
        }

        /** Sends and asserts that the server answered ok. */
        public Response call(SingleRequest... requests) {
            GlobalResponse answer = send(requests);
            assertTrue("server refused: " + answer.get_status().getMessage(), answer.get_status().isOK());
            return answer.get_response();
        }

        /** Searches a random match; the match once paired, else null. */
        public Match search() {
            Response response = call(MyRequest.RSearchMatch);
            return response.get_searchMatch().hasFoundMatch() ? response.get_searchMatch().get_match() : null;
        }

        /** A random match of this (white) against other (black), which this one wins. */
        public void beat(Client other) {
            assertNull(search());
            assertNotNull(other.search());
            call(new RReportGameResult(other.id, "won", search().get_gameId()));
        }

        public void move(String gameId, String moveString) {
            call(new RMove(moveString, gameId));
        }

        /** The opponent's moves not fetched before. */
        public List<String> moves(String gameId) {
            List<String> moves = new ArrayList<>();
            for (NetworkMove move : call(new RMoves(gameId)).get_moves().get_moves()) {
                moves.add(move.get_moveString());
            }
            return moves;
        }

        /** Waits (idling the app) until the opponent's next move arrives and returns it. */
        public String awaitMove(String gameId) {
            List<String> got = new ArrayList<>();
            AppTest.idleUntil("the app's move", () -> {
                got.addAll(moves(gameId));
                return !got.isEmpty();
            });
            assertEquals(1, got.size());
            return got.get(0);
        }
    }
}
