/*
 * Robolectric tests that drive the splash (BlackJack) and the menu (Game) on the paused main
 * looper, checking view state, started intents and finishing at exact uptimes. The activities are
 * built fresh in each test after prefs are written, so their onCreate reads the values the test
 * has just stored. started() pops the next started intent, so the tests check intents in the order
 * they were fired. Process exits are caught through Start.exits.
 */
package com.evlelor.bjpf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.widget.TextView;

import java.time.Duration;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The splash (BlackJack) and the main menu (Game).
 */
@RunWith(RobolectricTestRunner.class)
public class SplashAndMenuTest {
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		// Same prefs file and mode the activities read, so that values written here reach them.
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("prefsFileBJ", 0);
		// Frames then run on the clock's time instead of moving it on.
		ShadowChoreographer.setPaused(true);
	}

	private static Intent started() {
		// Each call removes the intent it returns, so a second call sees the next start, or null
		// when there is none.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static void idleUntil(long uptime) {
		// Turns an absolute uptime into a span from now: with start at 100 and the clock at 100,
		// idleUntil(699) idles 599 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(uptime - SystemClock.uptimeMillis()));
	}

	@Test
	public void theSplashShowsItsImagesInTurnThenStartsTheMenu() {
		long start = SystemClock.uptimeMillis();
		ActivityController<BlackJack> splash = Robolectric.buildActivity(BlackJack.class).setup();
		int[] layers = { R.id.globe, R.id.title, R.id.title2 };
		// Paired with layers by index: globe gets its background at 600 ms, title at 1400, title2
		// at 2200.
		long[] times = { 600, 1400, 2200 };
		for (int i = 0; i < layers.length; i++) {
			// One millisecond short, the background is still null; at the exact time it is set, so
			// each delay is pinned to the millisecond.
			idleUntil(start + times[i] - 1);
			assertNull(splash.get().findViewById(layers[i]).getBackground());
			idleUntil(start + times[i]);
			assertNotNull(splash.get().findViewById(layers[i]).getBackground());
		}
		// Nothing is started at 5199 ms; the step to 5200 ends the process, which Start.exits
		// catches, and only then is Game's intent queued.
		idleUntil(start + 5199);
		assertNull(started());
		assertTrue(Start.exits(() -> idleUntil(start + 5200)));
		assertTrue(splash.get().isFinishing());
		assertEquals(Game.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void withTheSplashOffTheMenuStartsAtOnce() {
		// commit writes synchronously, so the create below already sees the splash turned off.
		prefs.edit().putBoolean("doSplash", false).commit();
		assertTrue(Start.exits(() -> Robolectric.buildActivity(BlackJack.class).create()));
		assertEquals(Game.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void theMenuShowsTheMoneyLine() {
		Game game = Robolectric.buildActivity(Game.class).setup().get();
		// With no money saved yet, the line is empty.
		assertEquals("", ((TextView) game.findViewById(R.id.money)).getText().toString());
		prefs.edit().putFloat("money", 1234.5f).putString("playerName", "Ann").commit();
		game = Robolectric.buildActivity(Game.class).setup().get();
		// 1234.5 shows as $1,234: the cents are dropped and the name is followed by two spaces.
		assertEquals("Ann  $1,234", ((TextView) game.findViewById(R.id.money)).getText().toString());
		prefs.edit().putString("playerName", "Anonymous").commit();
		game = Robolectric.buildActivity(Game.class).setup().get();
		// The name Anonymous is left off, leaving the amount alone.
		assertEquals("$1,234", ((TextView) game.findViewById(R.id.money)).getText().toString());
		// A locale whose thousands separator is a period keeps every digit group.
		Locale locale = Locale.getDefault();
		// The default is changed only while the menu is built and is restored in finally, so later
		// tests keep their locale even if setup throws.
		Locale.setDefault(Locale.GERMANY);
		try {
			game = Robolectric.buildActivity(Game.class).setup().get();
		} finally {
			Locale.setDefault(locale);
		}
		assertEquals("$1.234", ((TextView) game.findViewById(R.id.money)).getText().toString());
	}

	@Test
	public void playOpensTheTableAndClosesTheMenuHalfASecondLater() {
		Game game = Robolectric.buildActivity(Game.class).setup().get();
		game.findViewById(R.id.play).performClick();
		assertEquals(Run.class.getName(), started().getComponent().getClassName());
		// 450 ms is not yet enough and 550 ms is, so the delayed finish falls between the two.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
		assertFalse(game.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(game.isFinishing());
	}

	@Test
	public void theMenusOtherChoicesDoWhatTheySay() {
		Game game = Robolectric.buildActivity(Game.class).setup().get();
		game.findViewById(R.id.leaders).performClick();
		assertEquals(Leaders.class.getName(), started().getComponent().getClassName());
		RoboMenu menu = new RoboMenu(game);
		game.onCreateOptionsMenu(menu);
		assertEquals(5, menu.size());
		MenuItem[] items = new MenuItem[5];
		for (int i = 0; i < 5; i++) {
			items[i] = menu.getItem(i);
		}
		game.onOptionsItemSelected(items[2]);
		assertEquals(Leaders.class.getName(), started().getComponent().getClassName());
		game.onOptionsItemSelected(items[0]);
		assertEquals("market://search?q=pname:com.evlelor.bjp", started().getDataString());
		game.onOptionsItemSelected(items[1]);
		assertEquals(Run.class.getName(), started().getComponent().getClassName());
		game.onOptionsItemSelected(items[3]);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.contains("Copyright"));
		game.findViewById(R.id.quit).performClick();
		assertTrue(game.isFinishing());
	}
}
