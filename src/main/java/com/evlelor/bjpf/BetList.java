/*
 * Reuses the text-row adapter for bets: each row is prefixed with a dollar sign, and the marked
 * row is the one whose number equals the default bet.
 */
package com.evlelor.bjpf;

import android.content.Context;

/**
 * This list adapter shows the bets of the skill level, marking the current bet.
 * A bet above the money can't be picked, and while cheating only the minimum
 * bet can.
 */
public class BetList extends BackgroundsList {
	// The player's money.
	private final float money;
	// Whether the cheat (next cards shown) is on.
	private final boolean showNextCards;

	public BetList(Context context, CharSequence[] moneyOptions, int defaultBet, float money,
			boolean showNextCards) {
		super(context, moneyOptions, indexOf(moneyOptions, defaultBet));
		this.money = money;
		this.showNextCards = showNextCards;
	}

	@Override
	protected String getText(int pos) {
		return "$" + rows[pos];
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int pos) {
		// The row text is parsed as a whole number and compared with the float money, so a row of
		// 200 can be picked with 200 money but not with 199.5. With the cheat on, only row 0
		// passes.
		return Integer.valueOf(rows[pos].toString()) <= money && (!showNextCards || pos == 0);
	}
}
