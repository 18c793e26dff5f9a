package com.evlelor.bjpf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * This list adapter shows a Skill row for each skill level, marking the current
 * one. Levels above the highest earned one are locked and can't be picked.
 */
public class SkillsList extends BaseAdapter {
	// The context.
	private final Context context;
	// Name and money needed of each level.
	private final String[][] skillLevels;
	// Index of the highest level earned.
	private final int maxEarnedLevel;
	// Index of the current level.
	private final int skillLevel;

	public SkillsList(Context context, String[][] skillLevels, int[] moneySkills,
			int maxEarnedLevel, int skillLevel) {
		this.context = context;
		this.skillLevels = skillLevels;
		this.maxEarnedLevel = maxEarnedLevel;
		this.skillLevel = skillLevel;
	}

	@Override
	public int getCount() {
		return skillLevels.length;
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
		return new Skill(context, skillLevels[pos][0], skillLevels[pos][1], pos == skillLevel,
				isEnabled(pos));
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int pos) {
		return pos <= maxEarnedLevel;
	}
}
