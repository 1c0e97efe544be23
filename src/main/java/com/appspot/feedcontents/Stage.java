package com.appspot.feedcontents;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 *  Default implementation of the image displayer
 *
 */
public abstract class Stage implements
SharedPreferences.OnSharedPreferenceChangeListener, SensorListener {
	protected boolean visible;
	protected Context context;
	protected SensorManager sensorManager;

	protected static StageController controller;

	/** How often the running sound is checked and started again once it has ended */
	private static final long SOUND_CHECK_MS = 1000;

	/** Ready flag for loading images */
	protected boolean ready = true; 

	/** Settings */
	protected boolean soundEnabled = true;
	private boolean shakeEnabled = true;
	protected boolean vibrationEnabled = true;
	private int frameCount;
	protected SharedPreferences prefs;
	
	/** Sensor fields */
	protected float tiltDelta = 0.0f;
	protected float lastTilt = 0.0f;
	
	protected int index = 0;

	protected Random random = new Random();

	public Stage() {
		if (controller == null) {
			controller = new StageController();
		}
	}

	public boolean attach(Context context) {
		this.context = context;
		this.ready = true;
		controller.init(context);

		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.registerOnSharedPreferenceChangeListener(this);

		onSharedPreferenceChanged(prefs, null);

		sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);

		return true;
	}

	public int getIndex() {
		return index;
	}
	
	public void setIndex(int idx) {
		this.index = idx;
	}

	long lastChangeTime = 0;

	/**
	 * Advances the image index, at most once every 100 ms, while there are frames.
	 * 
	 * @param canvas the canvas of the main view
	 */
	public void drawStage(Canvas canvas) {
		if (visible && ready == false && frameCount > 0 && (SystemClock.elapsedRealtime() - lastChangeTime) > 100) {

			if (randomOrder) {
				int last = this.index;
				while (last == this.index) {
					this.index = random.nextInt(frameCount);
				}
			} else {
				this.index++;
				if (this.index == frameCount)
					this.index = 0;
			}

			lastChangeTime = SystemClock.elapsedRealtime();
		}
	}

	public void setVisible(boolean v) {
		this.visible = v;
		
		if (this.visible) {
			if (sensorManager != null && shakeEnabled) {
				sensorManager.registerListener(this,
						SensorManager.SENSOR_ORIENTATION | SensorManager.SENSOR_ACCELEROMETER,
						SensorManager.SENSOR_DELAY_UI);
			}
			controller.running = true;
			if (soundEnabled) {
				controller.setSoundPlaying(true);
			}
		} else {
			if (sensorManager != null) {
				sensorManager.unregisterListener(this);
			}
			controller.setSoundPlaying(false);
			if (controller.getTimer() != null) {
				controller.getTimer().cancel();
			}
			controller.running = false;
		}


	}

	public abstract void setSize(int width, int height);

	public void release() {
		prefs.unregisterOnSharedPreferenceChangeListener(this);
		controller.stop();
		controller.release();
	}

	//////////////////////////////
	// Sensor controls
	//////////////////////////////
	/**
	 * Sensor tilting related. Updates both tilt and deltaTilt fields.
	 * 
	 * @param newTilt new sensor value
	 */
	public void setTilt(float newTilt) {
		tiltDelta = lastTilt - newTilt;
		lastTilt = newTilt;
	}

	public void onTouch(MotionEvent event) {

	}

	public void setSoundEnabled(boolean enabled) {
		this.soundEnabled = enabled;
	}

	@Override
	public void onAccuracyChanged(int sensor, int accuracy) {}

	@Override
	public void onSensorChanged(int sensor, float[] values) {}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		setSoundEnabled(prefs.getBoolean("sound_enabled", true));
		vibrationEnabled = prefs.getBoolean("vibration_enabled", true);
		shakeEnabled = prefs.getBoolean("shake_enabled", true);
		if (!shakeEnabled) {
			if (sensorManager != null) {
				sensorManager.unregisterListener(this);
			}
		}
		setIndex(prefs.getInt(MainActivity.IMAGE_INDEX, 0));
	}

	//////////////////////////////
	// Shared running and sound state
	//////////////////////////////
	/**
	 * Prepares the app's raw "sound" in the attached context's package, unless it is prepared.
	 */
	public static void init() {
		if (controller.player == null) {
			Context c = controller.context;
			controller.player = MediaPlayer.create(c,
					c.getResources().getIdentifier("sound", "raw", c.getPackageName()));
		}
	}

	public static void setRunning(boolean running) {
		controller.running = running;
	}

	public static void setSoundRunning(boolean playing) {
		controller.setSoundPlaying(playing);
	}

	/**
	 * Starts the sound and keeps it going: a timer task starts it again whenever it has ended
	 * while the stages are running.
	 */
	public static void startSound() {
		final StageController shared = controller;
		shared.setSoundPlaying(true);
		if (shared.timer != null) {
			shared.timer.cancel();
		}
		shared.timer = new Timer(true);
		shared.timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Under the controller's lock, so a stop that comes meanwhile is not undone.
				synchronized (shared) {
					if (shared.running && shared.soundPlaying) {
						shared.setSoundPlaying(true);
					}
				}
			}
		}, SOUND_CHECK_MS, SOUND_CHECK_MS);
	}

	public static Timer getRunningTask() {
		return controller.getTimer();
	}

	public static void stopAll() {
		controller.stop();
	}

	public static void releaseAll() {
		controller.release();
	}

	protected int width = 320;
	protected int height= 480;
	boolean randomOrder = true; 
}
