/*
 * Robolectric tests of the entry points Android calls outside the screens: the push messaging
 * service, the notification tap intent, the decline broadcast receiver, the reminder alarm,
 * invitation and local notifications, and the ad banner and interstitials. launch builds
 * MainActivity and waits until UserManager has a current user. ask posts raw JSON batches straight
 * to GameServerStandIn.answer. serverUser reads the server's private record of a user by
 * reflection. Notifications are looked up by id through the shadow NotificationManager, and
 * assertChannel checks that the channel each one names exists.
 */
package de.lorvolin.muehlefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torvivex.ninemenmorris.MyNotifications;
import com.torvivex.ninemenmorris.MyReciever;
import com.torvivex.ninemenmorris.R;

import de.lorvolin.muehlefree.lobby.FragBoardNetworkSetup;
import de.lorvolin.muehlefree.lobby.UserManager;
import de.lorvolin.muehlefree.standin.GameServerStandIn;
import de.torvivex.utilslib.notification.LocalNotification;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/** The handlers Android calls from outside the screens: push, reminder, invitation intent, ads. */
@RunWith(RobolectricTestRunner.class)
public class HostHandlersTest {

    /**
     * The application context used for system services, preferences and broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final TestRule server = OnlineSupport.server();

    /** Launches MainActivity (with intent, or as the launcher does) and waits for its user. */
    private ActivityController<MainActivity> launch(Intent intent) {
        // setup runs create, start and resume; a null intent starts the activity as the launcher
        // would.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        AppTest.idleUntil("the user", () -> UserManager.getInstance().getCurrentUser() != null);
        // One more idle once the user exists lets the work still posted by the start finish.
        AppTest.idle();
        return controller;
    }

    private static String myId() {
        return UserManager.getInstance().getCurrentUser().getUserData().getUserId();
    }

    private static JsonObject ask(String auth, String requests) {
        // The auth part is either empty or ends with a comma, so it fits before "requests"; for
        // example, ask("", "\"createUser\":{}") sends {"requests":{"createUser":{}}}.
        String answer = GameServerStandIn.answer("{" + auth + "\"requests\":{" + requests + "}}");
        return JsonParser.parseString(answer).getAsJsonObject();
    }

    /** A field of the server stand-in's record of a user. */
    private static Object serverUser(String userId, String field) throws Exception {
        // Reads the static field state, then its users map keyed by user id, then the named field
        // of that record; an unknown user id gives a null record and fails at getClass.
        Object state = get(GameServerStandIn.class, null, "state");
        Object user = ((Map<?, ?>) get(state.getClass(), state, "users")).get(userId);
        return get(user.getClass(), user, field);
    }

    private static Object get(Class<?> type, Object owner, String name) throws Exception {
        // getDeclaredField finds only fields declared by that class itself, not inherited ones.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Android 8 and later drop a notification whose channel does not exist. */
    private void assertChannel(Notification notification) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // String.valueOf turns a null channel id into "null", so the lookup finds nothing and the
        // assertion fails with its message instead of throwing.
        assertNotNull("no channel", manager.getNotificationChannel(String.valueOf(notification.getChannelId())));
    }

    /** Delivers a push message as Firebase does: to the service the manifest names for its action. */
    private void push(String mode) throws Exception {
        // The action is the one Firebase uses for incoming messages; setPackage limits the lookup
        // to this app's own components.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName())
                .putExtra("title", "Invitation").putExtra("message", "Player7 invites you").putExtra("mode", mode);
        // resolveService returns the service that the manifest registers for that action, or null
        // if there is none.
        ResolveInfo service = app.getPackageManager().resolveService(message, 0);
        assertNotNull("no messaging service", service);
        Class<? extends Service> type = Class.forName(service.serviceInfo.name).asSubclass(Service.class);
        // create and then startCommand with flags 0 and start id 1 run the service as a delivered
        // message would.
        Robolectric.buildService(type, message).create().startCommand(0, 1);
    }

