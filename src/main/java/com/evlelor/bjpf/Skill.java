/*
 * Builds one row of a skill list: a title plus, for locked rows, an earnings line formatted from a
 * number string. The current skill gets a triangle marker after its title, enabled rows get extra
 * top padding, and disabled rows are greyed out.
 */
package com.evlelor.bjpf;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.NumberFormat;

public class Skill extends RelativeLayout {

	private boolean current;
	private boolean enabled;
	private TextView title;
	private TextView desc;
	
	
	public Skill(Context context, String title, String desc, boolean current, boolean enabled) {
		super(context);
		
		this.current = current;
		this.enabled = enabled;
		
		this.title = new TextView(context);
		this.title.setText(title);
		this.title.setPadding(7, 5, 0, 15);
		this.title.setTextColor(Color.BLACK);
		this.title.setTextSize(23);
		
		this.desc = new TextView(context);
		NumberFormat nf = NumberFormat.getInstance();
		String newDesc = "";
		try 
		{
			// Parses desc as an integer and adds locale grouping, so "25000" becomes "25,000" in
			// an English locale. A non-numeric string throws, the exception is ignored, and the
			// description stays without text.
			newDesc = nf.format(Integer.valueOf(desc));
		} catch(Exception err) { }
		
		if (newDesc.length() != 0) {
			this.desc.setText("(Earn $" + newDesc + ")");
			this.desc.setPadding(8, 31, 0, 10);
			this.desc.setTextColor(Color.DKGRAY);
			this.desc.setTextSize(15);			
		}
		
		if (this.current) {
			this.title.setText(title + " \u25c0");
		}
		
		this.addView(this.title, new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT));
		
		// Rows whose title contains "Recruit" never show the description; other rows show it only
		// when disabled.
		if (title.contains("Recruit")) {
			this.title.setPadding(7, 12, 0, 15);
		}
		else {
			if (!this.enabled) {
				this.addView(this.desc, new LinearLayout.LayoutParams(
		                LayoutParams.FILL_PARENT,
		                LayoutParams.WRAP_CONTENT));
			}
		}
		
		this.setEnabled(this.enabled);
		
		if (this.enabled) {
			this.title.setPadding(7, 12, 0, 15);		
		}
		else {
			this.title.setTextColor(Color.GRAY);
			this.desc.setTextColor(Color.GRAY);
		}
		
	}
	
	public void setTitle(String title) {
		this.title.setText(title);
	}
	
	
}
