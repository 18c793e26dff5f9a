package com.evlelor.bjpf;

public class Blood extends CountSys {
	/**
	 * A full deck sums to zero, which is why the start count is 0. Per suit, 2, 3 and 7 give +3; 4
	 * to 6 give +6; 9 gives -1; the four ten-valued cards give -8.
	 */
	@Override
	public void setup(Card[] shoe, int deckCount) {
		// Initialize running count so the deck is initially counted neutral.
		startingCount = 0;
		// Assign each card its count modifier.
		for (int x = 0; x < shoe.length; x++) {
			// A face value outside these cases keeps the card's modifier unchanged.
			switch (shoe[x].getFaceValue()) {
			case 2:
			case 3:
			case 7:
				shoe[x].setModifyCount(1);
				break;
			case 4:
			case 5:
			case 6:
				shoe[x].setModifyCount(2);
				break;
			case 1:
			case 8:
				shoe[x].setModifyCount(0);
				break;
			case 9:
				shoe[x].setModifyCount(-1);
				break;
			case 10:
				// Face card or 10.
				shoe[x].setModifyCount(-2);
				break;
			}
		}
	}
}
