/*
 * Hosts the app's screens as fragments swapped into one container, and wires in ads, news dialogs,
 * push registration and a scheduled reminder. On a fresh start, onCreate sets up the ad manager
 * and the reminder, adds the menu fragment, and either registers a new user or refreshes the
 * stored one. onResume and onPause forward to the push and ad helpers, and onResume re-adds the
 * menu if the container is empty. The static fm and ft fields are shared with the static
 * replaceFragment and popBackStack helpers so other classes can navigate, so onCreate must have
 * run before those helpers are called. Invitation intents, at launch or through onNewIntent,
 * switch to the network setup screen.
 */
package de.lorvolin.muehlefree;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torvivex.ninemenmorris.MyNotifications;
import com.torvivex.ninemenmorris.R;

import de.lorvolin.muehlefree.game.newonline.FragOnlineGame;
import de.lorvolin.muehlefree.lobby.FragBoardNetworkSetup;
import de.lorvolin.muehlefree.lobby.User;
import de.lorvolin.muehlefree.lobby.UserManager;
import de.lorvolin.muehlefree.network.SendNow;
import de.lorvolin.muehlefree.network.response.ResponseStatus;
import de.lorvolin.muehlefree.newnetwork.request.RPushActivate;
import de.lorvolin.muehlefree.newnetwork.request.RPushSetToken;
import de.lorvolin.muehlefree.npp.MyNotificationManager;
import de.torvivex.ads.enums.ErrorCode;
import de.torvivex.ads.interfaces.AdListener;
import de.torvivex.ads.interfaces.AdLoadingView;
import de.torvivex.ads.interfaces.BannerConfig;
import de.torvivex.gcm.GCMFirebase;
import de.torvivex.news.News;
import de.torvivex.news.NewsDialog;
import de.torvivex.utilslib.market.Market;

import java.util.Calendar;

/**
 * The three interfaces make the activity the callback target for the ad engine, push token
 * registration and news data; their implementations sit at the end of the class.
 */
public class MainActivity extends FragmentActivity implements AdListener, GCMFirebase.GCMListener, News.NewsListener {

	/****************
	 * CONSTANTS
	 ****************/

	private static String InterstitialPlacement = "game";

	/****************
	 * VARS
	 ****************/

	private GCMFirebase _gcm;
	/**
	 * Created once in onCreate; onResume asks it for data, and onNewsData builds a dialog from it.
	 */
	private News _newsBox;
	private RelativeLayout rlAd;
	/**
	 * Built in onCreate; resume and pause mirror the activity's lifecycle, and each resume
	 * preloads an interstitial.
	 */
	private AdManager mAdmanger;

	/****************
	 * CODE
	 ****************/
	
	FragmentMenu menu;
	/**
	 * Static so the static navigation helpers can reach it; onCreate reassigns it, and onResume
	 * does too when it is null, so it belongs to the activity created most recently.
	 */
	static FragmentManager fm;
	/**
	 * Holds only the transaction begun most recently; each helper begins a fresh one before using
	 * it.
	 */
	static FragmentTransaction ft;
	Context _context;

////////////////////// LIFECYCLE

	/******* ON CREATED *********/
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		_gcm = new GCMFirebase(this, this);
		_newsBox = new News();

		// My Ad-Engine
		try {
			// The ad setup runs inside a try so that a failure is only printed and the rest of
			// onCreate still runs.
			rlAd = findViewById(R.id.main_rl_ad);
			mAdmanger = new AdManager(this);
			mAdmanger.setTestDevices(new String[]{"25DDDB1BD1AFE9E7E0746131BC960E05"});
			showBanner();
		} catch (Exception ignored) {
			ignored.printStackTrace();
		}
		
		

		_context = this;
		// Hides the Up arrow, since the menu is the root screen.
		MyUndeprecateds.setBackBButtonActionbar(this, false);

		// Set loudness of buttons
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Set the correct Fragment
		fm = getSupportFragmentManager();
		// After a configuration change the fragment manager restores the previous fragment, so a
		// non-null result means saved state is reused and no menu or user setup is repeated.
		Fragment fragment = fm.findFragmentById(R.id.mainFragment);

		try {
			// Schedules the reminder; any failure is swallowed so it cannot stop start-up.
			createNotification();
		} catch (Exception ignored) {
		}

