/*
 * Serves a random 5000-byte plugin from a local HTTPS server and checks FlashDownloadService end
 * to end: the saved file, the progress stream, the result code, and whether a repeat start hits
 * the network. download starts the service with a ResultReceiver that separates progress reports
 * from the final result, then pumps the main looper until a result arrives or 10 seconds pass. The
 * request counter and the status field are shared with the server's handler thread, which reads
 * status on each request, so a test can switch between failing and successful responses between
 * downloads.
 */
package com.telravan.beauty.and.beast.cvwo.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.telravan.beauty.and.beast.cvwo.util.FlashHelper;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The service's URL names files.example; src/test/hosts points it at this machine, where the test serves the plugin
 * over TLS with a certificate for files.example that keytool makes and the JVM trusts.
 */
@RunWith(RobolectricTestRunner.class)
public class FlashDownloadServiceTest {
	private final byte[] plugin = new byte[5000];
	/**
	 * Atomic because the HttpsServer handler runs on the server's own thread, not the test thread.
	 */
	private final AtomicInteger requests = new AtomicInteger();
	/**
	 * Volatile so the handler thread sees the status a test sets just before calling download.
	 */
	private volatile int status = 200;
	/**
	 * Progress collects across all download calls in a test; the first-download checks read it
	 * before the second call adds more.
	 */
	private final List<Double> progress = new ArrayList<>();
	private static final File KEYSTORE = new File("target/files.example.p12");
	private static SSLContext tls;
	private HttpsServer server;

	@BeforeClass
	public static void certify() throws Exception {
		// Deleting first means keytool writes a fresh key pair instead of failing on an alias that
		// is already in the store.
		KEYSTORE.delete();
		new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
				"-dname", "CN=files.example", "-ext", "SAN=dns:files.example", "-keystore", KEYSTORE.getPath(),
				"-storepass", "changeit").inheritIO().start().waitFor();
		// The generated store also serves as the JVM's trust store, so the HTTPS client accepts
		// the server's self-signed certificate for files.example.
		System.setProperty("javax.net.ssl.trustStore", KEYSTORE.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(KEYSTORE)) {
			keys.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, "changeit".toCharArray());
		tls = SSLContext.getInstance("TLS");
		// Only the server's key is supplied; null trust managers and random source fall back to
		// the defaults.
		tls.init(keyManagers.getKeyManagers(), null, null);
	}

	@Before
	public void serve() throws Exception {
		// The fixed seed 7 gives the same plugin bytes in every run, and the file check compares
		// against these exact bytes.
		new Random(7).nextBytes(plugin);
		// Port 443 lets an https URL with no explicit port reach this server.
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/com.adobe.flashplayer.apk", exchange -> {
			requests.incrementAndGet();
			// A length of -1 sends no body, so for a status such as 404 the handler writes
			// nothing.
			exchange.sendResponseHeaders(status, status == 200 ? plugin.length : -1);
			if (status == 200) {
				exchange.getResponseBody().write(plugin);
			}
			exchange.close();
		});
		server.start();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private int download() throws InterruptedException {
		List<Integer> results = new ArrayList<>();
		ResultReceiver receiver = new ResultReceiver(null) {
			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {
				// Every code other than RESULT_PROGRESS counts as a final result, and exactly one
				// is expected.
				if (resultCode == FlashDownloadService.RESULT_PROGRESS) {
					progress.add(resultData.getDouble(FlashDownloadService.EXTRA_PROGRESS));
				} else {
					results.add(resultCode);
				}
			}
		};
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlashDownloadService.class)
				.putExtra(FlashDownloadService.EXTRA_RESULT_RECEIVER, receiver);
		Robolectric.buildService(FlashDownloadService.class, intent).create().startCommand(0, 1);
		// Idles the main looper every 10 ms so work posted to it can deliver results, giving up
		// after 10 seconds; the size check below then fails on either no result or more than one.
		for (long end = System.currentTimeMillis() + 10000; results.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, results.size());
		return results.get(0);
	}

	@Test
	public void downloadsThePluginOnceWithProgress() throws Exception {
		assertEquals(FlashDownloadService.RESULT_OK, download());
		// Progress runs as a fraction from exactly 0.0 to exactly 1.0 and never goes down.
		assertEquals(0.0, progress.get(0), 0);
		assertEquals(1.0, progress.get(progress.size() - 1), 0);
		for (int i = 1; i < progress.size(); i++) {
			assertTrue(progress.get(i) >= progress.get(i - 1));
		}
		assertArrayEquals(plugin, Files.readAllBytes(RuntimeEnvironment.getApplication()
				.getFileStreamPath(FlashDownloadService.PLUGIN_FILENAME).toPath()));

		// With the file already saved, a second start still reports OK but makes no new request,
		// so the count stays at 1.
		assertEquals(FlashDownloadService.RESULT_OK, download());
		assertEquals(1, requests.get());
	}

	@Test
	public void downloadsAgainAfterAFailure() throws Exception {
		status = 404;
		// A 404 ends in RESULT_FAIL and does not leave the plugin counted as downloaded, so the
		// next start requests again, which gives two requests.
		assertEquals(FlashDownloadService.RESULT_FAIL, download());
		status = 200;
		assertEquals(FlashDownloadService.RESULT_OK, download());
		assertEquals(2, requests.get());
	}

	@Test
	public void installPromptOpensTheDownloadedPlugin() throws Exception {
		download();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// attemptInstall returns true once the file exists and starts ACTION_VIEW on it with the
		// APK MIME type.
		assertTrue(new FlashHelper(activity).attemptInstall());
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(activity.getFileStreamPath(FlashDownloadService.PLUGIN_FILENAME)), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}
}
