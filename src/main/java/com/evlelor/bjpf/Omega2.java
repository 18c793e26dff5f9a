/*
 * Assigns count modifiers by card value: 2, 3 and 7 get +1, 4 to 6 get +2, 9 gets -1, 10 gets -2,
 * and 1 and 8 get 0.
 */
package com.evlelor.bjpf;

public class Omega2 extends CountSys {

	public void setup(Card[] shoe, int deckCount) {
		// The count starts two lower per deck, so six decks start at -12.
		this.startingCount = (-2 * deckCount);
		
		for (int x=0; x < shoe.length; x++){
			int value = shoe[x].getFace().getValue();
			switch (value) {
				case 1:
				case 8: shoe[x].setModifyCount(0); break;
	            
				case 7:
				case 3:
				case 2: shoe[x].setModifyCount(1); break;

				case 6:
				case 5:
				case 4: shoe[x].setModifyCount(2); break;

				case 9: shoe[x].setModifyCount(-1); break;
				
				case 10: shoe[x].setModifyCount(-2); break;
				
			}
		}
	}
	
	
}
