/*
 * A text-row adapter over deck counts, whose marked row is found by matching the count in play
 * against each row's text.
 */
package com.evlelor.bjpf;

import android.content.Context;

/**
 * This list adapter shows the deck counts that can be chosen, marking the one
 * in play.
 */
public class NumberDecksList extends BackgroundsList {
	public NumberDecksList(Context context, CharSequence[] deck_opts, int numberOfDecks) {
		// The current row is the one whose number is numberOfDecks, not its index.
		super(context, deck_opts, indexOf(deck_opts, numberOfDecks));
	}
}
