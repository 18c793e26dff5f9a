/*
 * Robolectric tests for the table's menu: the store intents, the About and Disclaimer dialogs,
 * quitting, the basic strategy chart activity and the advert line.
 */
package com.evlelor.bjpf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The table's menu, the basic strategy chart it opens, and the free build's ad.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuAndAdTest extends Table {
	/**
	 * Pops the next intent the table started, so each menu check sees only the intent its own
	 * click produced.
	 */
	private Intent started() {
		return shadowOf(run).getNextStartedActivity();
	}

	/**
	 * Walks the view tree depth first and appends the text of every TextView leaf in child order.
	 * A Button is a TextView too, so it is collected as well.
	 */
	private static void texts(ViewGroup group, List<String> into) {
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i) instanceof ViewGroup) {
				texts((ViewGroup) group.getChildAt(i), into);
			} else if (group.getChildAt(i) instanceof TextView) {
				into.add(((TextView) group.getChildAt(i)).getText().toString());
			}
		}
	}

	@Test
	public void theMenuOpensItsPagesAndTexts() {
		open();
		menu("Learn Card Counting");
		assertEquals("market://search?q=pname:com.acmesoftworks.bjtf", started().getDataString());
		menu("Buy Ad-Free Version");
		assertEquals("market://search?q=pname:com.acmesoftworks.bjp", started().getDataString());
		menu("About");
		assertEquals("BlackJack Pro Free\nCopyright \u00a9 2009\nAcme Softworks\nacmesoftworks.example",
				shadowOf(dialog()).getMessage().toString());
		menu("Disclaimer");
		assertTrue(shadowOf(dialog()).getMessage().toString().startsWith("DISCLAIMER:"));
		menu("Quit");
		// Quitting goes through a confirmation, and the activity finishes only after the positive
		// answer.
		yes("Are you sure\nyou want to quit?");
		assertTrue(run.isFinishing());
	}

	@Test
	public void basicStrategyShowsTheChartUntilDone() {
		prefs.edit().putInt("bgColor", 1).commit();
		open();
		menu("Basic Strategy");
		Intent intent = started();
		assertEquals(BasicStrategy.class.getName(), intent.getComponent().getClassName());
		// The chart activity is started here with the very intent the table produced.
		BasicStrategy chart = Robolectric.buildActivity(BasicStrategy.class, intent).setup().get();
		// The top-left pixel checks that the chart uses background index 1 from the preferences.
		assertEquals(0xFF1B5E20, ((BitmapDrawable) chart.findViewById(R.id.outer_layout).getBackground())
				.getBitmap().getPixel(0, 0));
		List<String> rows = new ArrayList<String>();
		texts((ViewGroup) chart.findViewById(R.id.outer_layout), rows);
		assertTrue(rows.contains("Dealer  2  3  4  5  6  7  8  9  10 A"));
		assertTrue(rows.contains("Hard 12 H  H  S  S  S  H  H  H  H  H"));
		assertTrue(rows.contains("A,7     Ds Ds Ds Ds Ds S  S  H  H  H"));
		assertTrue(rows.contains("9,9     P  P  P  P  P  S  P  P  S  S"));
		// Pinning the exact count catches a row that was added, dropped or duplicated, which the
		// contains checks would miss.
		assertEquals(1 + 10 + 7 + 10 + 1 + 1, rows.size());

		chart.findViewById(R.id.done).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(chart).getResultCode());
		assertTrue(chart.isFinishing());
		SoundPool pool = (SoundPool) field(field(chart, "soundManager"), "soundPool");
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.click));
	}

	@Test
	public void theFreeBuildShowsAnAdForTheApp() {
		open();
		String shown = "Ad: BlackJack Pro Free by Acme Softworks [YOUR_ADSENSE_CHANNEL_ID] ";
		String ad = text(R.id.adview);
		// The keyword tail may be any of five lists, so the test accepts each one rather than
		// depending on which was chosen.
		assertTrue(ad, ad.startsWith(shown));
		assertTrue(ad, List.of("game,gaming,gamble,vegas,las+vegas,blackjack",
				"21,bet,blackjack,black+jack,casino", "android,game,games,app,applications",
				"card,card+games,online+games", "blackjack,casino,android+games,android+app")
				.contains(ad.substring(shown.length())));
	}
}
