/*
 * Hosts a Stage in an ordinary View: the constructor attaches it, size changes and touches are
 * passed to it, and each onDraw draws it and then invalidates to request the next frame.
 */
package com.appspot.feedcontents;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

public class AnimationView extends View implements View.OnTouchListener{
	
	private Stage stage = null;

	/**
	 * Constructor
	 */
	public AnimationView(Context context, Stage stage){
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
		setOnTouchListener(this);
		// attach the stage
		this.stage = stage;
		this.stage.attach(context);
	}
	
	public Stage getStage(){
		return stage;
	}

	/**
	 * Called when the size of the view is known,
	 * passes the width/height on to the stage
	 */
    @Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh){
		super.onSizeChanged(w, h, oldw, oldh);
		stage.setSize(w, h);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		stage.onTouch(event);
		// Every touch is consumed.
		return true;
	}

	/**
	 * Draws the stage and requests another frame
	 */
    @Override
	protected void onDraw(Canvas canvas){
		stage.drawStage(canvas);
		// Invalidating inside onDraw keeps the view redrawing continuously while it is shown.
		invalidate();
	}

    @Override
	protected void onDetachedFromWindow(){
		super.onDetachedFromWindow();
	}
}