		if (fragment == null) {
			addFragment();
			// A count of 0 is treated as no stored user, so a new account is registered; otherwise
			// the stored user's data is refreshed.
			if (UserManager.getInstance().loadUsersFromPrefs(this) == 0) {
				UserManager.getInstance().addUserRegistrationListener(new UserManager.UserRegistrationListener() {
					@Override
					public void onRegistrationSucceeded(User user) {
					}

					@Override
					public void onRegistrationFailed(ResponseStatus responseStatus) {
					}
				});
				UserManager.getInstance().registerNewUser(this);
			} else {
				UserManager.getInstance().updateUserData(this);
			}
		}
		// Check for invitation
		Bundle extras = getIntent().getExtras();
		// Intents from an invitation carry mode "invitation"; the network setup screen is then
		// added to the back stack, so Back returns to the menu.
		if (extras != null && extras.containsKey("mode")) {
			if (extras.getString("mode").equals("invitation")) {
				// replace board
				MainActivity.replaceFragment(_context, new FragBoardNetworkSetup(), R.id.mainFragment, true, "TAG");
			}
		}

		try {
			// Errors in push registration are logged and do not abort onCreate.
			registerForGCM();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Main", "unable to register in oncreate");
		}
	}

	public void showBanner() {
		Log.i("MainActivity", "Show Banner");
		mAdmanger.showBanner(this);
	}

	/**
	 * Uses the same placement name that onResume preloads for.
	 */
	public void showInterstitial() {
		Log.i("MainActivity", "showing interstitial");
		mAdmanger.showInterstitial(this, this, InterstitialPlacement);

	}

	private void createNotification() {
		MyNotificationManager mNotificationManager = new MyNotificationManager();
		// Builds the reminder from an intent with action "MORRIS_ALARM" and a time 72 hours ahead;
		// for example, a call at 10:00 on a Monday schedules it for 10:00 on Thursday.
		Intent intent = new Intent("MORRIS_ALARM");
		Calendar calendar = Calendar.getInstance();

		int delay = 72; // Hours
		calendar.add(Calendar.HOUR, delay);

		// Notification message.
		String name = getResources().getString(R.string.notification1);

		// Content title.
		String contentTitle = getResources().getString(R.string.app_name);

		// Icon
		int icon = R.drawable.icon;

		// Relies on _context having been set earlier in onCreate.
		mNotificationManager.registerNewNotification(_context, name, contentTitle, icon, calendar, intent);

	}

	@SuppressWarnings("deprecation")
	private void generateNotification(Context context, String title, String message) {
		MyNotifications myNotifications = new MyNotifications();

		myNotifications.showInvitationNotification(this, title, message);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Handles an invitation intent delivered to the running activity, using the same check as
		// onCreate.
		super.onNewIntent(intent);
		Bundle extras = intent.getExtras();
		if (extras != null && extras.containsKey("mode")) {
			if (extras.getString("mode").equals("invitation")) {
				// replace board
				MainActivity.replaceFragment(_context, new FragBoardNetworkSetup(), R.id.mainFragment, true, "TAG");
			}
		}
	}

	// Google Cloud Messaging:
	public void registerForGCM() {
		// Returns at once when Settings.MARKET selects this market; otherwise the method only
		// logs, adding a note when push is switched off in the preferences.
		if (Settings.MARKET == Market.AMAZON) {
			return;
		}

		Log.e("MAIN", "REGOISTERING");

		if (!Settings.isPushActive(this)) {
			Log.e("Main", "Push is disabled");
		}
	}

	/******* ON RESUME **********/

	@Override
	protected void onResume() {

		super.onResume();

		// Requests news on every resume; results arrive in onNewsData, failures in onError.
		_newsBox.getNewsData(this, Settings.MARKET, this);

		_gcm.resume();

		mAdmanger.resume();

		// fm is static and may be null here, so it is fetched again before use.
		if (fm == null) {
			fm = getSupportFragmentManager();
		}

		// Re-adds the menu when the container is empty, so the screen is not left blank after a
		// resume.
		if (fm.findFragmentById(R.id.mainFragment) == null) {
			addFragment();
		}

		try {
			// Clears the notification with id Settings.TAG_INVITE_PUSH (1), the same id the push
			// receiver gives mode "invitation".
			removeNotification();
		} catch (Exception ignored) {
		}

		try {
			// Preloads the interstitial for the "game" placement; failures are ignored.
			mAdmanger.loadInterstitial(this, InterstitialPlacement);
		} catch (Exception ignored) {
		}

	}

	private void removeNotification() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(Settings.TAG_INVITE_PUSH);
	}

	/******* ON PAUSE **********/

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses the push and ad helpers in step with onResume.
		_gcm.pause();
		mAdmanger.pause();



	}
	/**
	 * Adds rather than replaces and skips the back stack, so it suits only an empty container, as
	 * both callers check.
	 */
	public void addFragment() {
		FragmentMenu menu = new FragmentMenu();
		ft = fm.beginTransaction();
		ft.add(R.id.mainFragment, menu);
		ft.commit();

	}

	/******* ON DESTROY **********/

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	// Create Optione Memu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	// Options Handler
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			// Because the tag "Settins" is checked in replaceFragment, a second tap while settings
			// are visible does nothing.
			replaceFragment(this, new FragmentSettings(), R.id.mainFragment, true, "Settins");

		}
		return super.onOptionsItemSelected(item);
	}


