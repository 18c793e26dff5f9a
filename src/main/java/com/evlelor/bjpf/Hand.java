/*
 * Holds one blackjack hand in a fixed 21-slot card array, along with its bet and its done, paid
 * and soft flags, and scores it for both player and dealer. totalValue counts only face-up cards,
 * adding non-aces first and aces after them. As a side effect it sets isSoft, which isSoft() and
 * dealerShouldHit read afterwards. isBlackJack and isBusted also mark the hand done whenever they
 * return true.
 */
package com.evlelor.bjpf;

import android.content.res.Resources;

public class Hand {

	private final int cardSpacing;
	private final boolean isDealerHand;
	private final boolean splitAllTens;
	
	private Card c;
	private boolean isSoft;
	private boolean isDone;
	private boolean isPaid;
	private float bet;
	
	/**
	 * Next slot that addCard fills; addCardAtIndex and removeCardByIndex do not move it.
	 */
	private int currentCard;	
	private final Card [] hand;
	
	Resources resources;

	final int MAX_CARDS = 21;
	
	
	public Hand(int cardSpacing, int bet, boolean isDealerHand, boolean splitAllTens) {
		this.cardSpacing = cardSpacing;
		this.bet = bet;
		this.isDealerHand = isDealerHand;
		this.splitAllTens = splitAllTens;
		this.currentCard = 0;
		this.hand= new Card[MAX_CARDS];
	}
		
	/**
	 * The card is dropped if the next slot is already taken, for example by addCardAtIndex.
	 */
	public void addCard(Card c) {
		if (hand[currentCard] == null) {
			hand[currentCard++] = c;
		}
	}
	
	public void addCardAtIndex(Card c, int x) {
		hand[x] = c;
	}
	
	public boolean canDouble() {
		if (isDone()) {
			return false;
		} else {
			if (totalCardCount() != 2) {
				return false;
			} else {
				return true;
			}
		}
	}
	
	/**
	 * Hits below 17 and on a soft 17: A+6 totals 17 soft, so the dealer hits, while 10+7 stands.
	 */
	public boolean dealerShouldHit() {
		if (isDone()) {
			return false;
		} else {
			if (totalValue(true) < 17) {
				return true;
			} else if (totalValue(true) == 17 && isSoft()) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	public float doubleBet() {
		bet *= 2;
		return bet;
	}
	
	public float getBet() {
		return bet;
	}
	
	public Card getCardByIndex(int x) {
		if (x > currentCard) {
			return null;
		} else {
			return hand[x];
		}
	}

	public int getLayoutHeight() {
		this.c = null;
		
		try {
			this.c = hand[0];
		} catch (Exception e) {
		}
		
		return c == null ? 0 : c.getHeight();
	}
	

	/**
	 * Width of the first card plus cardSpacing for each further card; a card width of 70, spacing
	 * of 20 and three cards give 110. With no cards the result is -cardSpacing.
	 */
	public int getLayoutWidth() {
		this.c = null;
		
		try {
			this.c = hand[0];
		} catch (Exception e) {
		}
		
		return (c == null ? 0 : c.getWidth()) + ((totalCardCount() - 1) * cardSpacing);
	}
	
	public int getMaxCards() {
		return MAX_CARDS;
	}
	
	public boolean isBlackJack() {
		if (totalCardCount() != 2) {
			return false;
		} else {
			int x = getCardByIndex(0).getFaceValue();
			int y = getCardByIndex(1).getFaceValue();
			if ((x == 1 && y == 10) || (x == 10 && y == 1)) {
				isDone = true;
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Uses the hard total with every ace as 1, and that call also clears isSoft.
	 */
	public boolean isBusted() {
		if (totalValue(false) > 21) {
			isDone = true;
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isDealerHand() {
		return isDealerHand;
	}
	
	public boolean isDone() {
		return isDone;
	}
	
	public boolean isPaid() {
		return isPaid;
	}
	
	public boolean isSoft() {
		return isSoft;
	}
	
	/**
	 * With splitAllTens, equal values split, so a king and a ten qualify; otherwise the first
	 * card's face name must contain the second card's.
	 */
	public boolean isSplittable() {
		if (isDone()) {
			return false;
		} else {
			if (totalCardCount() != 2) {
				return false;
			} else {
				if(splitAllTens) {
					int x = getCardByIndex(0).getFaceValue();
					int y = getCardByIndex(1).getFaceValue();
					if (x == y) {
						return true;
					}
				}  else {
					String x = getCardByIndex(0).getFaceName();
					String y = getCardByIndex(1).getFaceName();
					if (x.contains(y)) {
						return true;
					}
				}
			}
		} 
		
		return false;
	}
	
	public void removeCardByIndex(int x) {
		hand[x] = null;
	}
	
	public float setBet(float b) {
		bet = b;
		return bet;
	}
	
	public void setDone() {
		isDone = true;
	}
	
	public void setPaid() {
		isPaid = true;
	}

	/**
	 * Counts non-null slots, so a card removed by index is not counted even though currentCard
	 * does not go back.
	 */
	public int totalCardCount() {
		Card c;
		int count = 0;
		for (int x = 0; x < MAX_CARDS; x++) {
			c = null;
			try {
				c = hand[x];
			} catch (Exception e) {
				
			}
			if (c != null) {
				count++;
			}
		}
		return count;
	}

	public int totalValue(boolean canBeSoft) {
		Card c;
		int tmp;
		int total= 0;

		isSoft = false;
		
		// total all non-aces
		for (int x = 0; x < MAX_CARDS; x++) {
			c = null;
			
			try {
				c = hand[x];
			} catch (Exception e) {
				
			}

			if (c == null || c.isFaceDown()) {
				continue;
			}
			tmp = c.getFaceValue();
			if (tmp != 1) {
				total+= tmp;
			}
		}

		// total aces
		for (int x = 0; x < MAX_CARDS; x++) {
			c = null;
			
			try {
				c = hand[x];
			} catch (Exception e) {
				
			}

			if (c == null || c.isFaceDown()) {
				continue;
			}
			tmp = c.getFaceValue();
			if (tmp > 1) {
				continue;
			} else if (canBeSoft) {
				// An ace counts 11 only while the running total is below 11. For A, A, 9 the
				// non-aces give 9, the first ace makes 20 (soft) and the second adds 1 for 21.
				if (total < 11) {
					tmp = 11;
					isSoft = true;
				}
			}		
			total += tmp;
		}
		// A soft total over 21 is worked out again with every ace as 1; that call resets isSoft
		// and returns at once.
		if ((!canBeSoft && !isSoft) || total <= 21) {
			return total;
		} else {
			return totalValue(false);
		}
	}
}
