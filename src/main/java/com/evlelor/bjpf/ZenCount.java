/*
 * Sets a starting count and per-card weights by face value, then reports the running count divided
 * by four per deck, as text.
 */
package com.evlelor.bjpf;

public class ZenCount extends CountSys {
    
    
    @Override
    public void setup(Card[] shoe, int deckCount) {
        // Two below zero per deck, so six decks start at -12.
        startingCount = deckCount * -2;
        // Face values outside 1 to 10 keep their existing weight.
        for (int x = 0; x < shoe.length; x++) {
            switch (shoe[x].getFace().getValue()) {
                case 1:
                    shoe[x].setModifyCount(-1);
                    break;
                case 2: case 3: case 7:
                    shoe[x].setModifyCount(1);
                    break;
                case 4: case 5: case 6:
                    shoe[x].setModifyCount(2);
                    break;
                case 8: case 9:
                    shoe[x].setModifyCount(0);
                    break;
                case 10:
                    shoe[x].setModifyCount(-2);
                    break;
            }
        }
    }
    
    @Override
    public String analyze(int numberOfDecks, int runningCount) {
        // A running count of 8 with 2 decks gives 1.0.
        float odds = (float)(1.0 * runningCount / (4.0 * numberOfDecks));
        return String.valueOf(odds);
    }
    
}
