/*
 * A TextView, so layouts inflate it like any view; showAds prints the spec's fields, and any never
 * set print as null.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the ad service's view, which can't be had here: it fetches no ad, and shows in
 * plain text what the ad it is given asks for.
 */
public class GoogleAdView extends TextView {
	public GoogleAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showAds(AdSenseSpec spec) {
		setText("Ad: " + spec.appName + " by " + spec.companyName + " [" + spec.channel + "] "
				+ spec.keywords);
	}
}
