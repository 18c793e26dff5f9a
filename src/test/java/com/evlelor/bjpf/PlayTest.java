/*
 * Robolectric tests that play whole rounds from stacked cards and check the toasts, the buttons,
 * the hand state and the money. The assertions show that stacked cards go player, dealer, player,
 * dealer, and then to whoever draws next. Money starts at 250 unless a test sets it, and the
 * default bet is $10.
 */
package com.evlelor.bjpf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A round at the table: deal, blackjacks, hit, stand, bust, the dealer's turn and the score.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayTest extends Table {
	@Test
	public void dealShowsBothHandsAndThePlayersChoices() {
		open();
		assertEquals("Press \"Deal\" to play\nPress \"Menu\" for more options", toast());
		stack("Ten", "Nine", "Seven", "Eight");
		click(R.id.deal);
		Hand dealer = (Hand) field(run, "dealers_hand");
		assertTrue(dealer.getCardByIndex(1).isFaceDown());
		// Ten and Seven give the player 17. The dealer shows a Nine and its Eight is face down, so
		// only 9 is counted.
		assertEquals(9, dealer.totalValue(true));
		assertEquals(3, ((RelativeLayout) run.findViewById(R.id.dealers_hand)).getChildCount());
		assertEquals("Dealer has 9\nYou have 17", toast());
		assertTrue(shown(R.id.hit) && shown(R.id.stand) && shown(R.id.double_down));
		assertFalse(shown(R.id.split) || shown(R.id.deal) || shown(R.id.rebet) || shown(R.id.shuffle)
				|| shown(R.id.options));
		assertEquals("308/312", text(R.id.cards_left));
		assertEquals("5/6", text(R.id.decks_left));
		// Hi-Lo starts six decks at -12; the Ten counts -1 and the hidden Eight counts too.
		assertEquals("-1.083", text(R.id.advantage));
		assertEquals(Color.RED, ((android.widget.TextView) run.findViewById(R.id.advantage))
				.getCurrentTextColor());
		assertEquals("$10", text(R.id.current_bet));
	}

	@Test
	public void blackjacksEndTheRoundAtOnce() {
		open();
		stack("Ace", "Nine", "King", "Seven");
		click(R.id.deal);
		// Ace and King make a blackjack paid 3 to 2 on $10: 250 + 15 = 265, and the preference is
		// saved at once.
		assertEquals("Dealer has 16\nYou have BlackJack\nYou win $15!", toast());
		assertEquals(265f, money(), 0);
		assertEquals(265f, prefs.getFloat("money", 0), 0);
		assertTrue(shown(R.id.deal) && !shown(R.id.hit));

		// Ask Insurance is off by default, so a dealer Ace ends the round without a question: 265
		// - 10 = 255.
		stack("Nine", "Ace", "Seven", "King");
		click(R.id.deal);
		assertEquals("Dealer has BlackJack\nYou have 16\nYou lose $10!", toast());
		assertEquals(255f, money(), 0);
		assertTrue(shown(R.id.deal) && !shown(R.id.stand));
	}

	@Test
	public void hitStandAndTheDealersTurnAreScored() {
		open();
		// Bust: the dealer draws nothing.
		stack("Ten", "Nine", "Six", "Seven", "Ten");
		click(R.id.deal);
		// The player's 16 takes the Ten for 26, and money falls to 250 - 10 = 240.
		click(R.id.hit);
		assertEquals("Dealer has 16\nYou have 26\nYou lose $10!", toast());
		assertEquals(2, ((Hand) field(run, "dealers_hand")).totalCardCount());
		assertEquals(240f, prefs.getFloat("money", 0), 0);

		// The dealer hits a soft 17 and makes 21.
		stack("Ten", "Ace", "Eight", "Six", "Four");
		click(R.id.deal);
		// The dealer's Ace and Six make a soft 17, which it hits; the Four makes 21 against 18, so
		// money drops to 230.
		click(R.id.stand);
		assertEquals("Dealer has 21\nYou have 18\nYou lose $10!", toast());

		// The dealer stands on a hard 17: push.
		stack("Ten", "Ten", "Seven", "Seven");
		click(R.id.deal);
		click(R.id.stand);
		assertEquals("Dealer has 17\nYou have 17\nPush.. even money", toast());

		// Dealer bust.
		stack("Ten", "Ten", "Nine", "Six", "Nine");
		click(R.id.deal);
		// The dealer's 16 draws the Nine for 25, and the win brings money back to 240.
		click(R.id.stand);
		assertEquals("Dealer busted\nYou have 19\nYou win $10!", toast());
		assertEquals(240f, money(), 0);
	}

	@Test
	public void doubleDownDoublesTheBetForOneCardWhenAllowed() {
		prefs.edit().putFloat("money", 15).commit();
		open();
		stack("Five", "Nine", "Six", "Seven", "Ten", "Ten");
		click(R.id.deal);
		// With 15 money and a $10 bet, doubling would need 20, so it is refused.
		click(R.id.double_down);
		assertEquals("Not enough money to double down", toast());
		click(R.id.hit);
		// After a hit the hand has three cards and can no longer double.
		click(R.id.double_down);
		assertEquals("Can't double down on this hand", toast());
		click(R.id.stand);
		// The player stands on 21, and the dealer's 16 draws a Ten and busts: 15 + 10 = 25.
		assertEquals(25f, money(), 0);

		stack("Five", "Nine", "Six", "Seven", "Ten", "Ten");
		click(R.id.deal);
		// With 25 money the double is allowed: the bet becomes 20, one Ten is drawn for 21, and
		// the dealer busts again, giving 25 + 20 = 45.
		click(R.id.double_down);
		assertEquals(20f, ((Hand[]) field(run, "p_hands"))[0].getBet(), 0);
		assertEquals(3, ((Hand[]) field(run, "p_hands"))[0].totalCardCount());
		assertEquals("Dealer busted\nYou have 21\nYou win $20!", toast());
		assertEquals(45f, money(), 0);
	}

	@Test
	public void splitMakesUpToFourHandsEachDealtOnItsTurn() {
		open();
		stack("Eight", "Nine", "Eight", "Seven", "Eight", "Eight", "Three", "Deuce", "Deuce", "Deuce",
				"Ten");
		click(R.id.deal);
		assertTrue(shown(R.id.split));
		// Each split gives the first hand a new card. Two more Eights allow two more splits, and
		// the Three makes 11 once there are four hands, after which Split is hidden.
		click(R.id.split);
		click(R.id.split);
		click(R.id.split);
		Hand[] hands = (Hand[]) field(run, "p_hands");
		assertEquals(11, hands[0].totalValue(true));
		assertEquals(1, hands[3].totalCardCount());
		assertFalse(shown(R.id.split));
		// Each stand moves to the next hand, which then draws its second card, so hands 1 to 3
		// each draw a Deuce for 10.
		for (int i = 0; i < 4; i++) {
			click(R.id.stand);
		}
		assertEquals(10, hands[3].totalValue(true));
		assertEquals("Dealer busted\nYou have 11, 10, 10, 10\nYou win $40!", toast());
		// The dealer's 16 draws the Ten and busts, so all four $10 hands win: 250 + 40 = 290.
		assertEquals(290f, money(), 0);
	}

	@Test
	public void splitIsRefusedUnlessTheOptionsAndMoneyAllowIt() {
		prefs.edit().putFloat("money", 15).commit();
		open();
		stack("Five", "Nine", "Five", "Seven", "Ten");
		click(R.id.deal);
		click(R.id.split);
		// Splitting the Fives needs another $10, and only 15 is on hand.
		assertEquals("Not enough money to split", toast());
		click(R.id.stand);

		stack("Ace", "Nine", "Eight", "Seven", "Ten");
		click(R.id.deal);
		click(R.id.split);
		assertEquals("You can't split an Ace and an Eight", toast());
		click(R.id.stand);

		stack("King", "Nine", "Queen", "Seven");
		click(R.id.deal);
		// A King and a Queen can't be split while Split Non-Matching 10s is off; the toggle below
		// turns it on and saves it.
		assertFalse(shown(R.id.split));
		click(R.id.split);
		assertEquals("You can't split a King and a Queen", toast());
		click(R.id.stand);
		assertTrue(option("Split Non-Matching 10s").isChecked());
		assertTrue(prefs.getBoolean("splitAllTens", false));
		stack("King", "Nine", "Queen", "Seven");
		click(R.id.deal);
		assertTrue(shown(R.id.split));
	}

	@Test
	public void splitBlackjackPaysThreeToTwoOnlyWithItsOption() {
		open();
		stack("Ace", "Nine", "Ace", "Seven", "King", "King", "Ten");
		click(R.id.deal);
		click(R.id.split);
		// Each split Ace draws a King for 21. With the option on by default, both hands pay 3 to
		// 2: 250 + 15 + 15 = 280.
		assertEquals(280f, money(), 0);

		assertFalse(option("Split Blackjack Pays 3 to 2").isChecked());
		stack("Ace", "Nine", "Ace", "Seven", "King", "King", "Ten");
		click(R.id.deal);
		click(R.id.split);
		// With the option now off, each hand pays even money: 280 + 10 + 10 = 300.
		assertEquals(300f, money(), 0);
	}

	@Test
	public void insuranceIsAskedOnADealersAce() {
		open();
		// option() returns the item after its click, so Ask Insurance starts off and is switched
		// on here.
		assertTrue(option("Ask Insurance/Even Money").isChecked());
		stack("Nine", "Ace", "Seven", "King");
		click(R.id.deal);
		yes("Would you like insurance?");
		assertEquals("Insurance paid off", toast());
		// The dealer has Ace and King, so the $10 bet is lost and the $5 insurance pays 2 to 1,
		// leaving money at 250.
		assertEquals(250f, money(), 0);

		stack("Nine", "Ace", "Seven", "King");
		click(R.id.deal);
		answer("Would you like insurance?", DialogInterface.BUTTON_NEGATIVE);
		assertEquals(240f, money(), 0);

		// Lost insurance costs half the bet, and the hand is then played and scored as usual.
		stack("Nine", "Ace", "Seven", "Six", "Ten");
		click(R.id.deal);
		yes("Would you like insurance?");
		assertEquals("Insurance bet lost $5", toast());
		assertEquals(235f, money(), 0);
		assertTrue(shown(R.id.stand));
		click(R.id.stand);
		// The dealer's Ace and Six make a soft 17, which it hits. The Ten makes the Ace count as 1
		// for a hard 17, which beats 16: 235 - 10 = 225.
		assertEquals("Dealer has 17\nYou have 16\nYou lose $10!", toast());
		assertEquals(225f, money(), 0);
	}

	@Test
	public void evenMoneyIsAskedOnABlackjackAgainstAnAce() {
		open();
		option("Ask Insurance/Even Money");
		stack("Ace", "Ace", "King", "Nine");
		click(R.id.deal);
		yes("You have BlackJack,\npay even money?");
		assertEquals("Paying even money $10.0", toast());
		// Taking even money pays the bet 1 to 1: 250 + 10 = 260.
		assertEquals(260f, money(), 0);

		stack("Ace", "Ace", "King", "Nine");
		click(R.id.deal);
		answer("You have BlackJack,\npay even money?", DialogInterface.BUTTON_NEGATIVE);
		assertEquals("Dealer didn't have BlackJack!\nYou win $15.0", toast());
		// Declining against a dealer 20 pays the full blackjack: 260 + 15 = 275.
		assertEquals(275f, money(), 0);

		stack("Ace", "Ace", "King", "King");
		click(R.id.deal);
		answer("You have BlackJack,\npay even money?", DialogInterface.BUTTON_NEGATIVE);
		assertEquals("Dealer has BlackJack, even money", toast());
		// Declining against a dealer blackjack is a push, so money stays at 275 and the round
		// ends.
		assertEquals(275f, money(), 0);
		assertTrue(shown(R.id.deal));
	}
}
