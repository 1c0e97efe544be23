/*
 * Drives the wallpaper service through Robolectric in a fixed order: the service is created, its
 * engine is made, sized and touched, then shown and hidden, and finally the service is destroyed.
 * The stage's private fields are read by reflection through MainActivityTest.field. Each step
 * checks what the shared Stage and its controller hold afterwards, and the later steps depend on
 * the state the earlier ones leave.
 */
package com.appspot.feedcontents;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperTest {

	@Before
	public void setUp() {
		// Clears the statics that every stage shares, so a stage or player left over from another
		// test cannot satisfy the assertions here.
		MainActivityTest.resetShared();
	}

	@Test
	public void engineRunsTheStageAndServiceReleasesIt() throws Exception {
		ServiceController<LiveWallpaper> sc = Robolectric.buildService(LiveWallpaper.class).create();
		// The stage field is private, so it is read by reflection; create() has already attached
		// it to the service's base context, which the next line checks.
		Stage stage = (Stage) MainActivityTest.field(sc.get(), "stage");
		assertSame(sc.get().getBaseContext(), stage.context);
		WallpaperService.Engine engine = sc.get().onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());

		// a landscape surface gives the stage its portrait size; touches are turned to match
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 800, 480);
		assertEquals(480, stage.width);
		assertEquals(800, stage.height);
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0));
		int[][] positions = (int[][]) MainActivityTest.field(stage, "textPositions");
		// Half the height of the text drawable. A touch places text 0's top at its y minus this
		// half, so on the turned 800 by 480 surface the touch at x 300 gives 300 - half, and on
		// the 480 by 800 one the touch at y 100 gives 100 - half.
		int half = sc.get().getResources().getDrawable(com.ixvanor.android.fishylwp.R.drawable.text1).getIntrinsicHeight() / 2;
		assertEquals(300 - half, positions[0][1]);
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 480, 800);
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0));
		positions = (int[][]) MainActivityTest.field(stage, "textPositions");
		assertEquals(100 - half, positions[0][1]);

		// frames every 40 ms while visible, none once hidden
		ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
		looper.idle();
		engine.onVisibilityChanged(true);
		assertTrue(Stage.controller.player.isPlaying());
		// The looper runs on the uptime clock, so the next task's due time minus now is the frame
		// interval.
		assertEquals(Duration.ofMillis(40), looper.getNextScheduledTaskTime().minus(Duration.ofMillis(android.os.SystemClock.uptimeMillis())));
		// Running one frame schedules the next one another 40 ms on, so drawing keeps going while
		// the wallpaper is visible.
		looper.idleFor(Duration.ofMillis(40));
		assertEquals(Duration.ofMillis(40), looper.getNextScheduledTaskTime().minus(Duration.ofMillis(android.os.SystemClock.uptimeMillis())));
		engine.onVisibilityChanged(false);
		assertFalse(Stage.controller.player.isPlaying());
		// Duration.ZERO means no task is queued at all, so hiding removed the pending frame rather
		// than leaving it to run.
		assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime());

		sc.destroy();
		// Destroying the service releases the shared player, and release() sets the field to null.
		assertNull(Stage.controller.player);
	}
}
