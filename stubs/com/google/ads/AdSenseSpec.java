/*
 * The four strings are kept in package-private fields that GoogleAdView reads directly, while the
 * client id, ad type and test flag are dropped.
 */
package com.google.ads;

/**
 * Stand-in for the ad service's request settings, which can't be had here: it keeps only what
 * GoogleAdView shows.
 */
public class AdSenseSpec {
	/** The kinds of ad. */
	public enum AdType { TEXT }

	String companyName;
	String appName;
	String keywords;
	String channel;

	/** The client id, ad type and test flag only matter to the real service. */
	public AdSenseSpec(String clientId) {
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setAdType(AdType adType) {
	}

	public void setAdTestEnabled(boolean adTestEnabled) {
	}
}
