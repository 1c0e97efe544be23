/*
 * Exercises the main activity under Robolectric, with PostRecorder shadowing WebView so that each
 * post of the offer page leaves its address and body in static fields. Every test starts from
 * resetShared. That method clears those fields and the statics that stages share, and gives every
 * media source a 500 ms length. Most tests launch through launch(), which also drains the main
 * looper so that the posted splash-hidden callback has already run. Views are found by their
 * position in the layout that onCreate builds, so reordering that layout breaks upperBar and
 * toolbarButton.
 */
package com.appspot.feedcontents;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvanor.android.fishylwp.FishyStage;
import com.startapp.android.publish.AdDisplayListener;
import com.startapp.android.publish.StartAppAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostRecorder.class)
public class MainActivityTest {

	/**
	 * The store path of the app's package, used in both the market address and the web address
	 * below.
	 */
	static final String STORE = "details?id=com.ixvanor.android.fishylwp";
	/**
	 * The body that every post of the offer page is expected to carry.
	 */
	static final String POST = "package=com.ixvanor.android.fishylwp.baner&data=ads";

	@Before
	public void setUp() {
		resetShared();
	}

	/**
	 * Static so that the other test classes can call it from their own setUp. The stage, the
	 * controller and the recorded post are statics that outlive a single test, and the provider
	 * gives every data source a 500 ms duration with no preparation delay, so players can start.
	 */
	static void resetShared() {
		MainActivity.stage = null;
		Stage.controller = null;
		PostRecorder.url = null;
		PostRecorder.data = null;
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
	}

