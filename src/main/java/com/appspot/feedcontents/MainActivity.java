/*
 * Builds a full-screen activity with these layers: an AnimationView driven by a shared Stage, a
 * row with set-as-wallpaper and settings buttons, an inflated toolbar layout and an offer WebView.
 * From FROYO on, an ad splash is shown and the toolbar stays hidden until the splash-hidden
 * callback reveals it. Older versions skip the splash and load the offer page at once. A back
 * press first hides the toolbar and may then show one interstitial ad before exit. Lifecycle
 * callbacks switch the stage's visibility and release views and the stage on destroy.
 */
package com.appspot.feedcontents;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdDisplayListener;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.splash.SplashConfig;
import com.startapp.android.publish.splash.SplashHideListener;

import org.apache.http.util.EncodingUtils;

public class MainActivity extends Activity {
	/**
	 * Preference key for the stage's image index; Stage.onSharedPreferenceChanged reads it back
	 * into its index.
	 */
	public final static String IMAGE_INDEX = "last_image_index";
	public final static boolean UPPER_TOOLBAR = true;

	/**
	 * Static, so a recreated activity reuses the stage it fetched from the application the first
	 * time.
	 */
	protected static Stage stage;
	protected View animationView;
	protected static boolean restarted = true;
	public static boolean paused = true;
	/**
	 * True only below FROYO, where no splash runs. The toolbar then stays visible and the offer
	 * page loads straight away.
	 */
	private static boolean splashSkipped = false;
	
