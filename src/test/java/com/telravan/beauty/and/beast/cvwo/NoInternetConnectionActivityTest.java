/*
 * Robolectric tests that drive ConnectivityHelper and NoInternetConnectionActivity through a
 * shadowed ConnectivityManager. A plain caller activity, started with a "level" extra, stands for
 * the screen that needed the network. openScreen takes the caller offline so the helper redirects
 * from it, then builds the redirect screen from the captured intent. click presses a button on the
 * latest dialog and drains the main looper before the test checks the outcome.
 */
package com.telravan.beauty.and.beast.cvwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.telravan.beauty.and.beast.cvwo.util.ConnectivityHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NoInternetConnectionActivityTest {
	private Activity caller;

	@Before
	public void openCaller() {
		caller = Robolectric.buildActivity(Activity.class, new Intent().putExtra("level", 3)).setup().get();
	}

	private void setNetwork(NetworkInfo.State state) {
		// A null state clears the active network entirely; any other state gives a Wi-Fi
		// NetworkInfo in that state.
		NetworkInfo info = state == null ? null : ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state);
		shadowOf((ConnectivityManager) caller.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	private Activity openScreen() {
		setNetwork(null);
		// When offline, checkInternetConnection returns true and starts the redirect itself, which
		// is why the next started activity is the redirect screen.
		assertTrue(ConnectivityHelper.checkInternetConnection(caller));
		Intent opened = shadowOf(caller).getNextStartedActivity();
		assertEquals(NoInternetConnectionActivity.class.getName(), opened.getComponent().getClassName());
		// NEW_TASK together with CLEAR_TASK makes the redirect replace the caller's task instead
		// of stacking on it.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, opened.getFlags());
		// The caller's class and extras travel under the same two keys that onClickButton reads
		// back on a successful retry.
		assertEquals(Activity.class, opened.getSerializableExtra("activity"));
		assertEquals(3, opened.getBundleExtra("activity_bundle").getInt("level"));
		return Robolectric.buildActivity(NoInternetConnectionActivity.class, opened).setup().get();
	}

	private static AlertDialog click(int which) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(which).performClick();
		// Idling runs the work posted by the click, so the dialog and activity state are settled
		// before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void checkTellsOnlineFromOffline() {
		// Before any setNetwork call the caller counts as online, so the check returns false and,
		// as the last line confirms, starts nothing.
		assertFalse(ConnectivityHelper.checkInternetConnection(caller));
		setNetwork(NetworkInfo.State.DISCONNECTING);
		assertFalse(ConnectivityHelper.isInternetConnected(caller));
		setNetwork(NetworkInfo.State.CONNECTING);
		// A network that is still CONNECTING already counts as connected, while DISCONNECTING does
		// not.
		assertTrue(ConnectivityHelper.isInternetConnected(caller));
		assertNull(shadowOf(caller).getNextStartedActivity());
	}

	@Test
	public void retryReopensTheCallerOnceOnline() {
		Activity screen = openScreen();
		AlertDialog first = click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(screen.getString(R.string.no_internet_connection), ((TextView) first.findViewById(android.R.id.message)).getText().toString());
		assertFalse(screen.isFinishing());
		assertNull(shadowOf(screen).getNextStartedActivity());
		// A retry while offline shows a new dialog rather than keeping the first.
		assertNotSame(first, ShadowDialog.getLatestDialog());

		// Now online, so the second retry restarts the caller's class with level 3 and finishes
		// the screen.
		setNetwork(NetworkInfo.State.CONNECTED);
		click(DialogInterface.BUTTON_POSITIVE);
		Intent reopened = shadowOf(screen).getNextStartedActivity();
		assertEquals(Activity.class.getName(), reopened.getComponent().getClassName());
		assertEquals(3, reopened.getIntExtra("level", 0));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void leaveFinishesTheScreen() {
		Activity screen = openScreen();
		click(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(screen.isFinishing());
	}
}
