/*
 * An adapter for picker lists whose rows are plain text: each call to getView builds a fresh
 * TextView, greyed when isEnabled says the row can't be picked, and puts an arrow after the row at
 * the current index. Subclasses change the shown text by overriding getText and the pickable rows
 * by overriding isEnabled, and they find the current index from a number with indexOf.
 */
package com.evlelor.bjpf;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * This list adapter shows the background colours that can be chosen, marking
 * the current one. NumberDecksList and BetList show their text rows through it.
 */
public class BackgroundsList extends BaseAdapter {
	// The context.
	protected final Context context;
	// Text of each row.
	protected final CharSequence[] rows;
	// Index of the current row.
	private final int current;

	public BackgroundsList(Context context, CharSequence[] bg_colors, int bgColor) {
		this.context = context;
		this.rows = bg_colors;
		this.current = bgColor;
	}

	/**
	 * Index of the row whose number equals value, or -1 when none does.
	 */
	protected static int indexOf(CharSequence[] rows, int value) {
		for (int i = 0; i < rows.length; i++) {
			// Compares the decimal form of value with each row's text and returns the first match,
			// so with rows {"1","2","6"} and value 6 the result is 2. No position is ever -1, so a
			// miss leaves no row marked.
			if (String.valueOf(value).contentEquals(rows[i])) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getCount() {
		return rows.length;
	}

	@Override
	public Object getItem(int i) {
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// convertView is never reused, so every call builds a new view.
		TextView tv = new TextView(context);
		tv.setPadding(10, 15, 0, 15);
		// A row that can't be picked is greyed.
		tv.setTextColor(isEnabled(pos) ? Color.BLACK : Color.GRAY);
		tv.setTextSize(23);
		String text = getText(pos);
		// If this is the current row, then mark it.
		tv.setText(current == pos ? text + " ◀" : text);
		return tv;
	}

	/**
	 * The text shown on row pos.
	 */
	protected String getText(int pos) {
		return rows[pos].toString();
	}
}
