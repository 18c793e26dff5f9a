/*
 * Keeps every link the page follows inside the same WebView by loading it there.
 */
package com.evlelor.bjpf;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class LeadersWebViewClient extends WebViewClient {
	
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
	
}
