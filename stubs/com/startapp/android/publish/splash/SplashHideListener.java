/*
 * Stand-in for the ad network's SDK: told when the splash screen is hidden.
 */
package com.startapp.android.publish.splash;

public interface SplashHideListener {

	void splashHidden();
}
