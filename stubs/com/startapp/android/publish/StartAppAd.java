/*
 * Stand-in for the ad network's SDK (not the real one, which no registry serves). No network and
 * nothing drawn: every ad is received at once, showing it reports it displayed and then hidden,
 * and the splash hides on the main thread once the activity has finished creating.
 */
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.splash.SplashConfig;
import com.startapp.android.publish.splash.SplashHideListener;

public class StartAppAd extends Ad {

	public enum AdMode {
		FULLPAGE
	}

	public StartAppAd(Context context) {
	}

	public static void init(Activity activity, String devId, String appId) {
	}

	public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config,
			Object adPreferences, final SplashHideListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.splashHidden();
			}
		});
	}

	public void loadAd(AdEventListener listener) {
		listener.onReceiveAd(this);
	}

	public void loadAd(AdMode mode, AdEventListener listener) {
		loadAd(listener);
	}

	public void showAd(AdDisplayListener listener) {
		listener.adDisplayed(this);
		listener.adHidden(this);
	}

	public void close() {
	}
}
