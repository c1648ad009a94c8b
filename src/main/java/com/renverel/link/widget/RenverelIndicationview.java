/*
 * Shows its image rotated like a needle by an integer percent and animates that percent toward new
 * targets. init, startCommonAnimation and startSlowAnimation each pick a mode flag and replace the
 * BitmapSrcAnimation when its flag differs; the start methods then go through applyAnimation,
 * which sets the mode's duration and target and starts it. Each frame passes an interpolated
 * percent to setPercent, which stores it and invalidates, and onDraw turns it into an angle and
 * reports it to the callback, which also hears when an animation ends.
 */
package com.renverel.link.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;

public class RenverelIndicationview extends ImageView implements
		AnimationListener {
	public static final int FLAG_INIT = 0;
	public static final int FLAG_COMMON = 1;
	public static final int FLAG_SLOW = 2;
	public static final long CONSATANT_INIT_DURATION_TIME = 0;
	public static final long CONSATANT_COMMON_DURATION_TIME = 2000;
	public static final long CONSATANT_SLOW_DURATION_TIME = 20000;
	/**
	 * Package-visible so BitmapSrcAnimation can read it as its starting point when built; right
	 * after a start call it holds the target, and the frames then overwrite it.
	 */
	int percent = 0;
	private Bitmap bitmap = null;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
			Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private IndicationviewInterface callback;
	private BitmapSrcAnimation animation;

	public RenverelIndicationview(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The bitmap drawable present at inflation; onDraw takes the current one again.
		BitmapDrawable drawable = (BitmapDrawable) getDrawable();
		if (drawable != null)
			bitmap = drawable.getBitmap();
		paint.setAntiAlias(true);

		// A Java int field starts at 0, which equals FLAG_INIT, so this first animation counts as
		// init mode: init reuses it and either start method replaces it.
		animation = new BitmapSrcAnimation(this);
	}

	/**
	 * Durations are 0 ms for init, 2000 for common and 20000 for slow; because setDegree moves the
	 * old end to the start, common calls to 30 and then 70 animate 30 to 70 over two seconds.
	 */
	private void applyAnimation() {
		if (animation != null) {
			if (animation.flag == FLAG_INIT) {
				animation.setDuration(CONSATANT_INIT_DURATION_TIME);
			} else if (animation.flag == FLAG_COMMON) {
				animation.setDuration(CONSATANT_COMMON_DURATION_TIME);
			} else if (animation.flag == FLAG_SLOW) {
				animation.setDuration(CONSATANT_SLOW_DURATION_TIME);
			}
			animation.setAnimationListener(this);
			animation.setDegree(percent);
			startAnimation(animation);
		}
	}

	public static class BitmapSrcAnimation extends Animation {
		final private RenverelIndicationview owner;
		public int flag;
		private int startPercent = 0, endPercent;

		public BitmapSrcAnimation(final RenverelIndicationview owner) {
			this.owner = owner;
			// Built before the start methods call setPercent, so a new animation begins from the
			// percent the view shows at that moment.
			endPercent = owner.percent;
			setInterpolator(new LinearInterpolator());
		}

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation transformation) {
			super.applyTransformation(interpolatedTime, transformation);
			// Linear blend truncated to int: from 20 to 60, interpolatedTime 0.5 gives 40 and 0.99
			// gives 59.
			int imgPer = (int) (startPercent + (endPercent - startPercent)
					* interpolatedTime);
			owner.setPercent(imgPer);
		}

		/**
		 * Start and end both become the clamped value, so the animation holds that percent instead
		 * of sweeping.
		 */
		public void initAnimation(int percent) {
			percent = percent < 0 ? 0 : percent;
			percent = percent <= 100 ? percent : 100;
			startPercent = endPercent = percent;
		}

		// animates from the previous end value to the new value, clamped to 0..100
		public void setDegree(int degree) {
			degree = degree < 0 ? 0 : degree;
			degree = degree <= 100 ? degree : 100;
			startPercent = endPercent;
			endPercent = degree;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.setDrawFilter(drawFilter);
		// The bitmap follows the image the view holds now; a view without one draws no needle.
		BitmapDrawable drawable = (BitmapDrawable) getDrawable();
		bitmap = drawable != null ? drawable.getBitmap() : null;
		if (bitmap != null) {
			// Angle is percent times 2 up to 90 and percent times 4 minus 180 after, both 180 at
			// 90, so 45 turns 90 degrees and 100 turns 220, about the bitmap centre.
			Matrix rotateMatrix = new Matrix();
			// beyond 90 percent the rotation speed doubles
			if (percent <= 90)
				rotateMatrix.setRotate((float) percent * 2, bitmap.getWidth() / 2f,
						bitmap.getHeight() / 2f);
			else
				rotateMatrix.setRotate((float) percent * 4 - 180,
						bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
			canvas.drawBitmap(bitmap, rotateMatrix, null);
		}
		canvas.restore();
		if (callback != null)
			callback.setTextView(percent);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (callback != null)
			callback.animationEnd(animation);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	public int getPercent() {
		return percent;
	}

	public void init(int percent) {
		if (animation != null && animation.flag != FLAG_INIT) {
			this.clearAnimation();
			animation = null;
		}
		if (animation == null) {
			animation = new RenverelIndicationview.BitmapSrcAnimation(this);
			animation.flag = FLAG_INIT;
		}
		animation.initAnimation(percent);
		startAnimation(animation);
	}

	public void setCallback(IndicationviewInterface callback) {
		this.callback = callback;
	}

	/**
	 * These act on the current animation only: applyAnimation overwrites any duration for the
	 * three defined flags, and a mode change builds a new animation with a linear interpolator.
	 */
	public void setDuration(long duration) {
		animation.setDuration(duration);
	}

	public void setInterpolator(Interpolator interpolator) {
		animation.setInterpolator(interpolator);
	}

	public void setPercent(int percent) {
		this.percent = percent;
		invalidate();
	}

	/**
	 * Stored unclamped here; setDegree inside applyAnimation clamps the animation's end.
	 */
	public void startCommonAnimation(int percent) {
		if (animation != null && animation.flag != FLAG_COMMON) {
			this.clearAnimation();
			animation = null;
		}
		if (animation == null) {
			animation = new RenverelIndicationview.BitmapSrcAnimation(this);
			animation.flag = FLAG_COMMON;
		}
		setPercent(percent);
		applyAnimation();
	}

	public void startSlowAnimation(int percent) {
		if (animation != null && animation.flag != FLAG_SLOW) {
			this.clearAnimation();
			animation = null;
		}
		if (animation == null) {
			animation = new RenverelIndicationview.BitmapSrcAnimation(this);
			animation.flag = FLAG_SLOW;
		}
		setPercent(percent);
		applyAnimation();
	}

	public static interface IndicationviewInterface {
		public void animationEnd(Animation animation);

		public void setTextView(int progress);
	}
}