	/**
	 * Looks only at fields declared on the object's own class; a field declared only on a
	 * superclass is not found, and getDeclaredField throws NoSuchFieldException.
	 */
	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/**
	 * Runs every task that is due on the main looper, which is where posted callbacks such as the
	 * hiding of the splash run.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * setup() creates, starts, resumes and shows the activity, and the idle afterwards lets the
	 * posted work run before the test looks at anything.
	 */
	private MainActivity launch() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return a;
	}

	/** The bar that onCreate builds: the "set as" text and the settings button. */
	private LinearLayout upperBar(MainActivity a) {
		// The bar is the second child of the frame that holds the animation view.
		return (LinearLayout) ((FrameLayout) a.animationView.getParent()).getChildAt(1);
	}

	private View toolbarButton(MainActivity a, int i) {
		// The buttons sit inside the toolbar's first child. Index 0 hides the toolbar, and indexes
		// 1 to 5 open the store, sharing, the feed page, the offer and the settings, as
		// toolbarButtonsDoTheirJobs checks.
		return ((ViewGroup) ((ViewGroup) a.findViewById(R.id.toolbar)).getChildAt(0)).getChildAt(i);
	}

	@Test
	public void launchShowsSceneToolbarAndOfferAfterSplash() {
		// Only create() runs here, so the checks below see the window and views before the splash
		// has been hidden.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create();
		MainActivity a = c.get();
		Window w = a.getWindow();
		assertTrue(w.hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((w.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(View.GONE, a.findViewById(R.id.toolbar).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.webview).getVisibility());
		assertNull(PostRecorder.url);

		// Starting, resuming and showing the activity, then idling, runs the posted splash-hidden
		// callback that the later checks depend on.
		c.start().resume().visible();
		idle();
		assertTrue(a.animationView instanceof AnimationView);
		assertTrue(((AnimationView) a.animationView).getStage() instanceof FishyStage);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, a.animationView.getLayoutParams().width);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, a.animationView.getLayoutParams().height);
		// A width above zero shows the view was laid out in the visible window, not only added to
		// it.
		assertTrue(a.animationView.getWidth() > 0);
		TextView setAs = (TextView) upperBar(a).getChildAt(0);
		assertEquals(a.getString(R.string.setas), setAs.getText().toString());
		assertEquals(Color.YELLOW, setAs.getCurrentTextColor());
		// Index 0 of the compound drawables is the left one.
		assertNotNull(setAs.getCompoundDrawables()[0]);
		assertTrue(((ViewGroup) upperBar(a).getChildAt(1)).getChildAt(0) instanceof ImageButton);

		// the splash is hidden: the toolbar shows and the offer page is posted and shown
		assertEquals(View.VISIBLE, a.findViewById(R.id.toolbar).getVisibility());
		assertEquals("http://offers.example/fetch", PostRecorder.url);
		assertEquals(POST, PostRecorder.data);
		assertEquals(View.VISIBLE, a.findViewById(R.id.webview).getVisibility());
	}

	@Test
	public void touchesMoveTheTextsInTurn() throws Exception {
		MainActivity a = launch();
		Stage stage = ((AnimationView) a.animationView).getStage();
		int[][] positions = (int[][]) field(stage, "textPositions");
		int half = a.getResources().getDrawable(com.ixvanor.android.fishylwp.R.drawable.text1).getIntrinsicHeight() / 2;
		// Seven down touches on six texts: touch i moves text i % 6, so the seventh touch wraps
		// back to text 0 and puts it at 110 - half.
		for (int i = 0; i < 7; i++) {
			a.animationView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 50 + 10 * i, 0));
			assertEquals(50 + 10 * i - half, positions[i % 6][1]);
		}
		assertEquals(60 - half, positions[1][1]);
		// A move event changes neither text: text 0 stays at 110 - half and text 1 at 60 - half,
		// so only down touches place texts.
		a.animationView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 300, 0));
		assertEquals(110 - half, positions[0][1]);
		assertEquals(60 - half, positions[1][1]);
	}

	@Test
	public void setAsWallpaperSavesIndexOpensChooserAndFinishes() {
		MainActivity a = launch();
		((AnimationView) a.animationView).getStage().setIndex(4);
		upperBar(a).getChildAt(0).performClick();
		// The click saves the stage's index, 4, under IMAGE_INDEX; a value other than the default
		// 0 shows the save happened.
		assertEquals(4, PreferenceManager.getDefaultSharedPreferences(a).getInt(MainActivity.IMAGE_INDEX, 0));
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
		assertEquals("Choose Fishy Live Wallpaper from the list to set it as your wallpaper",
				ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());

		// no chooser on the device
		MainActivity b = launch();
		// checkActivities(true) makes startActivity throw when no activity resolves the intent, so
		// the chooser cannot open and the click falls back to the toast.
		shadowOf((Application) RuntimeEnvironment.getApplication()).checkActivities(true);
		upperBar(b).getChildAt(0).performClick();
		assertEquals("Sorry, Live Wallpapers NOT supported.", ShadowToast.getTextOfLatestToast());
		assertTrue(b.isFinishing());
	}

	@Test
	public void toolbarButtonsDoTheirJobs() {
		MainActivity a = launch();
		ShadowActivity sa = shadowOf(a);

		toolbarButton(a, 1).performClick();
		Intent market = sa.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://" + STORE, market.getDataString());

		toolbarButton(a, 2).performClick();
		Intent chooser = sa.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("Fishy Live Wallpaper", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("http://play.google.com/store/apps/" + STORE, send.getStringExtra(Intent.EXTRA_TEXT));

		toolbarButton(a, 3).performClick();
		assertEquals("http://m.facebook.com/example.page?v=feed", sa.getNextStartedActivity().getDataString());

		// Cleared so that the next assertion sees the post made by button 4 rather than the one
		// left from the launch.
		PostRecorder.data = null;
		toolbarButton(a, 4).performClick();
		assertEquals(POST, PostRecorder.data);

		toolbarButton(a, 5).performClick();
		assertEquals(LiveWallpaperSettings.class.getName(), sa.getNextStartedActivity().getComponent().getClassName());
		((ViewGroup) upperBar(a).getChildAt(1)).getChildAt(0).performClick();
		assertEquals(LiveWallpaperSettings.class.getName(), sa.getNextStartedActivity().getComponent().getClassName());

		toolbarButton(a, 0).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.toolbar).getVisibility());

		// no market app: the store's web address opens
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/" + STORE));
		// A browser that resolves only the web address, so once activity checks are on, that
		// intent is the one that can start.
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(web, browser);
		shadowOf((Application) RuntimeEnvironment.getApplication()).checkActivities(true);
		// The market intent now resolves to nothing, so the click opens the store's web address
		// instead.
		toolbarButton(a, 1).performClick();
		assertEquals(web.getData(), sa.getNextStartedActivity().getData());
	}

	/** Records what the activity asks of the ad. */
	static class RecordingAd extends StartAppAd {
		/**
		 * The order of the show and close requests, in the order they were made.
		 */
		final List<String> calls = new ArrayList<>();

		RecordingAd(MainActivity a) {
			super(a);
		}

		/**
		 * Records the show, then lets the base ad report it displayed and then hidden.
		 */
		@Override
		public void showAd(AdDisplayListener listener) {
			calls.add("show");
			super.showAd(listener);
		}

		/**
		 * Records the close and does nothing else.
		 */
		@Override
		public void close() {
			calls.add("close");
		}
	}

	@Test
	public void menuToolbarBackAndInterstitial() {
		MainActivity a = launch();
		a.findViewById(R.id.toolbar).setVisibility(View.GONE);
		PostRecorder.data = null;
		// Preparing the options menu shows the toolbar and posts the offer page again; a null menu
		// is enough for this path.
		a.onPrepareOptionsMenu(null);
		assertEquals(View.VISIBLE, a.findViewById(R.id.toolbar).getVisibility());
		assertEquals(POST, PostRecorder.data);
		a.onOptionsMenuClosed(null);
		assertEquals(View.GONE, a.findViewById(R.id.toolbar).getVisibility());

		RecordingAd ad = new RecordingAd(a);
		a.startAppAd = ad;
		a.findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
		// While the toolbar shows, the first back press only hides it and the activity stays open.
		a.onBackPressed();
		assertEquals(View.GONE, a.findViewById(R.id.toolbar).getVisibility());
		assertFalse(a.isFinishing());
		// With the toolbar hidden, back shows the interstitial once and finishes the activity.
		a.onBackPressed();
		assertEquals(List.of("show"), ad.calls);
		assertTrue(a.isFinishing());

		// no ad received: back closes the ad and leaves
		MainActivity b = launch();
		RecordingAd none = new RecordingAd(b);
		b.startAppAd = none;
		// A failed load tells the activity there is no ad, so back closes the ad instead of
		// showing it.
		b.adListener.onFailedToReceiveAd(none);
		b.findViewById(R.id.toolbar).setVisibility(View.GONE);
		b.onBackPressed();
		assertEquals(List.of("close"), none.calls);
		assertTrue(b.isFinishing());
	}

	@Test
	public void soundFollowsTheLifecycle() {
		// The whole launch runs here, which starts the shared player on the app's raw sound.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		StageController shared = Stage.controller;
		assertEquals(com.ixvanor.android.fishylwp.R.raw.sound, shadowOf(shared.player).getSourceResId());
		assertTrue(shared.player.isPlaying());
		assertTrue(shared.running);

		// Pausing stops the sound, clears running and cancels the timer.
		c.pause();
		assertFalse(shared.player.isPlaying());
		assertFalse(shared.running);
		// A cancelled Timer throws IllegalStateException on schedule, which shows the timer itself
		// was cancelled, not only its tasks.
		assertThrows(IllegalStateException.class, () -> shared.getTimer().schedule(new TimerTask() {
			public void run() {
			}
		}, 1));

		// The player was only paused, not released, so resuming starts it again.
		c.resume();
		assertTrue(shared.player.isPlaying());
		// Destroying the activity releases the player and leaves the controller's field null.
		c.pause().stop().destroy();
		assertNull(shared.player);

		// a new launch plays again
		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(shared.player.isPlaying());
	}
}
