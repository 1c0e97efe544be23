/*
 * Stand-in for the ad network's SDK: the splash screen's settings, which the stand-in's splash,
 * showing nothing, does not use.
 */
package com.startapp.android.publish.splash;

public class SplashConfig {

	public enum Theme {
		OCEAN
	}

	public enum Orientation {
		AUTO
	}

	public SplashConfig setTheme(Theme theme) {
		return this;
	}

	public SplashConfig setAppName(String appName) {
		return this;
	}

	public SplashConfig setLogo(int logo) {
		return this;
	}

	public SplashConfig setOrientation(Orientation orientation) {
		return this;
	}
}
