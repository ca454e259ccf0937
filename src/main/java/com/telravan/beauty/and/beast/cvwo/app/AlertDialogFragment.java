/*
 * Shows a two-button alert dialog. Its title, message and button labels travel in the fragment's
 * arguments Bundle, so they come back when the fragment is recreated. create() packs the strings
 * and onCreateDialog() reads them back to build the dialog. Each button press goes to the
 * registered Listener with a flag that tells positive from negative, and a button whose label is
 * null is left off the dialog.
 */
package com.telravan.beauty.and.beast.cvwo.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class AlertDialogFragment extends DialogFragment {
	public static final String ARG_POSITIVE_BUTTON = "com.telravan.beauty.and.beast.cvwo.app.ARG_POSITIVE_BUTTON";
	public static final String ARG_NEGATIVE_BUTTON = "com.telravan.beauty.and.beast.cvwo.app.ARG_NEGATIVE_BUTTON";
	public static final String ARG_MESSAGE = "com.telravan.beauty.and.beast.cvwo.app.ARG_MESSAGE";
	public static final String ARG_TITLE = "com.telravan.beauty.and.beast.cvwo.app.ARG_TITLE";

	/**
	 * Use this factory instead of the constructor. Any label may be null to leave that button out,
	 * so create(t, m, "OK", null) gives a dialog with only a positive button.
	 */
	public static AlertDialogFragment create(String title, String message, String positiveButton, String negativeButton) {
		final AlertDialogFragment fragment = new AlertDialogFragment();
		
		Bundle args = new Bundle();
		args.putString(ARG_TITLE, title);
		args.putString(ARG_MESSAGE, message);
		args.putString(ARG_POSITIVE_BUTTON, positiveButton);
		args.putString(ARG_NEGATIVE_BUTTON, negativeButton);
		fragment.setArguments(args);
		
		return fragment;
	}
	
	/**
	 * Receives button presses: isPositive is true for the positive button and false for the
	 * negative one.
	 */
	public interface Listener {
		public void onClickButton(AlertDialogFragment fragment, boolean isPositive);
	}

	/**
	 * This field is not stored in the arguments, so it is null again after the system recreates
	 * the fragment. Until the listener is set again, clicks reach no one.
	 */
	private Listener listener;
	
	public void setListener(Listener listener) {
		this.listener = listener;
	}
	
	public Listener getListener() {
		return this.listener;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	    // Use the Builder class for convenient dialog construction
	    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

	    // Assumes getArguments() is non-null, which holds for instances built through create().
	    final String title = getArguments().getString(ARG_TITLE);
	    final String message = getArguments().getString(ARG_MESSAGE);
	    final String positiveButtonMessage = getArguments().getString(ARG_POSITIVE_BUTTON);
	    final String negativeButtonMessage = getArguments().getString(ARG_NEGATIVE_BUTTON);

	    builder.setTitle(title);
	    builder.setMessage(message);
	    if (positiveButtonMessage != null) {
		    builder.setPositiveButton(positiveButtonMessage, new Dialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The listener is read at click time, so a listener set after the dialog is
					// shown still gets the event.
					if (AlertDialogFragment.this.listener != null) {
						AlertDialogFragment.this.listener.onClickButton(AlertDialogFragment.this, true);
					}
				}
	    	});
	    }
	    if (negativeButtonMessage != null) {
		    builder.setNegativeButton(negativeButtonMessage, new Dialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (AlertDialogFragment.this.listener != null) {
						AlertDialogFragment.this.listener.onClickButton(AlertDialogFragment.this, false);
					}
				}
	    	});
	    }

	    // Create the AlertDialog object and return it
	    return builder.create();
	}
}
