/*
 * Shows the wallpaper preferences from XML with an overlay along the bottom holding a transparent,
 * JavaScript-enabled WebView and a close button; each resume loads the offer page into the WebView
 * through MainActivity.loadOfferPage.
 */
package com.appspot.feedcontents;

import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

public class LiveWallpaperSettings extends PreferenceActivity{

	private WebView webView;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.livewallpaper_settings);
        webView = new WebView(this);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setJavaScriptEnabled(true);
        // Page navigation in the WebView is handled by a SettingsWebClient that is given this
        // activity.
        webView.setWebViewClient(new SettingsWebClient(this));
        
        RelativeLayout l = new RelativeLayout(this);
        l.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        ImageButton b = new ImageButton(this);
        b.setBackgroundResource(R.drawable.close);
        b.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The first press hides the WebView if it is shown; once it is hidden, the next
				// press closes the settings screen.
				if(webView != null){
					if(webView.isShown())webView.setVisibility(View.GONE);
					else finish();
				}
			}
        });
        l.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT));
        l.addView(b, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT));
        addContentView(l, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

    @Override
    protected void onResume() {
		// Runs on every resume, so the page is loaded again each time the user returns to this
		// screen.
		if(webView != null)MainActivity.loadOfferPage(webView,this);
    	super.onResume();
    }
}
