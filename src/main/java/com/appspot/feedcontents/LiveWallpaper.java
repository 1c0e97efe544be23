/*
 * Runs the application's Stage as a live wallpaper. The service obtains and attaches one stage and
 * releases it on destroy, while each engine forwards offsets, touches, surface size and visibility
 * to it. Frames are drawn on the engine's handler, and each drawFrame reposts itself every 40 ms
 * while the engine is visible. Landscape surfaces are handled by giving the stage portrait
 * dimensions, rotating the canvas and remapping touch coordinates to match.
 */
package com.appspot.feedcontents;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.SensorManager;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * Live wallpaper service that draws the application's stage
 * and passes touches, offsets and visibility on to it.
 */
public class LiveWallpaper extends WallpaperService {

	private Stage stage;

	@Override
	public void onCreate(){
		super.onCreate();
		// Requires the application to be a BaseApplication; the one stage is shared by every
		// engine this service creates.
		stage = ((BaseApplication)getApplication()).getStage();
		stage.attach(getBaseContext());
	}

	@Override
	public void onDestroy(){
		stage.release();
		super.onDestroy();
	}

	@Override
	public WallpaperService.Engine onCreateEngine() {
		return new WallpaperEngine();
	}


	final class WallpaperEngine extends WallpaperService.Engine  {

		private final Handler handler = new Handler();
		private final Runnable frameCallback = new Runnable() {
			@Override
			public final void run() {
				drawFrame();
			}
		};

    	/**
    	 * Portrait-oriented size seen by the stage: once onSurfaceChanged has run, width is always
    	 * the shorter side.
    	 */
    	private int surfaceWidth = 320;
    	private int surfaceHeight = 480;
		private boolean landscape;
		private int pendingX = 0;
		private int pendingY = 0;
		private int pendingCount = 0;
		private Paint textPaint = new Paint();
	    private Paint overlayPaint = new Paint();
	    private boolean visible;
	    SensorManager sensorManager = null;

	    
		@Override
		public final void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
			setTouchEventsEnabled(true);
			textPaint.setColor(Color.YELLOW);
			textPaint.setAlpha(224);
			textPaint.setTextSize(24);
			overlayPaint.setColor(Color.BLUE);
			overlayPaint.setAlpha(128);
			overlayPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		}

		@Override
		public final void onOffsetsChanged(float xOffset, float yOffset,
				float xStep, float yStep, int xPixels, int yPixels) {
			stage.setTilt(xOffset);
		}

		@Override
		public final void onTouchEvent(MotionEvent event) {
			// This is the inverse of the canvas rotation in drawFrame; on an 800x480 surface, a
			// touch at (0,480) becomes stage point (0,0).
			if(landscape){
				// swap the axes:
				event.setLocation(surfaceWidth - event.getY(), event.getX());
			}
			if(stage != null)stage.onTouch(event);
			super.onTouchEvent(event);
		}

	    @Override
	    public final void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	    	super.onSurfaceChanged(holder, format, width, height);
			if(width>height){
	    		surfaceWidth = height;
	    		surfaceHeight = width;
				landscape = true;
			}else{
	    		surfaceWidth = width;
	    		surfaceHeight = height;
				landscape = false;
			}
			if(stage != null)stage.setSize(surfaceWidth, surfaceHeight);
			drawFrame();
	        
	    }

		@Override
		public final void onVisibilityChanged(boolean visible) {
			this.visible = visible;
			stage.setVisible(visible);
			if(visible) {
				drawFrame();
			} else {
				handler.removeCallbacks(frameCallback);
			}
		}

		@Override
		public final void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			this.visible = false;
			handler.removeCallbacks(frameCallback);
		}

		final void drawFrame(){
			
			final SurfaceHolder holder = getSurfaceHolder();

			Canvas c = null;
			try{
				c = holder.lockCanvas();
				if(c != null){
					// Rotates -90 degrees about (surfaceWidth/2, surfaceWidth/2); with
					// surfaceWidth 480, stage point (0,0) lands at canvas (0,480) and (0,800)
					// lands at (800,480).
					if(landscape) c.rotate(-90, surfaceWidth/2, surfaceWidth/2);
					stage.drawStage(c);
				}
			}finally{
				if(c != null) holder.unlockCanvasAndPost(c);
			}
			// Clearing first keeps at most one frame pending, even when drawFrame is also called
			// from surface or visibility changes.
			handler.removeCallbacks(frameCallback);
			if(this.visible){
				// 1000 / 25 = 40 ms, about 25 frames per second.
				handler.postDelayed(frameCallback, 1000 / 25);
			}
		}
	}

}
