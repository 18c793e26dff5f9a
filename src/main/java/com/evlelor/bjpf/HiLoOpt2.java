/*
 * Tags every card in the shoe: 4 and 5 add 2; 2, 3, 6 and 7 add 1; 10-valued cards subtract 2;
 * aces, 8 and 9 add 0. startingCount is -2 per deck, so two decks start at -4.
 */
package com.evlelor.bjpf;

public class HiLoOpt2 extends CountSys {
	
	public void setup(Card[] shoe, int deckCount) {
		startingCount = -2 * deckCount;
		for (int x = 0; x < shoe.length; x++) {
			switch (shoe[x].getFace().getValue()) {
			case 1: // ace
				shoe[x].setModifyCount(0);
				break;
			case 2:
				shoe[x].setModifyCount(1);
				break;
			case 3:
				shoe[x].setModifyCount(1);
				break;
			case 4:
				shoe[x].setModifyCount(2);
				break;
			case 5:
				shoe[x].setModifyCount(2);
				break;
			case 6:
				shoe[x].setModifyCount(1);
				break;	
			case 7:
				shoe[x].setModifyCount(1);
				break;
			case 8:
				shoe[x].setModifyCount(0);
				break;
			case 9:
				shoe[x].setModifyCount(0);
				break;
			case 10: // faces
				shoe[x].setModifyCount(-2);
				break;
			}
		}	
	}
}
