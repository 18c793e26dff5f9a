package com.google.ads;

/**
 * Stand-in for the ad service's request settings, which can't be had here: it only keeps what
 * the app sets, for GoogleAdView to show.
 */
public class AdSenseSpec {
	/** The kinds of ad. */
	public enum AdType { TEXT }

	final String clientId;
	String companyName;
	String appName;
	String keywords;
	String channel;
	AdType adType;
	boolean adTestEnabled;

	public AdSenseSpec(String clientId) {
		this.clientId = clientId;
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
		this.adType = adType;
	}

	public void setAdTestEnabled(boolean adTestEnabled) {
		this.adTestEnabled = adTestEnabled;
	}
}
