/*
 * Robolectric tests for the leaderboard activity and for what the table posts when the player
 * leaves or breaks the bank. A ScoreServer on port 80 runs for each test and records the paths it
 * receives. ANDROID_ID is fixed to abc123 so that the device id at the end of each logged path can
 * be matched exactly. Posting happens off the main thread, so the tests poll the server log with
 * short sleeps.
 */
package com.evlelor.bjpf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.webkit.WebView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import scoreserver.ScoreServer;

/**
 * The leaderboard page, and the results the table posts to the score server (its stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class LeadersTest extends Table {
	private ScoreServer server;

	@Before
	public void startServer() throws Exception {
		server = ScoreServer.start(80);
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "abc123");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static boolean clicked(Object screen) {
		// Reaches the private soundManager field and then its soundPool through reflection, and
		// asks Robolectric's shadow whether the click resource was played.
		SoundPool pool = (SoundPool) field(field(screen, "soundManager"), "soundPool");
		return shadowOf(pool).wasResourcePlayed(R.raw.click);
	}

	@Test
	public void theLeaderboardLoadsOverTheChosenBackground() {
		prefs.edit().putInt("bgColor", 2).commit();
		Leaders leaders = Robolectric.buildActivity(Leaders.class).setup().get();
		WebView page = (WebView) leaders.findViewById(R.id.webview);
		assertEquals("https://scores.example/leaders.php?f=true&h=320", shadowOf(page).getLastLoadedUrl());
		assertEquals(0xFF0D47A1, ((BitmapDrawable) leaders.findViewById(R.id.outer).getBackground())
				.getBitmap().getPixel(0, 0));
		// Returning true means link loads stay in the app's own WebView, which is why the last
		// loaded URL changes.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://scores.example/x"));
		assertEquals("https://scores.example/x", shadowOf(page).getLastLoadedUrl());
		leaders.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(clicked(leaders));

		// An index past the known colours still gets a background, and the pixel checked here is
		// the fallback one.
		prefs.edit().putInt("bgColor", 42).commit();
		leaders = Robolectric.buildActivity(Leaders.class).setup().get();
		assertEquals(0xFF555555, ((BitmapDrawable) leaders.findViewById(R.id.outer).getBackground())
				.getBitmap().getPixel(0, 0));
	}

	private void back() {
		run.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void leavingTheTablePostsANamedPlayersResult() throws Exception {
		open();
		back();
		// Backing out hands over to the Game activity and shows a progress dialog while the named
		// player's result is posted.
		assertEquals(Game.class.getName(), shadowOf(run).getNextStartedActivity().getComponent()
				.getClassName());
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Updating leaderboard..", shadowOf(progress).getMessage().toString());
		// Polls up to 100 times at 50 ms, about five seconds, idling the main looper each time so
		// the post's completion can finish the activity.
		for (int i = 0; i < 100 && !run.isFinishing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(run.isFinishing());
		List<String> log = server.log();
		assertEquals(1, log.size());
		// The single entry ends with the device id, the starting money of 250 and the player's
		// name, separated by bars.
		assertTrue(log.get(0), log.get(0).startsWith("/u/") && log.get(0).endsWith(" abc123|250|Ann"));
		// The post went through, so no network failure is shown.
		assertSame(progress, dialog());
	}

	@Test
	public void anAnonymousPlayerPostsNothing() {
		prefs.edit().putString("playerName", "Anonymous").commit();
		open();
		back();
		assertEquals(Game.class.getName(), shadowOf(run).getNextStartedActivity().getComponent()
				.getClassName());
		assertNull(field(run, "myProgressDialog"));
		assertTrue(server.log().isEmpty());
	}

	@Test
	public void breakingTheBankPostsTheDevice() throws Exception {
		prefs.edit().putFloat("money", 999998000f).putInt("skillLevel", 8).putInt("maxEarnedLevel", 8)
				.commit();
		open();
		stack("Ten", "Nine", "Ten", "Seven", "Ten");
		click(R.id.deal);
		click(R.id.stand);
		assertEquals("You broke the bank!", toast());
		assertEquals(50000f, money(), 0);
		// This loop only sleeps and never idles the looper, so the post must reach the server
		// without any main-thread step.
		for (int i = 0; i < 100 && server.log().isEmpty(); i++) {
			Thread.sleep(50);
		}
		assertEquals(List.of("/ab/YWJjMTIz abc123"), server.log());
	}
}
