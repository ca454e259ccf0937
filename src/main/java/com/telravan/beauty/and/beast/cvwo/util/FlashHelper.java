/*
 * Checks whether the plugin package is installed and, if not, opens the system package installer
 * on the file that FlashDownloadService downloaded.
 */
package com.telravan.beauty.and.beast.cvwo.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.telravan.beauty.and.beast.cvwo.app.FlashDownloadService;

import java.io.File;

public class FlashHelper {

	private final Context context;

	public FlashHelper(Context context) {
		super();
		this.context = context;
	}
	
	@SuppressLint("SdCardPath")
	public boolean isFlashAvailable() {
		// Treats the package's data directory as proof that it is installed.
		return new File("/data/data/com.adobe.flashplayer").exists();
	}

	public boolean attemptInstall() {
		if (!isFlashAvailable()) {
			Intent promptPluginInstallIntent = new Intent( Intent.ACTION_VIEW);

			// Points at the downloaded file by the shared name, without checking that the download
			// finished. A true result means the install prompt was launched.
			promptPluginInstallIntent.setDataAndType(Uri.fromFile(context.getFileStreamPath(FlashDownloadService.PLUGIN_FILENAME)), "application/vnd.android.package-archive");

			context.startActivity(promptPluginInstallIntent);
			
			return true;
		} else {
			return false;
		}
	}

}
