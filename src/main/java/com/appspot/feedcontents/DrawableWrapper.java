/*
 * Forwards drawing, size, opacity and paint settings to one wrapped drawable, so subclasses such
 * as AnimatedSprite override only the calls they change. Every method tolerates a null wrapped
 * drawable by doing nothing or returning a neutral value.
 */
package com.appspot.feedcontents;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class DrawableWrapper extends Drawable {

		private Drawable wrapped;

		public DrawableWrapper(Drawable wrapped) {
			this.wrapped = wrapped;
		}

		public final Drawable getWrapped() {
			return wrapped;
		}

		@Override
		public void draw(Canvas canvas) {
			if( wrapped != null ) {
				wrapped.draw(canvas);
			}
		}

		@Override
		public int getIntrinsicWidth() {
			// With nothing wrapped, -1 reports that there is no intrinsic size, which the platform
			// treats as "fill the given bounds".
			return wrapped != null ? wrapped.getIntrinsicWidth() : -1;
		}

		@Override
		public int getIntrinsicHeight() {
			return wrapped != null ? wrapped.getIntrinsicHeight() : -1;
		}

		@Override
		public int getOpacity() {
			// With nothing wrapped, nothing is drawn, so the wrapper reports itself as fully
			// transparent.
			return wrapped != null ? wrapped.getOpacity() : PixelFormat.TRANSPARENT;
		}

		@Override
		public void setFilterBitmap(boolean filter) {
			if( wrapped != null ) {
				wrapped.setFilterBitmap(filter);
			}
		}

		@Override
		public void setDither(boolean dither) {
			if( wrapped != null ) {
				wrapped.setDither(dither);
			}
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			if( wrapped != null ) {
				wrapped.setColorFilter(cf);
			}
		}

		@Override
		public void setAlpha(int alpha) {
			if( wrapped != null ) {
				wrapped.setAlpha(alpha);
			}
		}

	}
