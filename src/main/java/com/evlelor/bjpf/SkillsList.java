/*
 * Builds a Skill view for each level and passes two flags: whether the position is the current
 * level and whether it is unlocked. Locked levels are therefore both drawn and treated as not
 * pickable.
 */
package com.evlelor.bjpf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * This list adapter shows a Skill row for each skill level, marking the current
 * one. Levels above the highest earned one are locked and can't be picked.
 */
public class SkillsList extends CountingSystemsList {
	// Index of the highest level earned.
	private final int maxEarnedLevel;

	public SkillsList(Context context, String[][] skillLevels, int[] moneySkills,
			int maxEarnedLevel, int skillLevel) {
		super(context, skillLevels, skillLevel);
		this.maxEarnedLevel = maxEarnedLevel;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		return new Skill(context, rows[pos][0], rows[pos][1], pos == current,
				isEnabled(pos));
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int pos) {
		// With maxEarnedLevel 1, rows 0 and 1 are enabled and row 2 is not, which OptionsTest
		// checks.
		return pos <= maxEarnedLevel;
	}
}
