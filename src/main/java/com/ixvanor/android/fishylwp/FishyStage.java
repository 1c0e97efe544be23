/*
 * Builds and draws the wallpaper scene: a background scaled to the screen, particles whose
 * animations move upward near the horizontal centre, six text sprites drifting sideways, and two
 * sparks placed at random each frame. attach loads and sizes the drawables. setSize must run
 * before drawStage, because it scales the background and fills the sprite lists and position
 * arrays that drawing indexes. Each sprite pairs a drawable with an endlessly repeating linear
 * TranslateAnimation, and the index-aligned position arrays hold the base offset the canvas is
 * translated to. Touches move text sprites vertically in turn, and setVisible starts or stops the
 * shared Stage running and sound state.
 */
package com.ixvanor.android.fishylwp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.appspot.feedcontents.AnimatedSprite;
import com.appspot.feedcontents.Stage;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The wallpaper stage: draws the background, the rising particles,
 * the drifting texts and the sparks.
 */
public final class FishyStage extends Stage{
	private final static int SOUND = 1;
	/**
	 * Replaced in setSize by the longer screen side divided by 24, e.g. 800 / 24 = 33 for a
	 * 480x800 screen.
	 */
	private int particleCount = 12;
	/**
	 * Fixed; the first half of the text sprites move one way and the second half, using flipped
	 * images, move the other way.
	 */
	private int textCount = 6;
	
	private Drawable particleA;
	private Drawable particleB;
	private Drawable textA;
	private Drawable textB;
	private Drawable textFlippedA;
	private Drawable textFlippedB;
	private Drawable sparkA;
	private Drawable sparkB;
	private Bitmap background;

	/**
	 * Entry i here matches row i of particlePositions, and the same holds for texts and
	 * textPositions.
	 */
	private List<Drawable> particles = new ArrayList<Drawable>();
	private List<Drawable> texts = new ArrayList<Drawable>();
	private int[][] particlePositions;
	private int[][] textPositions;
	/**
	 * Index of the text sprite the next touch will move; it cycles through 0..textCount-1.
	 */
	private int touchIndex = 0;
	private int level = 0;
	Random random = new Random();
	
    @Override
	public final boolean attach(Context context){
		super.attach(context);
		Stage.init();		
		
		particleA = context.getResources().getDrawable(R.drawable.particle1);
		// Bounds start at the origin with the intrinsic size, so after the canvas is translated to
		// a sprite's position the drawable's top-left corner sits there.
		particleA.setBounds(0, 0, particleA.getIntrinsicWidth(), particleA.getIntrinsicHeight());

		particleB = context.getResources().getDrawable(R.drawable.particle2);
		particleB.setBounds(0, 0, particleB.getIntrinsicWidth(), particleB.getIntrinsicHeight());

		textA = context.getResources().getDrawable(R.drawable.text1);
		textA.setBounds(0, 0, textA.getIntrinsicWidth(), textA.getIntrinsicHeight());

		textB = context.getResources().getDrawable(R.drawable.text2);
		textB.setBounds(0, 0, textB.getIntrinsicWidth(), textB.getIntrinsicHeight());
		
		textFlippedA = context.getResources().getDrawable(R.drawable.text1flip);
		textFlippedA.setBounds(0, 0, textFlippedA.getIntrinsicWidth(), textFlippedA.getIntrinsicHeight());

		textFlippedB = context.getResources().getDrawable(R.drawable.text2flip);
		textFlippedB.setBounds(0, 0, textFlippedB.getIntrinsicWidth(), textFlippedB.getIntrinsicHeight());

		sparkA = context.getResources().getDrawable(R.drawable.spark1);
		sparkA.setBounds(0, 0, sparkA.getIntrinsicWidth(), sparkA.getIntrinsicHeight());

		sparkB = context.getResources().getDrawable(R.drawable.spark2);
		sparkB.setBounds(0, 0, sparkB.getIntrinsicWidth(), sparkB.getIntrinsicHeight());
		
		return true;
	}

	/** 
	 * Draws the stage on the given canvas
	 */
    @Override
	public final void drawStage(Canvas c){
		
		if(background != null){
			c.drawBitmap(background, 0, 0, null);
		}
		
		Drawable p;
		for(int i=0; i<particleCount; i++){
			p = particles.get(i);
			c.save();
			c.translate(particlePositions[i][0], particlePositions[i][1]);
			p.draw(c);
			c.restore();
		}
		
		Drawable t;
		for(int i=0; i<textCount; i++){
			t = texts.get(i);
			c.save();
			c.translate(textPositions[i][0], textPositions[i][1]);
			t.draw(c);
			c.restore();
		}
		
		c.save();
		c.translate(random.nextInt(width), random.nextInt(height));
		sparkA.draw(c);
		c.restore();
		c.save();
		c.translate(random.nextInt(width), random.nextInt(height));
		sparkB.draw(c);
		c.restore();
	}

	/**
	 * Play/pause the stage
	 * @param b should be visible or not
	 */
    @Override
	public final void setVisible(boolean b){
		this.visible = b;
		Log.d("Stage", "Play:"+visible+":"+soundEnabled);
		// Sound is restarted only if it is enabled at the moment the stage becomes visible.
		if(this.visible){
			Stage.setRunning(true);
			if(soundEnabled){
				Stage.setSoundRunning(true);
				Stage.startSound();
			}
		}else{
			Stage.setSoundRunning(false);
			// The running task may be null if none was started; it is cancelled before the running
			// flag is cleared.
			if(Stage.getRunningTask() != null)Stage.getRunningTask().cancel();
			Stage.setRunning(false);
		}
	}

