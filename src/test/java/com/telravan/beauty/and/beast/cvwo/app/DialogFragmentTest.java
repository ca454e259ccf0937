/*
 * Checks that AlertDialogFragment and InformationDialogFragment build dialogs from their labels
 * and report button presses to their listeners. show hosts each fragment in a fresh
 * FragmentActivity and drains the main looper so the fragment has created its dialog before it is
 * returned. Listeners append their boolean to the shared clicks list, so one assertion at the end
 * checks both the order and the values of the reports.
 */
package com.telravan.beauty.and.beast.cvwo.app;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogFragmentTest {
	private final List<Boolean> clicks = new ArrayList<>();

	private static AlertDialog show(DialogFragment fragment) {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		fragment.show(activity.getSupportFragmentManager(), "dialog");
		shadowOf(Looper.getMainLooper()).idle();
		// getDialog is only filled once the looper has run the fragment transaction above.
		return (AlertDialog) fragment.getDialog();
	}

	private static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private AlertDialog showAlert(String positive, String negative) {
		AlertDialogFragment fragment = AlertDialogFragment.create("Title", "Message", positive, negative);
		fragment.setListener((f, isPositive) -> clicks.add(isPositive));
		return show(fragment);
	}

	@Test
	public void alertDialogTellsTheListenerWhichButton() {
		AlertDialog dialog = showAlert("Yes", "No");
		assertEquals("Message", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		assertEquals("No", dialog.getButton(BUTTON_NEGATIVE).getText().toString());
		click(dialog, BUTTON_POSITIVE);
		// A second fragment gets the negative click, so each dialog receives exactly one press and
		// clicks ends up as [true, false].
		click(showAlert("Yes", "No"), BUTTON_NEGATIVE);
		assertEquals(Arrays.asList(true, false), clicks);
	}

	@Test
	public void alertDialogLeavesANullButtonOff() {
		// A null label still leaves a negative button object, but it is GONE rather than absent,
		// as the next two checks show.
		AlertDialog dialog = showAlert("OK", null);
		assertEquals(View.VISIBLE, dialog.getButton(BUTTON_POSITIVE).getVisibility());
		assertEquals(View.GONE, dialog.getButton(BUTTON_NEGATIVE).getVisibility());
	}

	@Test
	public void informationDialogTellsMoreFromDownload() {
		for (String label : new String[] { "More", "Download" }) {
			InformationDialogFragment fragment = InformationDialogFragment.create("Message", "More", "Download");
			fragment.setListener((f, isMore) -> clicks.add(isMore));
			AlertDialog dialog = show(fragment);
			// The button is found by its text rather than assumed, so the test does not depend on
			// which side "More" sits on; the listener must still report true for More and false
			// for Download.
			click(dialog, label.contentEquals(dialog.getButton(BUTTON_POSITIVE).getText()) ? BUTTON_POSITIVE : BUTTON_NEGATIVE);
		}
		assertEquals(Arrays.asList(true, false), clicks);
	}
}
