package com.evlelor.bjpf;

/**
 * Gives +1 to value 5, -1 to value 1 and 0 to every other value from 2 to 10, starting two lower
 * per deck.
 */
public class Wizard extends CountSys {

	public void setup(Card[] shoe, int deckCount) {
		this.startingCount = (-2 * deckCount);
		
		for (int x=0; x < shoe.length; x++){
			int value = shoe[x].getFace().getValue();
			switch (value) {
				case 10: 
				case 9: 
				case 8: 
				case 7: 
				case 6: 
				case 4: 
				case 3: 
				case 2: shoe[x].setModifyCount(0); break;
	            
				case 5: shoe[x].setModifyCount(1); break;

				case 1: shoe[x].setModifyCount(-1); break;
			}
		}
	}
	
}