	/**
	 * Called when the size of the display is known, allocates memory
	 * @param width the width of the screen
	 * @param height the height of the screen
	 */
    @Override
	public final void setSize(int width, int height){
		this.width = width;
		this.height = height;
		
		// Rescaled to exactly width x height on every size change, so drawing it at 0,0 fills the
		// screen.
		background = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.background), width, height, true);
		// Clearing both lists and resetting touchIndex rebuilds every sprite from scratch, so a
		// repeated size change leaves no stale sprites.
		particles.clear();
		texts.clear();
		touchIndex = 0;
		
		LinearInterpolator li = new LinearInterpolator();
		Drawable p;
		Animation a;
		particleCount = Math.max(this.width, this.height) / 24;
		particlePositions = new int[particleCount][];
		textPositions = new int[textCount][];
		for(int i=0; i<particleCount; i++){
			p = random.nextBoolean() ? particleA : particleB;
			// Horizontal movement ends between +height/10 and about -height/10, and vertical
			// movement runs from height plus the image height up to 0; for height 800 the end x is
			// 80 minus 0..159, so -79..80.
			a = new TranslateAnimation(0, this.height/10 - random.nextInt(this.height/5), this.height + p.getIntrinsicHeight(), 0);
			// Duration in milliseconds grows with height: for 800 it is 4000 plus 0..2399, so
			// 4000..6399 ms.
			a.setDuration(this.height * 5 + random.nextInt(this.height * 3));
			a.setRepeatCount(Animation.INFINITE);
			// The deltas are absolute pixels, so the nominal 10x10 sizes given here do not change
			// them.
			a.initialize(10, 10, 10, 10);
			a.setInterpolator(li);
			// Starts within about 15 px either side of the horizontal centre and one image height
			// above the top edge.
			particlePositions[i] = new int[]{this.width / 2 - 15 + random.nextInt(30), -p.getIntrinsicHeight()}; 
			particles.add(new AnimatedSprite(p, a));
			// A random delay of up to height*20 ms staggers the particles so they do not all move
			// together.
			a.setStartOffset(random.nextInt(this.height * 20));
			a.startNow();
		}
		Drawable t;
		for(int i=0; i<textCount/2; i++){
			t = random.nextBoolean() ? textA : textB;
			// Moves from width plus the image width to 0 horizontally, with a starting vertical
			// offset within about ±width/10 that ends at 0.
			a = new TranslateAnimation(this.width + t.getIntrinsicWidth(), 0, this.width/10 - random.nextInt(this.width/5), 0);
			// For width 480 this is 24000 plus 0..11999, so 24000..35999 ms per pass.
			a.setDuration(this.width * 50 + random.nextInt(this.width * 25));
			a.setRepeatCount(Animation.INFINITE);
			a.initialize(10, 10, 10, 10);
			a.setInterpolator(li);
			// Rows 25 through height-26.
			textPositions[i] = new int[]{-t.getIntrinsicWidth(), random.nextInt(this.height-50)+25}; 
			texts.add(new AnimatedSprite(t, a));
			a.setStartOffset(random.nextInt(this.width * 10));
			a.startNow();
		}
		for(int i=textCount/2; i<textCount; i++){
			t = random.nextBoolean() ? textFlippedA : textFlippedB;
			// Reverse direction for the flipped images: from 0 to width plus the image width.
			a = new TranslateAnimation(0, this.width + t.getIntrinsicWidth(), this.width/10 - random.nextInt(this.width/5), 0);
			a.setDuration(this.width * 50 + random.nextInt(this.width * 25));
			a.setRepeatCount(Animation.INFINITE);
			a.initialize(10, 10, 10, 10);
			a.setInterpolator(li);
			// A narrower band: rows 125 through height-126.
			textPositions[i] = new int[]{-t.getIntrinsicWidth(), random.nextInt(this.height-250)+125}; 
			texts.add(new AnimatedSprite(t, a));
			// The start delay reaches width*40 ms, longer than the first half's width*10.
			a.setStartOffset(random.nextInt(this.width * 40));
			a.startNow();
		}
	}

	/**
	 * Releases what the stage holds
	 */
    @Override
	public final void release(){
		prefs.unregisterOnSharedPreferenceChangeListener(this);
		Stage.stopAll();
		Stage.releaseAll();
	}

	/**
	 * Wallpaper scroll offsets are ignored.
	 */
	@Override
	public final void setTilt(float offset) {
	}

    @Override
	public final void onTouch(MotionEvent e) {
    	if(e.getAction() == MotionEvent.ACTION_DOWN){
    		// Centres the chosen text sprite vertically on the touch, using textA's height for
    		// every sprite, and leaves x unchanged; with textCount 6 the index runs 0 to 5 and
    		// then wraps to 0.
    		textPositions[touchIndex][1] = Math.round(e.getY() - textA.getIntrinsicHeight() / 2);
    		if(touchIndex < (textCount-1))touchIndex++;
    		else touchIndex = 0;
    	}
	}
	

	/**
	 * Decides if the sound should be played or not
	 * @param soundEnabled should the stage play a sound or not
	 */
    @Override
	public final void setSoundEnabled(boolean soundEnabled){
		// The flag is only stored; it takes effect at the next setVisible(true).
		this.soundEnabled = soundEnabled;
	}
	
    @Override
	public final void setIndex(int i) {
		// Only stored and returned by getIndex.
		level = i;
	}

    @Override
	public final int getIndex() {
		return level;
	}
}
