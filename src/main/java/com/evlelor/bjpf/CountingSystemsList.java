/*
 * Turns each title and description pair into a new CountingSystem view and tells it whether its
 * position is the current one. rows and current are protected so that SkillsList can build its own
 * row views from them.
 */
package com.evlelor.bjpf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * This list adapter shows a CountingSystem row for each counting system,
 * marking the current one. SkillsList shows its rows through it.
 */
public class CountingSystemsList extends BaseAdapter {
	// The context.
	protected final Context context;
	// Title and description of each row.
	protected final String[][] rows;
	// Index of the current row.
	protected final int current;

	public CountingSystemsList(Context context, String[][] systems, int countingSystem) {
		this.context = context;
		this.rows = systems;
		this.current = countingSystem;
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
		// Column 0 of a row is passed as the title and column 1 as the description, so a row with
		// fewer than two entries throws ArrayIndexOutOfBoundsException.
		return new CountingSystem(context, rows[pos][0], rows[pos][1], pos == current);
	}
}
