/*
 * Tests what a start of the app does with GameServerStandIn, which the rule starts fresh for each
 * test: registration on the first start, refreshing the same user on a later start, and the news
 * dialog. A later start is simulated by closing the activity and dropping UserManager's singleton,
 * while the app's preferences survive. GameServerStandIn.setNews configures the news, and
 * getLastNewsQuery records the parameters the app sent.
 */
package de.lorvolin.muehlefree;

import static de.lorvolin.muehlefree.AppTest.idleUntil;
import static de.lorvolin.muehlefree.OnlineSupport.me;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import de.lorvolin.muehlefree.OnlineSupport.Client;
import de.lorvolin.muehlefree.network.response.UserData;
import de.lorvolin.muehlefree.newnetwork.request.MyRequest;
import de.lorvolin.muehlefree.newnetwork.request.RSetName;
import de.lorvolin.muehlefree.standin.GameServerStandIn;
import de.torvivex.utilslib.hash.UserHash;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

/** User registration and refresh, and the news: what a start of the app does with the servers. */
@RunWith(RobolectricTestRunner.class)
public class OnlineStartTest {

    @Rule
    public final TestRule server = OnlineSupport.server();

    @Test
    public void theFirstStartRegistersAUserAndTheNextStartRefreshesIt() throws Exception {
        MainActivity activity = OnlineSupport.launchRegistered();
        UserData user = me();
        // The app counts registrations in its activity preferences; one after the first start.
        assertEquals(1, activity.getPreferences(Context.MODE_PRIVATE).getInt("userManager_userCount", 0));
        Client sameUser = new Client(user.getUserId(), user.getPassword(), user.getUserName());
        // On a fresh server this user is the only one, so it heads the rank list.
        assertEquals(user.getUserName(), sameUser.call(MyRequest.RRankList).get_ranks().get_rankList().get(0).getUserName());

        sameUser.call(new RSetName("Renamed")); // e.g. on another device
        // Closing the activity, dropping the in-memory users and launching again acts like a new
        // process whose stored user survives.
        OnlineSupport.close();
        OnlineSupport.forgetUsers();
        OnlineSupport.launch();
        // Waits until the user the app fetches from the server has the new name.
        idleUntil("the refreshed user", () -> me() != null && "Renamed".equals(me().getUserName()));
        assertEquals(user.getUserId(), me().getUserId());
        // The rank list still has a single entry, so the restart refreshed the stored user instead
        // of creating an account.
        assertEquals("no second user registered", 1, sameUser.call(MyRequest.RRankList).get_ranks().get_rankList().size());
    }

    @Test
    public void aNewsItemIsShownOnceAndItsButtonOpensTheLink() {
        // Registers one news item with id news-1; the title, message and link are checked below.
        GameServerStandIn.setNews(null, "news-1", "New board", "Try the new board!", "Show", "Later", "https://example.org/board");
        MainActivity activity = OnlineSupport.launchRegistered();
        idleUntil("the news", () -> AppTest.dialog() != null && AppTest.dialog().isShowing());
        AlertDialog news = AppTest.dialog();
        assertEquals("New board", shadowOf(news).getTitle().toString());
        assertEquals("Try the new board!", shadowOf(news).getMessage().toString());
        // The news request must carry the package name, the hashed user and a non-empty ad id.
        Map<String, String> query = GameServerStandIn.getLastNewsQuery();
        assertEquals(activity.getPackageName(), query.get("app"));
        assertEquals(new UserHash(activity).get(), query.get("user"));
        assertTrue(!query.get("adId").isEmpty());

        // The positive button starts an ACTION_VIEW intent for the news link.
        AppTest.click(news, AlertDialog.BUTTON_POSITIVE);
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.org/board", link.getDataString());

        // The resume asks for news again; the server answers ID_USED for an id already shown, and
        // the app logs that as a news error.
        OnlineSupport.pauseAndResume();
        idleUntil("the news asked again", () -> ShadowLog.getLogsForTag("MainActivity").stream()
                .anyMatch(log -> log.msg.equals("News Error ID_USED")));
        // The newest dialog is still the first one, so no second news dialog opened.
        assertSame("not shown again", news, AppTest.dialog());
    }
}
