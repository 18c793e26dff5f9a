package com.evlelor.bjpf;

import android.graphics.Bitmap;

/**
 * This class is the exact same as Shoe except that it deals only Aces and
 * Jacks.
 * 
 */
public class BJShoe extends Shoe {
	public BJShoe(Bitmap cards, int deckCount, CountSys system, int back) {
		// Pass all params to parent.
		super(cards, deckCount, system, back);
	}

	/**
	 * Basic method to deal a card.
	 * 
	 * @return The card
	 */
	@Override
	public Card dealCard() {
		// Dealing stops at shoe.length. When the array slot is null, or the read throws, null is
		// returned instead of a card.
		if (currentCard < shoe.length) {
			// Deal the card.
			Card card = null;
			try {
				card = shoe[currentCard + 1];
			} catch (Exception e) {
				card = null;
			}

			if (card != null) {
				// Increments currentCard which represents the index of the
				// current card in the shoe.
				currentCard++;
				// Any other face is used up and skipped by recursing, so one call may move
				// currentCard past several cards.
				if (card.isAce() || card.isJack()) {
					return card;
				} else {
					// Deal the next card.
					return dealCard();
				}
			}
		}
		return null;
	}
}
