package com.evlelor.bjpf;

/**
 * This abstract base class is shared by the counting systems so that each one
 * uses the same method signatures.
 * 
 */
public abstract class CountSys {
	// The number of decks in the shoe.
	int numberOfDecks;
	// Integer representing the starting running count of the counting system.
	int startingCount = 0;

	// Called to configure this counting system to establish the required
	// modifying of counting factors.
	public void setup(Card[] shoe, int deckCount) {
		// Set the total number of decks.
		numberOfDecks = deckCount;
	}

	/**
	 * Return the starting count of the counting system.
	 */
	public int getStartingCount() {
		return startingCount;
	}

	/**
	 * Uses the numberOfDecks argument, not the field. A running count of 8 with 2 decks gives
	 * "2.0". With 0 decks the float division does not throw; it gives "Infinity", "-Infinity" or
	 * "NaN".
	 */
	public String analyze(int numberOfDecks, int runningCount) {
		// Divide the running count by twice the number of decks.
		float trueCount = (float) (1.0 * (runningCount) / (2.0 * numberOfDecks));
		return String.valueOf(trueCount);
	}
}
