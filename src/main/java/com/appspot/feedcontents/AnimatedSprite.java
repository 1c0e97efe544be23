/*
 * Draws a wrapped drawable under an animation's current transform. Each draw samples the animation
 * at the current animation time, applies its matrix to the canvas and its alpha to the drawable,
 * then restores the canvas. With a null animation, the drawable is drawn plainly.
 */
package com.appspot.feedcontents;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

public final class AnimatedSprite extends DrawableWrapper {


	private Transformation transform = new Transformation();
	private Animation animation;

	public AnimatedSprite(Drawable wrapped, Animation animation) {
		super(wrapped);
		this.animation = animation;
	}

	public final void draw(Canvas canvas) {
		Drawable wrapped = super.getWrapped();
		if (wrapped != null) {
			// Saving first and restoring to this count keeps the concatenated matrix from
			// affecting whatever is drawn after this sprite.
			int saveCount = canvas.save();
			if (animation != null) {
				animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(),
						transform);
				canvas.concat(transform.getMatrix());
				// Animation alpha runs from 0 to 1 and is scaled to the 0 to 255 range, so 0.5
				// becomes 127.
				wrapped.setAlpha((int) (transform.getAlpha() * 255));
			}

			wrapped.draw(canvas);
			canvas.restoreToCount(saveCount);
		}
	}

}