    @Test
    public void onResumeThePushTokenReachesTheServer() throws Exception {
        ActivityController<MainActivity> controller = launch(null);
        // The pause and resume cycle runs onResume again, where the app sends its push token.
        controller.pause().resume();
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        // The lambda cannot throw checked exceptions, so reflection failures are rethrown
        // unchecked and end the wait.
        AppTest.idleUntil("the push token on the server", () -> {
            try {
                return token.equals(serverUser(myId(), "pushToken")) && (Boolean) serverUser(myId(), "pushActivated");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // The server keeps the version as a string.
        assertEquals("3", serverUser(myId(), "gcmVersion"));
    }

    @Test
    public void aPushMessageBecomesANotificationThatOpensTheLobby() throws Exception {
        // Fully closing the activity means the push arrives while no activity is running.
        launch(null).pause().stop().destroy(); // a registered user, as the lobby expects
        push("invitation");
        // The push notification is posted with id 1.
        Notification notification = notifications().getNotification(1);
        assertEquals("invitation_1", notification.getChannelId());
        assertEquals("Invitation", shadowOf(notification).getContentTitle());
        assertEquals("Player7 invites you", shadowOf(notification).getContentText());

        // Sending the PendingIntent records the started activity on the shadow application, and
        // getNextStartedActivity takes it from there.
        notification.contentIntent.send(); // the tap
        Intent tapped = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tapped.getComponent().getClassName());
        assertEquals("Player7 invites you", tapped.getStringExtra("message"));
        // at start
        MainActivity started = launch(tapped).get();
        // Started with the tapped intent, the activity opens the network setup instead of the
        // menu.
        assertTrue(AppTest.current(started) instanceof FragBoardNetworkSetup);
        // to the running activity
        ActivityController<MainActivity> running = launch(null);
        assertTrue(AppTest.current(running.get()) instanceof FragmentMenu);
        // newIntent delivers the intent through onNewIntent; the idle lets the fragment change
        // run.
        running.newIntent(tapped);
        AppTest.idle();
        assertTrue(AppTest.current(running.get()) instanceof FragBoardNetworkSetup);
    }

    @Test
    public void theDeclineBroadcastRejectsTheInvitation() {
        launch(null);
        // Registers a second user directly on the server to act as the inviter.
        JsonObject inviter = ask("", "\"createUser\":{}").getAsJsonObject("response")
                .getAsJsonObject("createUser").getAsJsonObject("user");
        String auth = "\"auth\":{\"userId\":\"" + inviter.get("userId").getAsString()
                + "\",\"password\":\"" + inviter.get("password").getAsString() + "\"},";
        String invite = "\"inviteUser\":{\"userId\":\"" + myId() + "\"}";
        // The first inviteUser creates the invitation; the same request is sent again later only
        // to read its state.
        ask(auth, invite);

        // An explicit broadcast to MyReciever with no extras, as a tap on the decline action would
        // send.
        app.sendBroadcast(new Intent(app, MyReciever.class));
        // Polls by repeating the invite; its answer reports invitationRejected as "true" once the
        // receiver's rejection has reached the server.
        AppTest.idleUntil("the rejection", () -> "true".equals(ask(auth, invite)
                .getAsJsonObject("response").getAsJsonObject("inviteUser").get("invitationRejected").getAsString()));
    }

    @Test
    public void theReminderAlarmPostsItsNotificationAndResumeCancelsTheInvitation() throws Exception {
        // Taken before launch, so the alarm's delay is measured from here; the 60 s tolerance
        // below absorbs the time the launch takes.
        long now = System.currentTimeMillis();
        ActivityController<MainActivity> controller = launch(null);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertNotNull("no alarm set", alarm);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // 72 hours are 72 × 3 600 000 ms = 259 200 000 ms from now.
        assertEquals(72 * 3600_000L, alarm.getTriggerAtMs() - now, 60_000);

        shadowOf(alarms).fireAlarm(alarm);
        // fireAlarm sends the alarm's PendingIntent; idling the main looper lets the receiver run
        // and post the notification.
        shadowOf(Looper.getMainLooper()).idle();
        // The reminder uses id 0, apart from the push notification's id 1.
        Notification reminder = notifications().getNotification(0);
        assertNotNull("no reminder", reminder);
        assertEquals(app.getString(R.string.notification1), shadowOf(reminder).getContentText());
        assertEquals(app.getString(R.string.app_name), shadowOf(reminder).getContentTitle());
        assertChannel(reminder);

        push("invitation");
        assertNotNull(notifications().getNotification(1));
        controller.pause().resume();
        // After the resume the invitation notification with id 1 is gone.
        assertNull(notifications().getNotification(1));
    }

    @Test
    public void anInvitationNotificationOpensTheLatestGameAndLocalNotificationsHaveAChannel() throws Exception {
        new MyNotifications().showInvitationNotification(app, "Player7", "game-1");
        new MyNotifications().showInvitationNotification(app, "Player8", "game-2");
        // Both invitations use id 120, so the second replaces the first, and its intent carries
        // game-2 as its mode.
        Notification invitation = notifications().getNotification(120);
        assertChannel(invitation);
        assertEquals("game-2", shadowOf(invitation.contentIntent).getSavedIntent().getStringExtra("mode"));

        // A notification built by the library's own builder must get a channel too.
        new LocalNotification.Builder(app).withId(7).withTitle("Morris").withSmallIcon(R.drawable.icon_noti).build().show();
        assertChannel(notifications().getNotification(7));
    }

    /** Moves the time of the last shown interstitial back by more than two minutes. */
    private void twoMinutesPass() {
        // commit writes synchronously, so the next launch reads the value; 121 000 ms is one
        // second past the two-minute gap of 120 000 ms.
        app.getSharedPreferences(Settings.PREFS, 0).edit()
                .putLong(Settings.INTERSTITIAL_TIME, System.currentTimeMillis() - 121_000).commit();
    }

    @Test
    public void theBannerIsShownAndAnInterstitialOpensWithAGameOrTheLobbyAtMostEveryTwoMinutes() {
        MainActivity activity = launch(null).get();
        ViewGroup slot = activity.findViewById(R.id.main_rl_ad);
        // The banner AdView is the ad slot's first child.
        assertTrue(slot.getChildAt(0) instanceof AdView);

        AppTest.tap(activity.findViewById(R.id.menu_ll_local));
        // Each shown interstitial leaves one log entry under the InterstitialAd tag, so the counts
        // below count shown interstitials.
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        // a new start within two minutes loads one again, but it is not shown
        activity = launch(null).get();
        AppTest.tap(activity.findViewById(R.id.menu_ll_local));
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        // two minutes later it is
        twoMinutesPass();
        activity = launch(null).get();
        AppTest.tap(activity.findViewById(R.id.menu_ll_local));
        assertEquals(2, ShadowLog.getLogsForTag("InterstitialAd").size());
        // and the lobby too
        twoMinutesPass();
        ActivityController<MainActivity> controller = launch(null);
        activity = controller.get();
        AppTest.tap(activity.findViewById(R.id.menu_ll_online));
        assertTrue(AppTest.current(activity) instanceof FragBoardNetworkSetup);
        // Opening the lobby shows an interstitial as well, which brings the count to three.
        assertEquals(3, ShadowLog.getLogsForTag("InterstitialAd").size());
        // the same activity loads a new one on resume and shows it after the shown one's gap
        AppTest.back(activity);
        twoMinutesPass();
        // Advances the main looper's clock by three minutes, so delayed tasks posted by the
        // activity run before the resume.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        controller.pause().resume();
        AppTest.tap(activity.findViewById(R.id.menu_ll_local));
        assertEquals(4, ShadowLog.getLogsForTag("InterstitialAd").size());
    }
}
