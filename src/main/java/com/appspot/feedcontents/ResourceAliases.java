/*
 * Gives short constant names to generated resource ids, grouped into strings, drawables and ids.
 * Each alias is a compile-time constant copied from R, so using it behaves exactly like using the
 * R field.
 */
package com.appspot.feedcontents;

public final class ResourceAliases {

	public static final class StringRes {
		public static final int app_name = R.string.app_name;
		public static final int ownMarketURL = R.string.ownMarketURL;
		public static final int setas = R.string.setas;
		public static final int imageError = R.string.imageError;
		public static final int imageSuccess = R.string.imageSuccess;

		public static final int setWallpaperPre = R.string.setWallpaperPre;
		public static final int setWallpaperPost = R.string.setWallpaperPost;

		public static final int sharePrompt = R.string.sharePrompt;

		// Ad network ids
		public static final int startapp_devid = R.string.startapp_devid;
		public static final int startapp_appid = R.string.startapp_appid;

	}
	
	/**
	 * Drawable aliases.
	 *
	 */
	public static final class DrawableRes {
		public static final int border = R.drawable.border;
		public static final int settings = R.drawable.settings;
		/**
		 * The setas alias points at the wallpaper drawable, not at a drawable named setas.
		 * MainActivity uses it as the wallpaper button's left icon.
		 */
		public static final int setas = R.drawable.wallpaper;		
	}
	
	public static final class IdRes {
		public static final int toolbar = R.id.toolbar;		
	}	
}
