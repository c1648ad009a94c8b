/*
 * Checks the two pointer gauges, WiredIndicationview and RenverelIndicationview: their animations
 * to a target percent, clamping to 0 to 100, the rotation they draw and the callbacks they make.
 * The test class itself is the views' callback, counting animationEnd calls in ends and keeping
 * the last percent passed to setTextView in shown. Subclasses record every setPercent in percents.
 * run starts an animation, lets Robolectric play it through, checks the steps move one way, and
 * returns the first two values; in these tests they are the target and then the start.
 */
package com.renverel.link.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.cytatia.link.utils.HardwareAccUtils;
import com.cytatia.link.widget.WiredIndicationview;
import com.renverel.link.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IndicationviewTest implements WiredIndicationview.IndicationviewInterface,
		RenverelIndicationview.IndicationviewInterface {

	private final Activity activity = Robolectric.setupActivity(Activity.class);
	/**
	 * Supplies a pointer drawable through android:src for the views built in code rather than from
	 * the layout.
	 */
	private final AttributeSet attrs = Robolectric.buildAttributeSet()
			.addAttribute(android.R.attr.src, "@drawable/indication_pointer").build();
	private final List<Integer> percents = new ArrayList<>();
	private int ends;
	/**
	 * Stays -1 until setTextView is first called.
	 */
	private int shown = -1;

	public void animationEnd(Animation animation) {
		ends++;
	}

	public void setTextView(int percent) {
		shown = percent;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Robolectric runs a started animation to its end on idle; the steps after the first must move one way.
	private List<Integer> run(Runnable start) {
		percents.clear();
		start.run();
		idle();
		// Direction runs from the second entry to the last, skipping the first because it is the
		// target set before the sweep. With [60, 30, ..., 60] the direction is 30, and each later
		// step times it must not be negative. Fewer than two entries make get(1) throw.
		int direction = percents.get(percents.size() - 1) - percents.get(1);
		for (int i = 2; i < percents.size(); i++) {
			assertTrue(percents.toString(), (percents.get(i) - percents.get(i - 1)) * direction >= 0);
		}
		return percents.subList(0, 2);
	}

	private static long duration(View view) {
		List<Animation> started = shadowOf(view).getAnimations();
		// Returns the last animation started on the view; the tests show that init leaves a
		// zero-length one.
		return started.get(started.size() - 1).getDuration();
	}

	private static void assertDrawnRotated(ImageView view, float degrees) {
		Bitmap src = ((BitmapDrawable) view.getDrawable()).getBitmap();
		Matrix drawn = new Matrix();
		// This Canvas subclass captures the matrix passed to drawBitmap and asserts that the
		// bitmap drawn is the view's own; if nothing is drawn with a matrix, drawn stays the
		// identity.
		view.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
				assertSame(src, bitmap);
				drawn.set(matrix);
			}
		});
		Matrix expected = new Matrix();
		// Expects a rotation about the bitmap's centre; comparing short strings compares all nine
		// entries as printed.
		expected.setRotate(degrees, src.getWidth() / 2f, src.getHeight() / 2f);
		assertEquals(expected.toShortString(), drawn.toShortString());
	}

	@Test
	public void wiredSweepsToTheTargetAndReportsIt() {
		activity.setContentView(R.layout.wired_home_activity);
		WiredIndicationview view = activity.findViewById(R.id.wired_indicationview);
		view.setCallback(this);
		view.init(0);
		view.startAnimation(30);
		idle();
		assertEquals(30, view.getPercent());
		assertEquals(1, ends);
		// The wired gauge maps 100 percent to 253 degrees, so 30 percent gives 253 * 30 / 100 =
		// 75.9 degrees.
		assertDrawnRotated(view, 253f * 30 / 100);
		assertEquals(30, shown);
	}

	@Test
	public void wiredChainsFromThePreviousTargetAndClamps() {
		WiredIndicationview view = new WiredIndicationview(activity, attrs) {
			@Override
			public void setPercent(int i) {
				percents.add(i);
				super.setPercent(i);
			}
		};
		activity.setContentView(view);
		view.setCallback(this);
		// From 0 to 30: the target is set first, then the sweep starts at 0.
		assertEquals(List.of(30, 0), run(() -> view.startAnimation(30)));
		assertEquals(WiredIndicationview.CONSATANT_COMMON_DURATION_TIME, duration(view));
		// The next sweep starts at the previous target, 30, and passes 45 on its way to 60.
		assertEquals(List.of(60, 30), run(() -> view.startAnimation(60)));
		assertTrue(percents.contains(45));
		run(() -> view.startAnimation(150));
		// The 150 is clamped to 100, and each of the three sweeps ended once.
		assertEquals(100, view.getPercent());
		assertEquals(3, ends);
		// init clamps -20 to 0 and starts a zero-length animation, as duration 0 shows.
		view.init(-20);
		idle();
		assertEquals(0, view.getPercent());
		assertEquals(0, duration(view));
		view.init(90);
		idle();
		assertEquals(List.of(100, 90), run(() -> view.startAnimation(100)));
		// Full scale draws at 253 degrees.
		assertDrawnRotated(view, 253f);
	}

	@Test
	public void renverelSlowChainsClampsAndRotatesFasterBeyondNinety() {
		RenverelIndicationview view = new RenverelIndicationview(activity, attrs) {
			@Override
			public void setPercent(int percent) {
				percents.add(percent);
				super.setPercent(percent);
			}
		};
		activity.setContentView(view);
		view.setCallback(this);
		view.init(0);
		// Common and slow sweeps chain the same way, each with its own duration constant.
		assertEquals(List.of(30, 0), run(() -> view.startCommonAnimation(30)));
		assertEquals(RenverelIndicationview.CONSATANT_COMMON_DURATION_TIME, duration(view));
		assertEquals(List.of(100, 30), run(() -> view.startSlowAnimation(100)));
		assertEquals(RenverelIndicationview.CONSATANT_SLOW_DURATION_TIME, duration(view));
		assertEquals(2, ends);
		// init clamps 120 to 100.
		view.init(120);
		idle();
		assertEquals(100, view.getPercent());
		assertEquals(0, duration(view));
		// A target of -5 sweeps from 100 and ends clamped at 0.
		assertEquals(100, (int) run(() -> view.startCommonAnimation(-5)).get(1));
		assertEquals(0, view.getPercent());
		view.setPercent(45);
		// At 45 percent the angle is 90 degrees, two degrees per percent; 95 percent below gives
		// 200 rather than the 190 that rate would give.
		assertDrawnRotated(view, 90f);
		assertEquals(45, shown);
		view.setPercent(95);
		assertDrawnRotated(view, 200f);
	}

	@Test
	public void viewsWithoutAnImageDrawNothingAndDrawOneSetLater() {
		AttributeSet none = Robolectric.buildAttributeSet().build();
		// Without src, draw must not fail, and a drawable set afterwards is drawn unrotated.
		for (ImageView view : List.of(new WiredIndicationview(activity, none), new RenverelIndicationview(activity, none))) {
			view.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
			view.setImageResource(R.drawable.indication_pointer);
			assertDrawnRotated(view, 0f);
		}
	}

	@Test
	public void hardwareLayerOnlyWithoutAcceleration() {
		activity.setContentView(R.layout.wired_home_activity);
		View view = activity.findViewById(R.id.wired_indicationview);
		// While attached to the activity's window, the view reports hardware acceleration and
		// starts with no layer.
		assertTrue(HardwareAccUtils.isHardwareAccelerated(view));
		assertEquals(View.LAYER_TYPE_NONE, HardwareAccUtils.getViewLayerType(view));
		// Asked for a software layer while accelerated, the view keeps layer type none, as the
		// check after detaching shows.
		HardwareAccUtils.setLayerTypeAsSoftware(view);
		((ViewGroup) view.getParent()).removeView(view);
		assertEquals(View.LAYER_TYPE_NONE, HardwareAccUtils.getViewLayerType(view));
		assertFalse(HardwareAccUtils.isHardwareAccelerated(view));
		// Once detached and no longer accelerated, the hardware request takes effect.
		HardwareAccUtils.setLayerTypeAsHardware(view);
		assertEquals(View.LAYER_TYPE_HARDWARE, view.getLayerType());
		// A plain Canvas counts as not accelerated.
		assertFalse(HardwareAccUtils.isHardwareAccelerated(new Canvas()));
	}
}
