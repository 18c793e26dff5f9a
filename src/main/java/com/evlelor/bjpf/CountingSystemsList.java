package com.evlelor.bjpf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * This list adapter shows a CountingSystem row for each counting system,
 * marking the current one.
 */
public class CountingSystemsList extends BaseAdapter {
	// The context.
	private final Context context;
	// Title and description of each system.
	private final String[][] systems;
	// Index of the current system.
	private final int countingSystem;

	public CountingSystemsList(Context context, String[][] systems, int countingSystem) {
		this.context = context;
		this.systems = systems;
		this.countingSystem = countingSystem;
	}

	@Override
	public int getCount() {
		return systems.length;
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
		return new CountingSystem(context, systems[pos][0], systems[pos][1], pos == countingSystem);
	}
}
