/*
 * Drives the offer WebView. Link taps go to other apps through VIEW intents instead of loading in
 * the view, and a load error either hides the view or shows a local house ad. Each finished page
 * gets a transparent background. The held activity starts the intents, reads strings and queries
 * the package manager.
 */
package com.appspot.feedcontents;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Class to handle clicks in webview 
 *
 */
public final class SettingsWebClient extends WebViewClient {

	private Activity activity;

	SettingsWebClient(Activity a) {
		super();
		this.activity = a;
	}

	/**
	 * Returns true when the package manager knows the package, and false when the lookup throws
	 * NameNotFoundException.
	 */
	private boolean isInstalled(String packageName) {
		PackageManager pm = activity.getPackageManager();
		boolean app_installed;
		try {
			pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
			app_installed = true;
		}
		catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		// network or server unavailable or other error
		String offerPackage = activity.getString(R.string.package2offer);
		// If the offered package is already installed, there is nothing to promote, so the view is
		// hidden. Otherwise local HTML links to its store page with the raw splash image and the
		// note text; a tap on it then reaches shouldOverrideUrlLoading.
		if (isInstalled(offerPackage)) {
			view.setVisibility(View.GONE);
		} else {
			String data = "<html><center><a href=\"market://details?id=" +
					offerPackage + "\"><img src=\"file:///android_res/raw/splash.gif\" /><br>" +
					activity.getString(R.string.houseAdNote) + "</a></center></html>";
			view.loadDataWithBaseURL("", data, "text/html", null, null);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url){

		// Clearing the component and selector lets the intent resolve by its data and browsable
		// category alone. A URL no app handles is dropped silently.
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		i.addCategory(Intent.CATEGORY_BROWSABLE);
		i.setComponent(null);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			i.setSelector(null);
		}

		try {
			activity.startActivity(i);
		} catch (ActivityNotFoundException anf) {
		}

		// Returning true stops the WebView from loading the URL itself, so every link leaves the
		// view.
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Set its background transparent
		view.setBackgroundColor(Color.TRANSPARENT);
		super.onPageFinished(view, url);
	}

}
