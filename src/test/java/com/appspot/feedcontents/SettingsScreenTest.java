/*
 * Opens the settings activity and the main activity under Robolectric, with PostRecorder recording
 * each post of the offer page. The first test checks the three switches' defaults, the offer post
 * on create and again on resume, and a close button that hides the page first and finishes on a
 * second press. The second test checks that changed preferences reach the stage that the main
 * activity attached. The third checks how the offer page's WebViewClient handles errors, links and
 * finished pages.
 */
package com.appspot.feedcontents;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostRecorder.class)
public class SettingsScreenTest {

	@Before
	public void setUp() {
		MainActivityTest.resetShared();
	}

	@Test
	public void settingsShowSwitchesOfferAndClose() {
		ActivityController<LiveWallpaperSettings> c = Robolectric.buildActivity(LiveWallpaperSettings.class).setup();
		LiveWallpaperSettings s = c.get();
		// All three switches are checked on a fresh install.
		for (String key : new String[] {"sound_enabled", "vibration_enabled", "shake_enabled"}) {
			assertTrue(((CheckBoxPreference) s.findPreference(key)).isChecked());
		}
		assertEquals(MainActivityTest.POST, PostRecorder.data);
		// Cleared so that only a post made by the resume can satisfy the next check.
		PostRecorder.data = null;
		c.pause().resume();
		assertEquals(MainActivityTest.POST, PostRecorder.data);

		// The overlay is the second child of the content view, with the webview first and the
		// close button second.
		ViewGroup overlay = (ViewGroup) ((ViewGroup) s.findViewById(android.R.id.content)).getChildAt(1);
		WebView web = (WebView) overlay.getChildAt(0);
		assertEquals(View.VISIBLE, web.getVisibility());
		// The first press only hides the page; the next one finishes the activity.
		overlay.getChildAt(1).performClick();
		assertEquals(View.GONE, web.getVisibility());
		assertFalse(s.isFinishing());
		overlay.getChildAt(1).performClick();
		assertTrue(s.isFinishing());
	}

	@Test
	public void changedPreferencesReachTheAttachedStage() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		Stage stage = ((AnimationView) a.animationView).getStage();
		// The settings write the shared preferences that the attached stage follows, so unchecking
		// a box changes the stage's fields at once.
		LiveWallpaperSettings s = Robolectric.buildActivity(LiveWallpaperSettings.class).setup().get();
		((CheckBoxPreference) s.findPreference("sound_enabled")).setChecked(false);
		((CheckBoxPreference) s.findPreference("vibration_enabled")).setChecked(false);
		assertFalse(stage.soundEnabled);
		assertFalse(stage.vibrationEnabled);
		// commit() writes at once, and the stage's index follows the stored IMAGE_INDEX.
		PreferenceManager.getDefaultSharedPreferences(s).edit().putInt(MainActivity.IMAGE_INDEX, 3).commit();
		assertEquals(3, stage.getIndex());

		// hidden and shown again with sound off: it does not play
		stage.setVisible(false);
		stage.setVisible(true);
		assertFalse(Stage.controller.player.isPlaying());
	}

	@Test
	public void offerPageClientHandlesErrorsLinksAndFinishedPages() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebView web = a.findViewById(R.id.webview);
		ShadowWebView sw = shadowOf(web);
		WebViewClient client = sw.getWebViewClient();

		// A failed load shows a local page instead, loaded with a base address, that links to
		// another app's store page and keeps the webview visible.
		client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "down", "http://offers.example/fetch");
		String house = sw.getLastLoadDataWithBaseURL().data;
		assertTrue(house.contains("href=\"market://details?id=com.ixvanor.android.offer\""));
		assertTrue(house.contains("file:///android_res/raw/splash.gif"));
		assertTrue(house.contains("Get our other app"));
		assertEquals(View.VISIBLE, web.getVisibility());

		// Once the offered package is installed, the same error hides the webview instead.
		PackageInfo offered = new PackageInfo();
		offered.packageName = "com.ixvanor.android.offer";
		shadowOf(a.getPackageManager()).installPackage(offered);
		client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "down", "http://offers.example/fetch");
		assertEquals(View.GONE, web.getVisibility());

		// The client consumes every link: it returns true and opens a browsable view intent
		// instead of loading the link in the webview.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://example.org/offer"));
		Intent link = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://example.org/offer", link.getDataString());
		assertTrue(link.hasCategory(Intent.CATEGORY_BROWSABLE));
		// With no activity able to resolve the unknown scheme, the link is still consumed and
		// nothing starts.
		shadowOf((Application) RuntimeEnvironment.getApplication()).checkActivities(true);
		assertTrue(client.shouldOverrideUrlLoading(web, "unhandled://offer"));
		assertNull(shadowOf(a).getNextStartedActivity());

		// Red is set first, so the transparent color read afterwards can only come from
		// onPageFinished.
		web.setBackgroundColor(Color.RED);
		client.onPageFinished(web, "http://offers.example/fetch");
		assertEquals(Color.TRANSPARENT, sw.getBackgroundColor());
	}
}
