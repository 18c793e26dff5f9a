package com.evlelor.bjpf;

public class TrueCount extends CountSys {

	public void setup(Card[] shoe, int deckCount) {
		// Start count is -2 per deck.
		this.startingCount = (-2 * deckCount);
		
		for (int x=0; x < shoe.length; x++){
			int value = shoe[x].getFace().getValue();
			switch (value) {
				case 8: 
				case 9: shoe[x].setModifyCount(0); break;
	            
				case 2:
				case 3:
				case 4:
				case 5: 
				case 6: shoe[x].setModifyCount(1); break;

				case 1:
				case 10: shoe[x].setModifyCount(-1); break;

				// A seven gets +1 only when its suit is Diamonds or Hearts; otherwise it keeps its
				// existing modify count.
				case 7: String suit = shoe[x].getSuit(); 
						if (suit.equals("Diamonds") || suit.equals("Hearts")) {
							shoe[x].setModifyCount(1);
						}
						break;
			}
		}
	}
	
}
