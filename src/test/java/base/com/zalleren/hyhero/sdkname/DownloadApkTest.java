/*
 * Drives the update download end to end against a local HTTP server that serves a fixed random
 * file. startDownload asks SdkManager for the download, then builds the activity the game starts.
 * One test checks the saved bytes and the installer intent. The others check that missing storage,
 * too little room or a stalled transfer each show the expected alert, leave no progress dialog
 * showing and start no activity.
 */
package base.com.zalleren.hyhero.sdkname;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.dorrevik.TestServer;
import com.sun.net.httpserver.HttpServer;
import com.zalleren.hyhero.dorrevik.HyHero;
import com.zalleren.hyhero.sdk.SdkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class DownloadApkTest {
	/**
	 * 300 × 1024 = 307200 bytes, the length every response declares.
	 */
	private final byte[] apk = new byte[300 * 1024];
	/**
	 * Atomic because the server's handler thread increments it while the test thread reads it.
	 */
	private final AtomicInteger requests = new AtomicInteger();
	/**
	 * Written by the test thread and read on the server's handler thread; volatile makes the write
	 * visible there.
	 */
	private volatile boolean stallDownload;
	private HttpServer server;
	private HyHero game;

	@Before
	public void serveApkAndStartGame() throws Exception {
		// Seed 7 gives the same bytes in every run, so failures reproduce.
		new Random(7).nextBytes(apk);
		// Port 0 lets the system pick a free port, which startDownload reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/DarkKnight.apk", exchange -> {
			int request = requests.incrementAndGet();
			exchange.sendResponseHeaders(200, apk.length);
			// The storage test's count shows that each run's first request is the size check, so
			// request 2 is the download itself.
			if (stallDownload && request == 2) {
				// Half the file, then nothing for longer than the download's read timeout.
				exchange.getResponseBody().write(apk, 0, apk.length / 2);
				exchange.getResponseBody().flush();
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
				}
			} else {
				exchange.getResponseBody().write(apk);
			}
			exchange.close();
		});
		server.start();
		// setup() takes the game activity through create, start and resume. startDownload later
		// reads the next activity it started.
		game = Robolectric.buildActivity(HyHero.class).setup().get();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private DownloadApkAcrivity startDownload() {
		// The intent the game starts is replayed to build DownloadApkAcrivity, so the activity
		// gets the same extras.
		SdkManager.downLoadApk("http://127.0.0.1:" + server.getAddress().getPort() + "/DarkKnight.apk");
		Intent started = shadowOf(game).getNextStartedActivity();
		return Robolectric.buildActivity(DownloadApkAcrivity.class, started).setup().get();
	}

	@Test
	public void downloadsTheApkAndStartsTheInstaller() throws Exception {
		// 50000 available blocks at Robolectric's 4096-byte block size is about 195 MB, above the
		// 100M the low-space message names.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);

		DownloadApkAcrivity download = startDownload();
		// The activity finishing marks the end of the flow. waitFor keeps idling the main looper
		// until then.
		TestServer.waitFor(download::isFinishing);

		// Expected save path: DarkKnight/DarkKnight.apk under the external storage root.
		File file = new File(Environment.getExternalStorageDirectory(), "DarkKnight/DarkKnight.apk");
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		Intent installer = shadowOf(download).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(Uri.fromFile(file), installer.getData());
		assertEquals("application/vnd.android.package-archive", installer.getType());
	}

	@Test
	public void withoutStorageOrRoomItStopsOnceAndSaysWhy() throws Exception {
		// With the storage removed, the flow must stop before any download.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertStopsWith("没有检测到SD卡，无法下载更新");

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 100 available blocks is about 400 KB, below 100M, so this run fails the space check.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100, 100);
		assertStopsWith("SD卡剩余空间不足100M，无法下载更新");

		// Only the size check reached the server each time: no download was tried.
		assertEquals(2, requests.get());
	}

	@Test
	public void anInterruptedDownloadIsNotInstalled() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		// The download request now stalls halfway, so the flow must report a network failure and
		// not install a partial file.
		stallDownload = true;
		assertStopsWith("网络连接失败，无法下载更新");
	}

	/**
	 * Starts one download run and waits up to 20 seconds for an alert with exactly the given
	 * message.
	 */
	private void assertStopsWith(String message) throws Exception {
		DownloadApkAcrivity download = startDownload();
		TestServer.waitFor(() -> {
			AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
			return latest != null && message.equals(String.valueOf(shadowOf(latest).getMessage()));
		});
		// After the alert appears, a short sleep and another idle let trailing main-thread work
		// run, so a late dialog or activity start is still caught.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();

		// Each progress dialog shown along the way must be closed by now.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof ProgressDialog) {
				assertFalse(dialog.isShowing());
			}
		}
		// Neither the installer nor any other activity may have been started.
		assertNull(shadowOf(download).getNextStartedActivity());
	}
}
