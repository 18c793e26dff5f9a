package com.evlelor.bjpf;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * This class shows the title and description of a counting system.
 * 
 * <p>
 * The layout is a RelativeLayout that contains two TextViews called title and
 * desc; the title is marked when the system is the current one.
 * 
 */
public class CountingSystem extends RelativeLayout {
	// Instances of the TextView class for the title and description.
	private TextView title;
	private TextView desc;
	/**
	 * Set only in the constructor.
	 */
	private boolean current;

	/**
	 * Constructor class.
	 * 
	 * @param context
	 *            The context to which the constructor is passed.
	 * @param titleText
	 *            The title of the layout.
	 * @param descText
	 *            The inner description text.
	 * @param isCurrent
	 *            Whether this is the current counting system.
	 */
	public CountingSystem(Context context, String titleText, String descText,
			boolean isCurrent) {
		// Super parent.
		super(context);
		// Current system indicator.
		current = isCurrent;
		// Configure and store title.
		title = new TextView(context);
		title.setText(titleText);
		// The title sits at the top. The description's 31 px top padding places its text below the
		// title in the same layout.
		title.setPadding(7, 5, 0, 15);
		title.setTextColor(Color.BLACK);
		title.setTextSize(23);
		// Configure and store description.
		desc = new TextView(context);
		desc.setText(descText);
		desc.setPadding(8, 31, 0, 10);
		desc.setTextColor(Color.DKGRAY);
		desc.setTextSize(15);
		// Current indicator.
		if (current) {
			title.setText(titleText + " ◀");
		}
		// Add both to current layout.
		addView(title, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(desc, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Sets the title text.
	 * 
	 * @param text
	 */
	public void setTitle(String text) {
		// Replaces the whole text, so the current-system marker from the constructor is lost
		// unless the caller includes it.
		title.setText(text);
	}
}
