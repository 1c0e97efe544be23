/*
 * Checks the application's stage factory and how a stage builds and draws its scene, reading the
 * stage's private lists and the sprites' animations by reflection. For a 480 by 800 stage the
 * background bitmap takes that size, particles number height / 24, so 800 / 24 = 33, and six texts
 * are made, the first three moving left. Drawing goes through a Canvas subclass that counts concat
 * and translate calls while still drawing.
 */
package com.appspot.feedcontents;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.ixvanor.android.fishylwp.FishyStage;
import com.ixvanor.android.fishylwp.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SceneTest {

	@Before
	public void setUp() {
		MainActivityTest.resetShared();
	}

	@Test
	public void applicationGivesNewStagesAndItsPackage() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		Stage stage = app.getStage();
		assertTrue(stage instanceof FishyStage);
		assertNotSame(stage, app.getStage());
		assertEquals("com.ixvanor.android.fishylwp", app.getAppPackage());
	}

	/** The translation that a sprite's animation gives it a fraction of the way through a pass. */
	private static float[] moved(Object sprite, float fraction) throws Exception {
		Animation a = (Animation) MainActivityTest.field(sprite, "animation");
		Transformation t = new Transformation();
		a.getTransformation(a.getStartTime() + a.getStartOffset() + (long) (a.getDuration() * fraction), t);
		float[] v = new float[9];
		t.getMatrix().getValues(v);
		return new float[] {v[Matrix.MTRANS_X], v[Matrix.MTRANS_Y]};
	}

	@Test
	public void sceneIsBuiltToTheSizeAndDrawnMoving() throws Exception {
		Stage stage = ((BaseApplication) RuntimeEnvironment.getApplication()).getStage();
		stage.attach(RuntimeEnvironment.getApplication());
		stage.setSize(480, 800);
		Bitmap background = (Bitmap) MainActivityTest.field(stage, "background");
		assertEquals(480, background.getWidth());
		assertEquals(800, background.getHeight());
		List<?> particles = (List<?>) MainActivityTest.field(stage, "particles");
		List<?> texts = (List<?>) MainActivityTest.field(stage, "texts");
		assertEquals(800 / 24, particles.size());
		assertEquals(6, texts.size());
		for (Object p : particles) {
			assertTrue(p instanceof AnimatedSprite);
			// Each particle sits higher halfway through a pass than at its start, so every
			// particle rises.
			assertTrue(moved(p, 0.5f)[1] < moved(p, 0)[1]);
		}
		for (int i = 0; i < 6; i++) {
			assertTrue(texts.get(i) instanceof AnimatedSprite);
			boolean left = moved(texts.get(i), 0.5f)[0] < moved(texts.get(i), 0)[0];
			// Texts 0 to 2 move left over a pass, and texts 3 to 5 do not.
			assertEquals(i < 3, left);
		}

		final int[] calls = new int[2];
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)) {
			@Override
			public void concat(Matrix matrix) {
				calls[0]++;
				super.concat(matrix);
			}

			@Override
			public void translate(float dx, float dy) {
				calls[1]++;
				super.translate(dx, dy);
			}
		};
		stage.drawStage(canvas);
		// every particle and text sprite has its animation's matrix applied; the sparks are placed
		assertEquals(800 / 24 + 6, calls[0]);
		assertEquals(800 / 24 + 6 + 2, calls[1]);
	}

	@Test
	public void stageWithNoFramesKeepsItsIndex() {
		// setSize does nothing here, so the stage has no frames and no scene.
		Stage stage = new Stage() {
			@Override
			public void setSize(int width, int height) {}
		};
		stage.visible = true;
		stage.ready = false;
		// The clock moves 200 ms before each draw, so time has passed since the last one. The
		// canvas is null, so these draws pass only if a stage that is not ready draws nothing.
		ShadowSystemClock.advanceBy(Duration.ofMillis(200));
		stage.drawStage(null);
		// The index stays 0 with random order and without it, since there are no frames to move
		// to.
		stage.randomOrder = false;
		ShadowSystemClock.advanceBy(Duration.ofMillis(200));
		stage.drawStage(null);
		assertEquals(0, stage.getIndex());
	}
}
