/*
 * Holds one or more 52-card decks as a single array, with currentCard marking the dealing
 * position. The constructor builds the cards in order and hands the array to a counting system,
 * which sets each card's count modifier. shuffle randomises the order and resets the position.
 * Dealing, peeking, cards-left counts and the reshuffle check are all derived from currentCard and
 * deckCount.
 */
package com.evlelor.bjpf;

import android.content.res.Resources;
import android.graphics.Bitmap;

import java.util.Random;

public class Shoe {
	

	private final int NUMBER_OF_CARDS = 52;
	Resources resources; 
	
	protected int currentCard;
	protected int deckCount;
	protected Card[] shoe;
	protected Random randomNumbers;
	
	private int reShuffle;
	private final int back;
	
	
	public Shoe(Bitmap cards, int deckCount, CountSys system, int back) {
		String[] suits = Card.getSuits();
		int x, y;

		this.deckCount = deckCount;
		this.back = back;
		
		this.shoe = new Card[NUMBER_OF_CARDS * deckCount];
		
		this.currentCard = 0;
		
		randomNumbers = new Random();
		
		y = 0;
		for (int z=0; z < deckCount; z++) {
			for (x=0; x < NUMBER_OF_CARDS; x++){
				// x % 13 picks the face and x / 13 the suit, so x = 27 gives face index 1 and suit
				// index 2; every deck repeats the same 52 cards.
				shoe[y++] = new Card(cards, 
						Card.getFaces()[x % 13], suits[x / 13], x % 13, x / 13, false, back);
			}
		}
		
		// The counting system assigns each card's count modifier and sets its own starting count.
		system.setup(shoe, deckCount);
	}

    public boolean timeToShuffle() {
    	float percentage;
    	float totalCards = this.getTotalCardsCount();
    	float cardsDealt = this.currentCard;
    	
    	switch (this.deckCount) {
    	case 1: 
    		this.reShuffle = 25;
    		break;
    	case 2: 
    		this.reShuffle = 13;
    		break;
    	case 4: 
    		this.reShuffle = 11;
    		break;
    	case 6: 
    		this.reShuffle = 10;
    		break;
    	case 8: 
    		this.reShuffle = 9;
    		break;    		
    	}

    	
    	// Example: 6 decks = 312 cards with 282 dealt gives 9.6, truncated to 9; 9 is at most 10,
    	// so it shuffles. Deck counts other than 1/2/4/6/8 keep the previous threshold, which
    	// starts at 0.
    	percentage = (int) (((totalCards - cardsDealt) / totalCards) * 100.0);

    	return (percentage <= this.reShuffle);
    }
	
	
	
	public int getNumberOfCards() {
		return NUMBER_OF_CARDS;
	}
	
	public int getTotalCardsCount() {
		return NUMBER_OF_CARDS * this.deckCount;
	}
	
	public String getTotalCards() {
		return String.valueOf(NUMBER_OF_CARDS * this.deckCount);
	}
	
	public int getDecksLeftCount() {
		// Integer division, so 100 cards left counts as 1 deck.
		return this.getCardsLeftCount() / NUMBER_OF_CARDS;
	}

	public int getCardsLeftCount() {
		return (NUMBER_OF_CARDS * this.deckCount) - this.currentCard;
	}
	
	public String getCardsLeft() {
		return String.valueOf((NUMBER_OF_CARDS * this.deckCount) - this.currentCard);
	}
	
	/**
	 * Shuffle the deck
	 */
	public void shuffle() {
		this.currentCard = 0;
		int x, y, z;
		
		int numberOfCards = NUMBER_OF_CARDS * this.deckCount;
		
		for (y=0; y < shoe.length; y++) {
			shoe[y].turnFaceUp();
		}
		
		// Initial Shuffle
		for (x=0; x < 7; x++) {
			// Seven passes each swap every position with a random one from 0 to numberOfCards - 1.
			// Because each step only swaps, every card stays in the shoe exactly once.
			for (y=0; y < shoe.length; y++) {
				z = randomNumbers.nextInt(numberOfCards);
				Card temp = shoe[y];
				shoe[y] = shoe[z];
				shoe[z] = temp;
			}
		}

	}

	public Card getCardByIndex(int index) {
		Card c = null;
		
		// An out-of-range index throws inside the try and yields null.
		try {
			c = shoe[index];
		} catch(Exception err) { }
		
		return c;
	}
	
	public Card nextCard() {
		Card c = null;
		
		// Peeks at the card after currentCard without moving the position; returns null when there
		// is no such card.
		if (this.currentCard + 1 < this.shoe.length) {
			c = shoe[this.currentCard + 1];
		}

		return c;
	}
	
	public Card dealCard() {
		Card c = null;

		if (this.currentCard < this.shoe.length) {
			try {
				// Reads the card after currentCard and advances only when one was found. A read
				// past the end is caught, returns null and leaves currentCard unchanged.
				c = shoe[this.currentCard + 1];
			}
			catch(Exception err){
				
			}
				
			if (c != null) {
				this.currentCard++;
			}
		}
		
		return c;
	}
	
	
}
