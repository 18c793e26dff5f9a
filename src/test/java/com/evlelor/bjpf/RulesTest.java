/*
 * JUnit tests run under Robolectric that build hands, shoes and counting systems directly and
 * check their rules without any activity.
 */
package com.evlelor.bjpf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the table rests on: hand totals, the shoe and the counting systems.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	/**
	 * Builds a hand from face numbers used as indexes into Card.getFaces() shifted by one, where 1
	 * is the Ace and 13 the King.
	 */
	private static Hand hand(boolean splitAllTens, int... faces) {
		Hand h = new Hand(15, 10, false, splitAllTens);
		for (int f : faces) {
			h.addCard(new Card(null, Card.getFaces()[f - 1], "Clubs", 0, 0, false, 0));
		}
		return h;
	}

	@Test
	public void handTotalsCountAcesSoftWhileTheyCan() {
		Hand softSeventeen = hand(false, 1, 6);
		assertEquals(17, softSeventeen.totalValue(true));
		assertTrue(softSeventeen.isSoft());
		assertTrue(softSeventeen.dealerShouldHit());
		assertFalse(hand(false, 10, 7).dealerShouldHit());
		assertTrue(hand(false, 10, 6).dealerShouldHit());
		// Two Aces total 12 with one of them counted as 11; after a Ten both count as 1, which
		// again gives 12.
		assertEquals(12, hand(false, 1, 1).totalValue(true));
		assertEquals(12, hand(false, 10, 1, 1).totalValue(true));
		assertTrue(hand(false, 1, 13).isBlackJack());
		// Three cards that make 21 are not a blackjack.
		assertFalse(hand(false, 1, 5, 5).isBlackJack());
		assertTrue(hand(false, 10, 10, 5).isBusted());

		Hand hidden = hand(false, 9, 8);
		hidden.getCardByIndex(1).turnFaceDown();
		// The face-down Eight is left out of the total.
		assertEquals(9, hidden.totalValue(true));
	}

	@Test
	public void onlyATwoCardHandInPlayDoublesOrSplits() {
		assertTrue(hand(false, 5, 6).canDouble());
		assertFalse(hand(false, 2, 3, 6).canDouble());
		assertTrue(hand(false, 8, 8).isSplittable());
		assertFalse(hand(false, 13, 12).isSplittable());
		assertTrue(hand(true, 13, 12).isSplittable());
		Hand done = hand(false, 8, 8);
		done.setDone();
		// A finished hand may neither split nor double, even when it holds a pair.
		assertFalse(done.isSplittable() || done.canDouble());
	}

	@Test
	public void theShoeDealsEachCardOnceAndCutsNearItsEnd() {
		Shoe shoe = new Shoe(null, 1, new HiLo(), 0);
		shoe.shuffle();
		Set<Card> dealt = new HashSet<Card>();
		Card c;
		while ((c = shoe.dealCard()) != null) {
			assertTrue(dealt.add(c));
		}
		// Only 51 of a single 52-card deck are dealt: dealCard returns null while one card is
		// left, and so does nextCard.
		assertEquals(51, dealt.size());
		assertEquals(1, shoe.getCardsLeftCount());
		assertNull(shoe.dealCard());
		assertNull(shoe.nextCard());

		shoe.currentCard = 38;
		assertFalse(shoe.timeToShuffle());
		shoe.currentCard = 39;
		// One deck reaches its cut at index 39 and six decks at index 278; with 312 - 278 = 34
		// cards left, the decks-left count reads 0.
		assertTrue(shoe.timeToShuffle());
		Shoe six = new Shoe(null, 6, new HiLo(), 0);
		six.currentCard = 277;
		assertFalse(six.timeToShuffle());
		six.currentCard = 278;
		assertTrue(six.timeToShuffle());
		assertEquals(0, six.getDecksLeftCount());
	}

	@Test
	public void eachCountingSystemTagsTheCardsAsItsDescriptionSays() {
		CountSys[] systems = { new HiLo(), new HiLoOpt1(), new HiLoOpt2(), new TrueCount(), new RedSeven(),
				new ZenCount(), new Wizard(), new Omega2(), new KO(), new Blood() };
		// Tags of Ace, 2 ... 9 and the tens; TrueCount's and RedSeven's sevens go by suit.
		int[][] tags = { { -1, 1, 1, 1, 1, 1, 0, 0, 0, -1 }, { 0, 0, 1, 1, 1, 1, 0, 0, 0, -1 },
				{ 0, 1, 1, 2, 2, 1, 1, 0, 0, -2 }, { -1, 1, 1, 1, 1, 1, 7, 0, 0, -1 },
				{ -1, 1, 1, 1, 1, 1, 7, 0, 0, -1 }, { -1, 1, 1, 2, 2, 2, 1, 0, 0, -2 },
				{ -1, 0, 0, 0, 1, 0, 0, 0, 0, 0 }, { 0, 1, 1, 2, 2, 2, 1, 0, -1, -2 },
				{ -1, 1, 1, 1, 1, 1, 1, 0, 0, -1 }, { 0, 1, 1, 2, 2, 2, 1, 0, -1, -2 } };
		for (int s = 0; s < systems.length; s++) {
			// Each system gets a one-deck shoe, and every card in it must carry the tag that the
			// system's row gives for its face value.
			for (Card c : new Shoe(null, 1, systems[s], 0).shoe) {
				int tag = tags[s][c.getFaceValue() - 1];
				// Tag 7 marks a seven counted by suit: +1 for Hearts or Diamonds, 0 otherwise.
				if (tag == 7) {
					tag = c.getSuit().equals("Hearts") || c.getSuit().equals("Diamonds") ? 1 : 0;
				}
				assertEquals(systems[s].getClass().getSimpleName() + " " + c, tag, c.getModifyCount());
			}
		}
		// Building a six-deck shoe sets the system's starting count, so the shoe itself is
		// discarded: Hi-Lo starts at -12 and Blood at 0.
		new Shoe(null, 6, systems[0], 0);
		assertEquals(-12, systems[0].getStartingCount());
		new Shoe(null, 6, systems[9], 0);
		assertEquals(0, systems[9].getStartingCount());
		assertEquals("2.0", systems[0].analyze(2, 8));
		assertEquals("1.0", systems[5].analyze(2, 8));
	}
}
