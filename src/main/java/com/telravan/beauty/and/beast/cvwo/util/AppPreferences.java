/*
 * Stores per-activity first-launch flags in a private preferences file and defines the app's stage
 * names.
 */
package com.telravan.beauty.and.beast.cvwo.util;

import android.app.Activity;
import android.content.SharedPreferences;

public class AppPreferences {

	private static final String PREFERENCE_NAME = "com.telravan.beauty.and.beast.cvwo.util.AdPreferences";

	public static enum AppState {
		TERMS_AND_CONDITIONS,
		AGE_GENDER,
		DIFFICULTY,
		MAIN_MENU
	}

	/**
	 * Returns false on the first call for a given activity class and true on every later call. The
	 * key is "secondLaunch" plus the simple class name, so two classes with the same simple name
	 * share one flag.
	 */
	public static boolean checkSecondLaunch(Activity activity) {
		boolean secondLaunch = false;
		SharedPreferences prefs = activity.getSharedPreferences(PREFERENCE_NAME, Activity.MODE_PRIVATE);
		secondLaunch = prefs.getBoolean("secondLaunch" + activity.getClass().getSimpleName(), false);
		if (!secondLaunch) {
			prefs.edit().putBoolean("secondLaunch" + activity.getClass().getSimpleName(), true).commit();
		}
		return secondLaunch;
	}

}