////////////////////// OWN METHODS

	public static void replaceFragment(Context context, Fragment newFragment, int replaceView, boolean addToBackStack,
	                                   String tag) {

		// The context argument is not read. A fragment already visible under the same tag stops
		// the swap, so repeated taps don't stack copies; the tag also names the back-stack entry.
		// The transaction begun here is simply dropped on that early return.
		ft = fm.beginTransaction();
		Fragment fragmentAlreadyExists = fm.findFragmentByTag(tag);
		if (fragmentAlreadyExists != null && fragmentAlreadyExists.isVisible()) {
			return;
		}

		ft.replace(replaceView, newFragment, tag);

		if (addToBackStack)
			ft.addToBackStack(tag);

		ft.commit();
	}

	/**
	 * popBackStack is queued on the manager itself, so the surrounding transaction commits nothing
	 * of its own; exceptions such as committing after state was saved are swallowed.
	 */
	public static void popBackStack(FragmentActivity activity) {
		try {
			ft = fm.beginTransaction();
			fm.popBackStack();
			ft.commit();
		} catch (IllegalStateException | IllegalArgumentException e) {

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first Back press counts, not auto-repeats. If the visible fragment's tag is
		// "ONLINE" it is cast to FragOnlineGame, which decides about leaving, and returning true
		// consumes the key so the activity does not go back itself.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			Log.d("CDA", "onKeyDown Called");

			if (fm != null && fm.findFragmentById(R.id.mainFragment) != null) {
				if (fm.findFragmentById(R.id.mainFragment).getTag() != null) {
					if (fm.findFragmentById(R.id.mainFragment).getTag().equals("ONLINE")) {
						((FragOnlineGame) fm.findFragmentById(R.id.mainFragment)).wantToLeave();
						return true;
					}
				}
			}

		}

		return super.onKeyDown(keyCode, event);
	}

/////////////// OVERRIDE METHODS


	@Override
	public boolean allowInterstitial() {
		// Limits interstitials to one per Settings.DELTAINTERSTITIAL; each true result also
		// records the current time.
		return Settings.showInterstitial(this);
	}

	@Override
	public boolean allowBanner() {
		return true;
	}

	@Override
	public boolean allowNews() {
		return true;
	}

	@Override
	public void onError(ErrorCode errorCode) {
		Log.e("MainActivity", "Ads error " + errorCode);
	}

	@Override
	public AdLoadingView loadingView() {
		return null;
	}

	@Override
	public BannerConfig config() {
		// Banner placement uses gravity 0 and the container R.id.main_rl_ad from the layout.
		return new BannerConfig() {
			@Override
			public int gravity() {
				return 0;
			}

			@Override
			public int viewRes() {
				return R.id.main_rl_ad;
			}
		};
	}

	@Override
	public void onGCMRegistration(String token, int type) {
		Log.i("MainActivity", "regid: " + token);

		// Sends the token and its type, as a string, in one batch with a second request that
		// activates push.
		SendNow sendNow = new SendNow(this, new RPushSetToken(token, type+""));
		sendNow.addRequest(new RPushActivate());
		sendNow.send();
	}

	@Override
	public void onNewsData(News.NewsData newsData) {
		// Shows a dialog built from the news helper and the received data.
		NewsDialog.forNewsBoxAndData(this, _newsBox, newsData, this).show();
	}

	@Override
	public void onError(News.NewsError newsError) {
		Log.e("MainActivity", "News Error " + newsError);
	}

	@Override
	public void onInternalID(News.InternalID internalID) {

	}
}
