/*
 * Checks two helpers against Robolectric's per-test preferences and the app's string resources.
 * AppPreferences counts launches per screen class. AdParametersHelper fills AdParameters from a
 * placement key plus resource strings.
 */
package com.telravan.beauty.and.beast.cvwo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.adeco.adsdk.model.AdParameters;
import com.telravan.beauty.and.beast.cvwo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

	@Test
	public void secondLaunchIsCountedPerScreenClass() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// The first call for a class returns false and later calls return true. A new Activity
		// instance continues the same count, while FragmentActivity starts its own.
		assertFalse(AppPreferences.checkSecondLaunch(screen));
		assertTrue(AppPreferences.checkSecondLaunch(screen));
		assertTrue(AppPreferences.checkSecondLaunch(Robolectric.buildActivity(Activity.class).setup().get()));
		assertFalse(AppPreferences.checkSecondLaunch(Robolectric.buildActivity(FragmentActivity.class).setup().get()));
	}

	@Test
	public void adParametersComeFromThePlacementAndTheAppsStrings() {
		Activity context = Robolectric.buildActivity(Activity.class).setup().get();
		// Only the placement key comes from the caller; affId, market and publisherId come from
		// the aff_id, market and user_id strings.
		AdParameters params = AdParametersHelper.getParams(context, "main_menu");
		assertEquals("main_menu", params.placementKey);
		assertEquals(context.getString(R.string.aff_id), params.affId);
		assertEquals(context.getString(R.string.market), params.market);
		assertEquals(context.getString(R.string.user_id), params.publisherId);
	}
}