	public static final boolean AMAZON_MARKET = false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// disabling title bar and other elements
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Window features must be requested before setContentView, so this setup comes first.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The ad SDK is initialised here, before the splash and the ad load further down use it.
		StartAppAd.init(this, getString(R.string.startapp_devid), getString(R.string.startapp_appid));
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
			StartAppAd.showSplash(this, savedInstanceState,
					new SplashConfig()
				.setTheme(SplashConfig.Theme.OCEAN)
				.setAppName(getString(R.string.app_name))
				.setLogo(R.drawable.icon)
				.setOrientation(SplashConfig.Orientation.AUTO),
				null,
				new SplashHideListener() {
					@Override
					public void splashHidden() {
						// Runs once the splash is gone; it makes the toolbar visible, undoing the
						// GONE set after setContentView.
						SplashHelper.onSplashHidden(MainActivity.this);
						View toolbarV = findViewById(R.id.toolbar);
						if (toolbarV != null) {
							toolbarV.setVisibility(View.VISIBLE);
						}
					}
				});
		} else {
			splashSkipped = true;
		}

		// Only the first creation asks the application for the stage; later instances share the
		// static one.
		if (stage == null) {
			BaseApplication app = (BaseApplication)getApplication();
			stage = app.getStage();
		}
		animationView = new AnimationView(this, stage);
		animationView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		FrameLayout frame = new FrameLayout(this);
		frame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		frame.addView(animationView);

		// Setting upper toolbar
		LinearLayout layout = new LinearLayout(this);
		layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));

		// Set-as-wallpaper button on toolbar
		String setas = getString(R.string.setas);
		// An empty setas string leaves the wallpaper button out entirely.
		if (setas.length() > 0) {
			TextView wallpaperButton = new TextView(this);
			wallpaperButton.setText(setas);
			wallpaperButton.setTextColor(Color.YELLOW);
			wallpaperButton.setGravity(Gravity.CENTER_VERTICAL);
			wallpaperButton.setCompoundDrawablesWithIntrinsicBounds(ResourceAliases.DrawableRes.setas, 0, 0, 0);
			wallpaperButton.setBackgroundResource(R.drawable.border);
			wallpaperButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			wallpaperButton.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					// Stores the current image index in the default preferences so the Stage reads
					// back the same image. commit writes synchronously, before the activity
					// finishes below.
					if ( animationView instanceof AnimationView) {
						Stage s = ((AnimationView)animationView).getStage();
						SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
						SharedPreferences.Editor editor = prefs.edit();
						editor.putInt(IMAGE_INDEX, s.getIndex());
						editor.commit();
					}					
					Intent intent = new Intent();
					intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
					// Opens the live wallpaper chooser and shows a toast joining the pre text, the
					// app name and the post text with spaces. If no activity handles the chooser,
					// a failure toast is shown instead.
					try {
					   startActivity(intent);
					   
					   Toast.makeText(MainActivity.this, 
							   new StringBuilder(MainActivity.this.getString(R.string.setWallpaperPre)).append(" ").append(getString(R.string.app_name)).append(" ").append(MainActivity.this.getString(R.string.setWallpaperPost)).toString(),
							   Toast.LENGTH_LONG).show();						
					} catch(ActivityNotFoundException e) {
						Toast.makeText(MainActivity.this, "Sorry, Live Wallpapers NOT supported.", Toast.LENGTH_LONG).show();
					}
					// The activity finishes whether or not the chooser opened.
					finish();
				}
			});
			layout.addView(wallpaperButton);			
		}

		// Settings button on toolbar
		ImageButton settings = new ImageButton(this);
		settings.setBackgroundResource(R.drawable.settings);
		settings.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, LiveWallpaperSettings.class));
			}
		});

		LinearLayout settingsFrame = new LinearLayout(this);
		settingsFrame.setBackgroundResource(R.drawable.border);
		settingsFrame.addView(settings);
		layout.addView(settingsFrame);

		frame.addView(layout);
		LayoutInflater inflater = LayoutInflater.from(this);
		// Attaches the toolbar layout to the frame; the findViewById calls below search this frame
		// once it is set as content.
		inflater.inflate(R.layout.toolbar, frame, true);

		// Set the root layout
		setContentView(frame);

		// Hide the toolbar until the splash is hidden
		View toolbarV = findViewById(R.id.toolbar);
		// The toolbar is hidden only while a splash is pending. When the splash is skipped it
		// stays visible.
		if (toolbarV != null && !splashSkipped) {
			toolbarV.setVisibility(View.GONE);
		}

		// The offer view starts hidden and transparent; loadOfferPage later makes it visible.
		// SettingsWebClient handles its link taps and load errors.
		WebView offerWall = (WebView)findViewById(R.id.webview);
		offerWall.setBackgroundColor(Color.TRANSPARENT);
		offerWall.setVisibility(View.GONE);
		offerWall.getSettings().setJavaScriptEnabled(true);
		offerWall.setWebViewClient(new SettingsWebClient(this));

		// load ad
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
			startAppAd.loadAd(adListener);
		} else {
			startAppAd.loadAd(StartAppAd.AdMode.FULLPAGE, adListener);
		}

		if (splashSkipped) {
			loadOfferPage(offerWall, this);
		}
	}

	/**
	 * adReady follows the last load result from adListener. adShown ensures the back-press
	 * interstitial appears at most once.
	 */
	private boolean adReady = false;
	/**
	 * Field initialisers run during construction, before onCreate, so startAppAd and adListener
	 * already exist when onCreate loads the ad.
	 */
	protected StartAppAd startAppAd = new StartAppAd(this);
	protected AdEventListener adListener = new AdEventListener() {

		@Override
		public void onReceiveAd(Ad ad) {
			adReady = true;
		}

		@Override
		public void onFailedToReceiveAd(Ad ad) {
			adReady = false;		
		}
	};
	private boolean adShown = false;

	/**
	 * Builds the body "package=<app package>.baner&data=ads" from the application's package (for
	 * example, a package a.b gives "package=a.b.baner&data=ads"), posts it to the offer page and
	 * shows the view.
	 */
	public static void loadOfferPage(WebView wv, Activity a) {

		String offerPage = "http://offers.example/fetch";
		String packName = "package=" + 
				((BaseApplication)a.getApplication()).getAppPackage() +".baner";
		String request = packName + "&data=ads";
		wv.postUrl(offerPage, EncodingUtils.getBytes(request, "BASE64"));
		wv.setVisibility(View.VISIBLE);

	}

	@Override
	public void onBackPressed() {
		// Back handling runs in this order. First, a visible toolbar is only hidden. Next, if an
		// ad was already shown, none is ready, or the version is below FROYO, the ad is closed and
		// normal back runs. Otherwise the ready ad is shown and the activity finishes when the ad
		// is hidden.
		View toolbarV = findViewById(R.id.toolbar);
		if (toolbarV != null && toolbarV.getVisibility() == View.VISIBLE) {
			toolbarV.setVisibility(View.GONE);
		} else if (adShown || !adReady || android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.FROYO) {
			startAppAd.close();
			super.onBackPressed();
		} else if (adReady) {
			// Set before showing, so the next back press takes the normal exit path.
			adShown = true;
			startAppAd.showAd(new AdDisplayListener() {			
				@Override
				public void adHidden(Ad ad) {
					finish();				
				}			
				@Override
				public void adDisplayed(Ad ad) {				
				}			
				@Override
				public void adClicked(Ad ad) {				
				}
			});
		}

	}

	protected void onDestroy() {
		// Detaches view backgrounds and empties view groups before the stage stops and frees its
		// shared controller.
		releaseViews(animationView);
		if (animationView instanceof AnimationView) {
			((AnimationView)animationView).getStage().release();
		}
		System.gc();
		super.onDestroy();
	}

	protected void onPause() {
		// Hiding the stage unregisters its sensor listener, stops the sound and cancels the
		// controller's timer.
		if (animationView instanceof AnimationView) {
			((AnimationView)animationView).getStage().setVisible(false);
		}
		paused = true;
		super.onPause();
	}

	protected void onRestart() {
		restarted = false;
		super.onRestart();
	}

	protected void onResume() {
		// Cleared on the first resume. onRestart also sets it false, so after the first start the
		// flag stays false.
		if (restarted) {
			restarted = false; // this will be executed on first time
		}
		// Showing the stage re-registers sensors when shake is enabled and restarts sound when
		// sound is enabled.
		if (animationView instanceof AnimationView) {
			((AnimationView)animationView).getStage().setVisible(true);
		}
		paused = false;
		super.onResume();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Each time the menu is prepared, the toolbar is shown and the offer page is posted again.
		// onOptionsMenuClosed hides the toolbar.
		findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
		loadOfferPage( (WebView)findViewById(R.id.webview), this);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		findViewById(R.id.toolbar).setVisibility(View.GONE);
		super.onOptionsMenuClosed(menu);
	}

	/**
	 * This and the other public methods taking a View have the signature that android:onClick
	 * handlers in layout XML require.
	 */
	public void closeToolbar(View v) {
		findViewById(R.id.toolbar).setVisibility(View.GONE);
	}

	public static void openMarket(Context ctx, String market) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" +
				market));
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		try {
			ctx.startActivity(intent);
		} catch (ActivityNotFoundException anf) {
			ctx.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/" + market)));
		}
	}
	public void marketRedirect(View v) {
		openMarket(this, getString(R.string.ownMarketURL));
	}

	/*
	 * Sharing application.
	 */
	public void share(View v) {
		// Shares plain text, with the app name as subject and the web store address built from
		// ownMarketURL as body, through a chooser.
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain"); 
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));   
		String appURL = "http://play.google.com/store/apps/" + getString(R.string.ownMarketURL);
		sharingIntent.putExtra(Intent.EXTRA_TEXT, appURL);  
		startActivity(Intent.createChooser(sharingIntent, "Share about our app on:"));
	}

	public void facebook(View v) {
		String facebookPage = "http://m.facebook.com/example.page?v=feed";
		Uri address = Uri.parse(facebookPage);
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(address);
		startActivity(intent); 

	}
	public void offerWall(View v) {
		WebView wv = (WebView)findViewById(R.id.webview);		
		loadOfferPage(wv, this);
	}

	public void settings(View v) {
		startActivity(new Intent(this, LiveWallpaperSettings.class));
	}

	/**
	 * Walks depth-first: each view's background drops its callback so the drawable stops
	 * referencing the view. Children are visited before their group is emptied with
	 * removeAllViews.
	 */
	private void releaseViews(View v) {

		if (null != v) {

			if (null != v.getBackground()) {
				v.getBackground().setCallback(null);
			}

			if (v instanceof ViewGroup) {

				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
					releaseViews(((ViewGroup) v).getChildAt(i));
				}

				((ViewGroup) v).removeAllViews();

			}
		}
	}

}
