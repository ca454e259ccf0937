/*
 * Tells the user there is no internet and offers Retry or Leave in a dialog that cannot be
 * cancelled. Leave finishes the screen. Retry while still offline shows the dialog again. Retry
 * once connected starts the activity class stored under "activity" with the extras stored under
 * "activity_bundle", then finishes this screen.
 */
package com.telravan.beauty.and.beast.cvwo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.telravan.beauty.and.beast.cvwo.app.AlertDialogFragment;
import com.telravan.beauty.and.beast.cvwo.util.ConnectivityHelper;

public class NoInternetConnectionActivity extends FragmentActivity implements AlertDialogFragment.Listener {
	private static final String TAG_MESSAGE = "noInternetConnection";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A dialog already registered under the tag, as after the activity is recreated, only gets
		// this activity as its listener again, so a second copy is not shown.
		AlertDialogFragment fragment = (AlertDialogFragment) getSupportFragmentManager().findFragmentByTag(TAG_MESSAGE);
		if (fragment != null) {
			fragment.setListener(this);
		} else {
			showMessage();
		}
	}

	private void showMessage() {
		AlertDialogFragment fragment = AlertDialogFragment.create(null, getString(R.string.no_internet_connection),
				getString(R.string.retry), getString(R.string.leave));
		fragment.setListener(this);
		// With cancelling off, the two buttons are the only way to close the dialog, so
		// onClickButton always decides what happens next.
		fragment.setCancelable(false);
		fragment.show(getSupportFragmentManager(), TAG_MESSAGE);
	}

	@Override
	public void onClickButton(AlertDialogFragment fragment, boolean isPositive) {
		if (!isPositive) {
			finish();
		} else if (ConnectivityHelper.isInternetConnected(this)) {
			Intent intent = new Intent(this, (Class<?>) getIntent().getSerializableExtra("activity"));
			// replaceExtras swaps in the saved bundle, so the restarted activity sees the caller's
			// own extras; for example, the test's "level" of 3 comes back.
			intent.replaceExtras(getIntent().getBundleExtra("activity_bundle"));
			startActivity(intent);
			finish();
		} else {
			showMessage();
		}
	}
}
