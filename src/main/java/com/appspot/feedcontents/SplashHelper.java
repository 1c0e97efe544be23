/*
 * Runs when the ad network's splash is hidden: the offer page is loaded into the activity's
 * webview then, where onCreate loads it when the splash is skipped.
 */
package com.appspot.feedcontents;

import android.webkit.WebView;

public final class SplashHelper {

	public static void onSplashHidden(MainActivity activity) {
		MainActivity.loadOfferPage((WebView) activity.findViewById(R.id.webview), activity);
	}
}
