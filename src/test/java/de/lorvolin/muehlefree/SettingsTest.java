/*
 * Checks that Settings.showInterstitial allows an interstitial once and refuses it straight after.
 * It allows one again once the time stored under INTERSTITIAL_TIME in the PREFS preferences is set
 * three minutes back.
 */
package de.lorvolin.muehlefree;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void interstitialAtMostEveryTwoMinutes() {
		Context context = RuntimeEnvironment.getApplication();
		assertTrue(Settings.showInterstitial(context));
		assertFalse(Settings.showInterstitial(context));

		long threeMinutesAgo = System.currentTimeMillis() - 3 * 60 * 1000;
		// commit writes synchronously, so the next showInterstitial call reads the backdated time.
		context.getSharedPreferences(Settings.PREFS, 0).edit().putLong(Settings.INTERSTITIAL_TIME, threeMinutesAgo).commit();
		assertTrue(Settings.showInterstitial(context));
	}
}
