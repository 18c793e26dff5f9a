/*
 * Robolectric tests that drive the table through Table's helpers. They check the bet dialog,
 * borrowing when broke, how money is shown and the shoe's reshuffles, both against the saved
 * preferences and against the texts on screen.
 */
package com.evlelor.bjpf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The table's money and shoe: changing the bet, borrowing when broke, money shown at any amount,
 * and reshuffling.
 */
@RunWith(RobolectricTestRunner.class)
public class BetsAndShoeTest extends Table {
	/**
	 * Opens the rebet dialog, types entry into the first child of its custom layout and confirms.
	 * Idling the main looper lets the work posted by the click finish before the caller asserts.
	 */
	private void customBet(String entry) {
		click(R.id.rebet);
		EditText input = (EditText) ((RelativeLayout) shadowOf(dialog()).getView()).getChildAt(0);
		input.setText(entry);
		dialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void rebetTakesABetFromTheListOrACustomAmount() {
		prefs.edit().putFloat("money", 200).commit();
		open();
		click(R.id.rebet);
		ListAdapter bets = dialog().getListView().getAdapter();
		// With 200 money the default $10 bet sits at row 1 and is marked. Row 5 is above the money
		// and is disabled.
		assertEquals("$10 ◀", ((TextView) bets.getView(1, null, null)).getText().toString());
		assertFalse(bets.isEnabled(5));
		pick(3);
		assertEquals("You're now betting $50 per hand", toast());
		assertEquals("$50", text(R.id.current_bet));
		assertEquals(50, prefs.getInt("defaultBet", 0));

		option("Custom Betting");
		// An empty entry falls back to $5, and 1000 is capped at the 200 the player has.
		customBet("");
		assertEquals("You're now betting $5 per hand", toast());
		customBet("1000");
		assertEquals("$200", text(R.id.current_bet));
		customBet("25");
		assertEquals(25, prefs.getInt("defaultBet", 0));
	}

	@Test
	public void aBrokePlayerBorrowsTheLevelsStartingMoney() {
		prefs.edit().putFloat("money", 0.5f).commit();
		open();
		click(R.id.deal);
		yes("You are broke, would you\nlike some more money?");
		assertEquals(100f, money(), 0);
		assertTrue(toast(), toast().startsWith("You borrowed $100 from your "));
		assertEquals("$100", text(R.id.money_left));
	}

	@Test
	public void moneyReadsInPlainDigitsAtEveryAmount() {
		// 12345678 is below 2^24, so the float holds it exactly. The label must show every digit,
		// with no grouping and no exponent.
		prefs.edit().putFloat("money", 12345678).commit();
		open();
		assertEquals("$12345678", text(R.id.money_left));
	}

	@Test
	public void theShoeIsReshuffledOnRequestAtTheCutAndWhenItRunsOut() {
		open();
		stack("Ten", "Nine", "Ten", "Seven", "Ten");
		click(R.id.deal);
		click(R.id.stand);
		click(R.id.shuffle);
		yes("Are you sure you\nwant to reshuffle?");
		assertEquals("Shuffle complete..", toast());
		assertEquals("312/312", text(R.id.cards_left));
		assertEquals("-1.0", text(R.id.advantage));
		assertEquals(0, ((RelativeLayout) run.findViewById(R.id.dealers_hand)).getChildCount());

		// Index 282 is past the six-deck cut at 278 that RulesTest finds, so this deal reshuffles
		// first, and the four cards dealt leave 308.
		shoe().currentCard = 282;
		click(R.id.deal);
		assertEquals("308/312", text(R.id.cards_left));
		click(R.id.stand);

		stack("Ten", "Nine", "Seven", "Eight");
		click(R.id.deal);
		// Index 311 leaves one card, which dealCard never hands out, so the hit has to reshuffle
		// after the confirmation.
		shoe().currentCard = 311;
		click(R.id.hit);
		yes("Not enough cards.. shuffling");
		assertEquals("308/312", text(R.id.cards_left));
	}
}
