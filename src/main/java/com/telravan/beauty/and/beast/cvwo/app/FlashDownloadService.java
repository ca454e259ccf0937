/*
 * Downloads a package file into app-private storage on a background task and reports progress and
 * the result to every ResultReceiver that started the service while it ran. onStartCommand
 * collects receivers and starts at most one AsyncTask; later starts only add receivers. The task
 * skips the download when preferences record a completed load and the file still exists, and it
 * saves the outcome in preferences. onPostExecute then sends OK or FAIL to all receivers, clears
 * them and stops the service.
 */
package com.telravan.beauty.and.beast.cvwo.app;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;

import com.telravan.beauty.and.beast.cvwo.util.Close;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FlashDownloadService extends Service  {
	/**
	 * File name under the app's files directory; FlashHelper opens the same name to offer the
	 * install.
	 */
	public static final String PLUGIN_FILENAME = "install_adobe.apk";
	
	public static final int RESULT_OK = 0;
	public static final int RESULT_FAIL = 1;
	/**
	 * Progress messages carry a fraction from 0 to 1 under EXTRA_PROGRESS.
	 */
	public static final int RESULT_PROGRESS = 2;

	public static final String EXTRA_RESULT_RECEIVER = "resultReceiver";
	public static final String EXTRA_PROGRESS = "progress";

	/**
	 * Receivers added by onStartCommand and iterated by the task's main-thread callbacks;
	 * synchronized wrapping guards individual add and clear calls.
	 */
	Set<ResultReceiver> receivers = Collections.synchronizedSet(new HashSet<ResultReceiver>());
	
	/**
	 * Preference key holding one of the STATE_ values, so a completed or failed attempt is
	 * remembered across service runs.
	 */
	private static final String PREFERENCE_STATE = "state";
	private SharedPreferences prefs;
	
	private static final int STATE_NONE = 0;
	private static final int STATE_LOADED = 1;
	private static final int STATE_FAILED = 2;
	
	/**
	 * Non-null while a download runs; it guarantees that only one task exists at a time.
	 */
	private AsyncTask<Void, Double, Boolean> task = null;
	
	public FlashDownloadService() {
		super();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		this.prefs = getSharedPreferences("com.telravan.beauty.and.beast.cvwo.app.FlashDownloadService", MODE_PRIVATE);
	}
	
	private static String getUrl() {
		// Chooses between two download locations depending on whether the device runs below API
		// level 14.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH ?
			"https://files.example/install_flash_player_pre_ics.apk" : "https://files.example/com.adobe.flashplayer.apk";
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		ResultReceiver resultReceiver = intent.getParcelableExtra(EXTRA_RESULT_RECEIVER);
		if (resultReceiver != null) {
			// A receiver added while a download is already running still gets that download's
			// later progress and result.
			receivers.add(resultReceiver);
		}
		
		if (this.task == null) {
			this.task = new AsyncTask<Void, Double, Boolean>() {
				@SuppressLint("WorldReadableFiles")
				@Override
				protected Boolean doInBackground(Void... params) {
					int state = FlashDownloadService.this.prefs.getInt(PREFERENCE_STATE, STATE_NONE);
					File file = getFileStreamPath(PLUGIN_FILENAME);
					
					// Downloads when nothing was tried yet, when the last attempt failed, or when
					// a load succeeded but the file has since disappeared.
					if (state == STATE_NONE ||
							state == STATE_FAILED ||
							(state == STATE_LOADED && !file.exists())) {
						// Sends 0.0 first, so receivers can show a progress state even when the
						// content length turns out to be unknown.
						publishProgress(0.0);
						
						HttpClient httpClient = new DefaultHttpClient();
						HttpResponse response;
						
						InputStream is = null;
						OutputStream os = null;
					    
					    try {
							response = httpClient.execute(new HttpGet(getUrl()));
							if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
								throw new IOException();
							}

							is = response.getEntity().getContent();
							
							// Deletes any partial file left by an earlier attempt before writing
							// from scratch.
							FlashDownloadService.this.deleteFile(PLUGIN_FILENAME);
							os = openFileOutput(PLUGIN_FILENAME, Context.MODE_WORLD_READABLE);
							
							long max = response.getEntity().getContentLength();
							long cnt = 0;
							
							byte[] buffer = new byte[1024];
							int c;
							while ((c = is.read(buffer)) > 0) {
								os.write(buffer, 0, c);
								cnt += c;
								// Content length is negative when unknown
								if (max > 0) {
									// For example, with max 2048 and two 1024-byte reads, the
									// receivers get 0.5 and then 1.0.
									publishProgress(((double)cnt) / max);
								}
							}

							// State becomes LOADED only after the whole stream has been copied;
							// commit() writes synchronously, which is acceptable on this
							// background thread.
							FlashDownloadService.this.prefs.edit().putInt(PREFERENCE_STATE, STATE_LOADED).commit();
						
					    } catch (ClientProtocolException e) {
					    	FlashDownloadService.this.prefs.edit().putInt(PREFERENCE_STATE, STATE_FAILED).commit();
					    	return false;
					    	
						} catch (IOException e) {
					    	FlashDownloadService.this.prefs.edit().putInt(PREFERENCE_STATE, STATE_FAILED).commit();
					    	return false;
					    	
						} finally {
							Close.safeClose(is); Close.safeClose(os);
						}
					}
					
					// Also reached without any download when the file from an earlier load is
					// still present.
					return true;
				}

				@Override
				protected void onPostExecute(Boolean result) {
			        for (ResultReceiver resultReceiver : receivers) {
						resultReceiver.send(result ? RESULT_OK : RESULT_FAIL, null);
			        }

			        // Resetting the task lets the next start command begin a fresh run, and
			        // clearing the receivers keeps them from getting messages from that later run.
			        FlashDownloadService.this.task = null;
			        FlashDownloadService.this.receivers.clear();
			        FlashDownloadService.this.stopSelf();
				}

				@Override
				protected void onProgressUpdate(Double... values) {
					Bundle bundle = new Bundle();
					bundle.putDouble(EXTRA_PROGRESS, values[0]);
			        for (ResultReceiver resultReceiver : receivers) {
			        	resultReceiver.send(RESULT_PROGRESS, bundle);
			        }
				}
			};
			this.task.execute((Void)null);
		}
		
	    // If the process is killed before stopSelf, the system restarts the service and redelivers
	    // the last intent.
	    return START_REDELIVER_INTENT;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if (this.task != null) {
			// A cancelled AsyncTask runs onCancelled instead of onPostExecute, so receivers get no
			// final OK or FAIL in this case.
			this.task.cancel(true);
		}
	}
}
