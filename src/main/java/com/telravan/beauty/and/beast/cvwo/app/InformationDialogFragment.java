/*
 * Shows an untitled message dialog with a "more" button and a download button. The message and
 * labels are kept in the arguments Bundle so they survive recreation. create() stores them and
 * onCreateDialog() rebuilds the dialog from them. Each press goes to the Listener with a flag
 * telling which button was chosen.
 */
package com.telravan.beauty.and.beast.cvwo.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class InformationDialogFragment extends DialogFragment {
	public static final String ARG_MORE_BUTTON = "com.telravan.beauty.and.beast.cvwo.app.ARG_DOWNLOAD_BUTTON";
	public static final String ARG_DOWNLOAD_BUTTON = "com.telravan.beauty.and.beast.cvwo.app.ARG_NEGATIVE_BUTTON";
	public static final String ARG_MESSAGE = "com.telravan.beauty.and.beast.cvwo.app.ARG_MESSAGE";

	/**
	 * Either label may be null to leave that button out of the dialog.
	 */
	public static InformationDialogFragment create(String message, String moreButton, String downloadButton) {
		final InformationDialogFragment fragment = new InformationDialogFragment();
		
		Bundle args = new Bundle();
		args.putString(ARG_MESSAGE, message);
		args.putString(ARG_MORE_BUTTON, moreButton);
		args.putString(ARG_DOWNLOAD_BUTTON, downloadButton);
		fragment.setArguments(args);
		
		return fragment;
	}
	
	public interface Listener {
		/**
		 * isMore is true for the "more" button, which sits in the positive slot, and false for the
		 * download button in the negative slot.
		 */
		public void onClickButton(InformationDialogFragment fragment, boolean isMore);
	}

	/**
	 * This field is not part of the arguments and is lost when the fragment is recreated, so it
	 * must be set again.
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

	    // Relies on arguments set by create(); getArguments() returns null for a bare instance.
	    final String message = getArguments().getString(ARG_MESSAGE);
	    final String moreButtonMessage = getArguments().getString(ARG_MORE_BUTTON);
	    final String downloadButtonMessage = getArguments().getString(ARG_DOWNLOAD_BUTTON);

	    builder.setMessage(message);
	    if (moreButtonMessage != null) {
		    builder.setPositiveButton(moreButtonMessage, new Dialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The listener is read when the click happens, so a listener attached later
					// still gets the event.
					if (InformationDialogFragment.this.listener != null) {
						InformationDialogFragment.this.listener.onClickButton(InformationDialogFragment.this, true);
					}
				}
	    	});
	    }
	    if (downloadButtonMessage != null) {
		    builder.setNegativeButton(downloadButtonMessage, new Dialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (InformationDialogFragment.this.listener != null) {
						InformationDialogFragment.this.listener.onClickButton(InformationDialogFragment.this, false);
					}
				}
	    	});
	    }

	    // Create the AlertDialog object and return it
	    return builder.create();
	}
}
