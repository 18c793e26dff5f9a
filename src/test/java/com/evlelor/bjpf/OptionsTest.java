/*
 * Robolectric tests for the Options menu. Each toggle or list pick is checked against the screen,
 * the toast and the saved preference, and opening the table again checks that settings survive a
 * restart. option() clicks an item by its title and returns it, so isChecked shows the state after
 * the click.
 */
package com.evlelor.bjpf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The table's Options: card counting, the player's settings, skill levels and the cheat.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionsTest extends Table {
	private int color(int id) {
		return ((TextView) run.findViewById(id)).getCurrentTextColor();
	}

	/**
	 * Follows the same steps as the custom bet: type into the dialog's first field, confirm, then
	 * idle the looper so the change lands before the asserts.
	 */
	private void name(String entry) {
		option("Player Name");
		((EditText) ((RelativeLayout) shadowOf(dialog()).getView()).getChildAt(0)).setText(entry);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theCountFollowsTheChosenSystemAndShoe() {
		open();
		assertEquals("Hi-Lo", text(R.id.system));
		assertEquals("-1.0", text(R.id.advantage));
		// The item comes back unchecked after the click, so counting starts on, and this call
		// turns it off and hides the status panel.
		assertFalse(option("Count Cards").isChecked());
		assertEquals(View.INVISIBLE, run.findViewById(R.id.status_outer_left).getVisibility());
		assertFalse(prefs.getBoolean("countCards", true));
		option("Count Cards");
		assertTrue(shown(R.id.status_outer_left));

		option("Counting System: Hi-Lo");
		ListAdapter systems = dialog().getListView().getAdapter();
		// Ten systems are offered. Index 9 is Blood, whose fresh count of 0 reads 0.0.
		assertEquals(10, systems.getCount());
		pick(9);
		assertEquals("Now counting cards using Blood", toast());
		assertEquals("Blood", text(R.id.system));
		assertEquals(9, prefs.getInt("countingSystem", 0));
		assertEquals("0.0", text(R.id.advantage));
		// Blood counts Fives and Fours +2 and Nines -1.
		stack("Five", "Nine", "Four", "Eight");
		click(R.id.deal);
		// Blood takes the count from 0 to +3 (Five +2, Nine -1, Four +2, the hidden Eight 0), and
		// +0.25 is 3/12. PlayTest's Hi-Lo count of -13 reads -1.083 and a fresh -12 reads -1.0, so
		// with this six-deck shoe the reading is the count divided by 12.
		assertEquals("+0.25", text(R.id.advantage));
		assertEquals(Color.GREEN, color(R.id.advantage));
		click(R.id.stand);

		option("Number of Decks: 6");
		pick(1);
		assertEquals("Now playing with 2 decks", toast());
		// Changing the number of decks rebuilds the shoe: two decks give 104 cards and the count
		// restarts at 0.
		assertEquals("104/104", text(R.id.cards_left));
		assertEquals("0.0", text(R.id.advantage));
		assertEquals(2, prefs.getInt("numberOfDecks", 0));
	}

	@Test
	public void settingsChangeTheTableAndAreKeptForTheNextStart() {
		open();
		name("");
		// An empty name falls back to Anonymous, and a two-word name shows only its first word.
		assertEquals("Anonymous", text(R.id.player));
		name("Bartholomew Jones");
		assertEquals("Bartholomew", text(R.id.player));
		option("Background Color");
		pick(0);
		assertEquals(0xFF8B1A1A, ((BitmapDrawable) run.findViewById(R.id.outer_layout).getBackground())
				.getBitmap().getPixel(0, 0));
		option("Card Back");
		pick(3);
		assertEquals("Shuffle complete..", toast());
		option("Show Hand Totals");
		option("Table Graphics");
		assertNull(run.findViewById(R.id.rules).getBackground());
		option("Splash Screen");
		option("Vibrate");
		option("Play Sounds");
		stack("Ten", "Nine", "Seven", "Eight");
		click(R.id.deal);
		// With hand totals off, the dealer's hand holds just its two cards, whereas PlayTest, with
		// totals on, counts three children.
		assertEquals(2, ((RelativeLayout) run.findViewById(R.id.dealers_hand)).getChildCount());
		// The face-down card is drawn with card back 3, which the test checks by its top-left
		// pixel.
		assertEquals(0xFFD32F2F, ((Hand) field(run, "dealers_hand")).getCardByIndex(1).getDrawable()
				.getBitmap().getPixel(0, 0));

		// Opening the table again rebuilds it from the saved preferences, so every change above
		// must already have been written.
		open();
		assertEquals("Bartholomew", text(R.id.player));
		assertEquals(0, prefs.getInt("bgColor", -1));
		assertEquals(3, prefs.getInt("cardBack", -1));
		assertNull(run.findViewById(R.id.rules).getBackground());
		for (String setting : new String[] { "showHandTotals", "doSplash", "doVibrate", "doSound" }) {
			assertFalse(setting, prefs.getBoolean(setting, true));
		}
	}

	@Test
	public void skillLevelsUnlockWithMoneyAndSetTheBetRange() {
		// 9995 plus a $10 win gives 10005, which is enough to unlock Rookie.
		prefs.edit().putFloat("money", 9995).commit();
		open();
		option("Skill Level: Recruit");
		assertFalse(dialog().getListView().getAdapter().isEnabled(1));
		stack("Ten", "Nine", "Ten", "Seven", "Ten");
		click(R.id.deal);
		click(R.id.stand);
		assertEquals("Skill Level Rookie has been unlocked", toast());
		assertEquals("Rookie", text(R.id.skill_level));
		assertEquals(1, prefs.getInt("maxEarnedLevel", 0));
		// Turning the cheat on sets the bet to the level's minimum: $10 at Rookie here, and $5 at
		// Recruit in the cheat test.
		assertTrue(option("Cheat").isChecked());
		assertEquals("You're now betting $10 per hand", toast());
		option("Cheat");
		option("Skill Level: Rookie");
		assertFalse(dialog().getListView().getAdapter().isEnabled(2));
		pick(0);
		assertEquals("$5", text(R.id.current_bet));
		option("Skill Level: Recruit");
		pick(1);
		assertEquals("$10", text(R.id.current_bet));
		assertEquals(1, prefs.getInt("skillLevel", 0));

		option("Reset Skill Level");
		yes("Are you sure you want to\nreset your max skill level\n(money will also be reset) ?");
		assertEquals("Recruit", text(R.id.skill_level));
		assertEquals("$100", text(R.id.money_left));
		assertEquals(0, prefs.getInt("maxEarnedLevel", -1));

		// Reaching the next level below the highest earned one takes that level's bets.
		prefs.edit().putInt("maxEarnedLevel", 2).putFloat("money", 9995).commit();
		open();
		stack("Ten", "Nine", "Ten", "Seven", "Ten");
		click(R.id.deal);
		click(R.id.stand);
		assertEquals("Rookie", text(R.id.skill_level));
		stack("Ten", "Nine", "Ten", "Seven", "Ten");
		click(R.id.deal);
		click(R.id.stand);
		click(R.id.rebet);
		// Row 0 of the bet list is now Rookie's lowest bet, $10, and it carries no marker.
		assertEquals("$10", ((TextView) dialog().getListView().getAdapter().getView(0, null, null)).getText()
				.toString());
	}

	@Test
	public void cheatingShowsTheNextCardsAtTheMinimumBet() {
		open();
		stack("Ace", "Deuce", "Three", "Four", "Five", "Six");
		assertTrue(option("Cheat").isChecked());
		assertTrue(shown(R.id.cheat));
		// Stripping everything but A and digits leaves the six stacked faces in the order they
		// will be dealt.
		assertEquals("A23456", text(R.id.next_cards).replaceAll("[^A0-9]", ""));
		assertEquals("Cheater", text(R.id.skill_level));
		assertEquals(Color.RED, color(R.id.skill_level));
		assertEquals("You're now betting $5 per hand", toast());
		click(R.id.rebet);
		// While cheating, only row 0 of the bet list can be picked.
		assertFalse(dialog().getListView().getAdapter().isEnabled(1));
		click(R.id.deal);
		assertTrue(((Hand[]) field(run, "p_hands"))[0].getCardByIndex(0).isAce());
	}
}
