/*
 * Detects whether a network is usable and, if not, sends the user to a no-connection screen that
 * gets enough data to reopen the calling activity.
 */
package com.telravan.beauty.and.beast.cvwo.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telravan.beauty.and.beast.cvwo.NoInternetConnectionActivity;

public class ConnectivityHelper {

	public static boolean isInternetConnected(Context context) {
		ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
		// Any state other than DISCONNECTED or DISCONNECTING counts as connected, including
		// CONNECTING.
		return activeNetwork != null && activeNetwork.getState() != NetworkInfo.State.DISCONNECTED && activeNetwork.getState() != NetworkInfo.State.DISCONNECTING;
	}
	
	/**
	 * A true result means a redirect was started, and the caller should stop its own work. The
	 * flags clear the current task, so the calling activity does not stay underneath.
	 */
	public static boolean checkInternetConnection(Activity context) {
		if (!isInternetConnected(context)) {
			Intent intent = new Intent(context, NoInternetConnectionActivity.class);
			intent.putExtra("activity", context.getClass());
			// Passes the caller's class and its extras so the no-connection screen can start it
			// again with the same input.
			intent.putExtra("activity_bundle", context.getIntent().getExtras());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(intent);
			return true;
		}
		return false;
	}

}
