package com.appspot.feedcontents;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Robolectric's WebView does not record postUrl: this shadow keeps the last post. */
@Implements(WebView.class)
public class PostRecorder extends ShadowWebView {

	static String url;
	static String data;

	@Implementation
	protected void postUrl(String url, byte[] postData) {
		PostRecorder.url = url;
		PostRecorder.data = new String(postData);
	}
}
