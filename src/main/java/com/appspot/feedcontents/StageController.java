/*
 * The running and sound state that every Stage shares: the context the stages were attached to,
 * the player of the app's raw "sound", and the Timer that keeps it playing.
 */
package com.appspot.feedcontents;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.Timer;

public class StageController {

	public volatile boolean running;

	Context context;
	MediaPlayer player;
	Timer timer;
	/** Whether the sound should be playing, as last set */
	boolean soundPlaying;

	public void init(Context context) {
		this.context = context;
	}

	/**
	 * Starts or stops the playing of the sound; a prepared player resumes where it stopped.
	 */
	public synchronized void setSoundPlaying(boolean playing) {
		soundPlaying = playing;
		if (player == null) {
			return;
		}
		if (playing && !player.isPlaying()) {
			player.start();
		} else if (!playing && player.isPlaying()) {
			player.pause();
		}
	}

	public Timer getTimer() {
		return timer;
	}

	public void stop() {
		setSoundPlaying(false);
		if (timer != null) {
			timer.cancel();
		}
	}

	public synchronized void release() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
