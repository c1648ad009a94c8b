/*
 * Draws a gauge needle by rotating the view's bitmap through up to 253 degrees in proportion to a
 * value from 0 to 100. The inner animation interpolates from its previous target to a new one and
 * sends each frame through setPercent, whose invalidate leads to onDraw. onDraw then reports the
 * drawn value to the registered callback, which also hears when a sweep ends. init holds the gauge
 * at one clamped value with an animation flagged FLAG_INIT, while startAnimation(int) sweeps over
 * two seconds with one flagged FLAG_COMMON. Switching between the two stops the current animation
 * and builds a new one.
 */
package com.cytatia.link.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.cytatia.link.utils.HardwareAccUtils;

public class WiredIndicationview extends ImageView implements Animation.AnimationListener {
    public static final long CONSATANT_COMMON_DURATION_TIME = 2000;
    public static final long CONSATANT_INIT_DURATION_TIME = 0;
    public static final int FLAG_COMMON = 1;
    public static final int FLAG_INIT = 0;
    private Bitmap bitmap;
    private IndicationviewInterface callback;
    /**
     * Anti-aliasing and bitmap filtering are added to every draw on the canvas, and none are
     * cleared, so the rotated bitmap is smoothed.
     */
    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private BitmapSrcAnimation animation;
    
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Current drawn value. It is package-visible so that a new animation can read it as its
     * starting target, and setPercent stores it without clamping.
     */
    int percent = 0;

    public WiredIndicationview(Context context, AttributeSet attrs) {
        super(context, attrs);
        BitmapDrawable bmpDraw = (BitmapDrawable) this.getDrawable();
        if (null != bmpDraw) {
            bitmap = bmpDraw.getBitmap();
        }
        paint.setAntiAlias(true);
        // This animation keeps the default flag 0, which equals FLAG_INIT, so a first init reuses
        // it and a first startAnimation(int) replaces it.
        animation = new BitmapSrcAnimation(this);
    }

    public int getPercent() {
        return percent;
    }

    public void init(int degree) {
        // Only an animation flagged FLAG_INIT is reused here; a FLAG_COMMON one is stopped and
        // replaced, which ends any sweep in progress.
        if (animation != null && animation.flag != FLAG_INIT) {
            clearAnimation();
            animation = null;
        }
        if (animation == null) {
            animation = new BitmapSrcAnimation(this);
            animation.flag = FLAG_INIT;
        }
        // Start and end become the same clamped value, so every frame sets the gauge to it; for
        // example, init(120) holds it at 100.
        animation.initAnimation(degree);
        startAnimation(animation);           
    }
    
    public void startAnimation(int degree) {
        if (null != animation && animation.flag != FLAG_COMMON) {
            clearAnimation();
            animation = null;            
        }
        if (animation == null) {
            animation = new BitmapSrcAnimation(this);
            animation.flag = FLAG_COMMON;
        }
        // The raw value is stored and drawn at once, and the sweep then runs from the previous
        // target. Example: with target 30, startAnimation(60) sets percent to 60, then the frames
        // go from 30 to 60 over 2000 ms, giving 45 at half time.
        setPercent(degree);
        if (animation != null) {
            if (animation.flag == FLAG_INIT) {
                animation.setDuration(CONSATANT_INIT_DURATION_TIME);
            } else if (animation.flag == FLAG_COMMON) {
                animation.setDuration(CONSATANT_COMMON_DURATION_TIME);
            }
            // The listener is attached only here, so only sweeps started by this method reach
            // callback.animationEnd.
            animation.setAnimationListener(this);
            animation.setDegree(percent);
            startAnimation(animation);
        }
    }
    

    @Override
    public void onAnimationEnd(Animation animation) {
        if (null != callback) {
            callback.animationEnd(animation);
        }
    }
    @Override
    public void onAnimationRepeat(Animation animation) {
    }
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        HardwareAccUtils.setLayerTypeAsHardware(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        HardwareAccUtils.setLayerTypeAsNone(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);
        // The bitmap follows the image the view holds now, so one set after inflation is drawn
        // too; a view without one draws no needle.
        BitmapDrawable bmpDraw = (BitmapDrawable) this.getDrawable();
        bitmap = null != bmpDraw ? bmpDraw.getBitmap() : null;
        if (null != bitmap) {
            // super.onDraw is not called, so the image appears only as this bitmap, drawn at the
            // view's origin and rotated about the bitmap's centre; 60 gives 253 × 60 / 100 = 151.8
            // degrees.
            Matrix mat = new Matrix();
            mat.setRotate(253.0f * percent / 100f, bitmap.getWidth() / 2,
                    bitmap.getHeight() / 2);
            canvas.drawBitmap(bitmap, mat, null);
        }
        // This runs on every frame, so text shown by the callback follows the needle during a
        // sweep.
        if (null != callback) {
            callback.setTextView(percent);
        }
    }

    public void setCallback(IndicationviewInterface callback) {
        this.callback = callback;
    }

    /**
     * This acts on the current animation only, and startAnimation(int) sets its own duration
     * again, so a value set here is overwritten by the next sweep.
     */
    public void setDuration(long time) {
        animation.setDuration(time);
    }

    /**
     * A mode switch builds a new animation with a linear interpolator, which drops an interpolator
     * set here.
     */
    public void setInterpolator(Interpolator interpolator) {
        animation.setInterpolator(interpolator);
    }

    public void setPercent(int percent) {
        this.percent = percent;
        invalidate();
    }

    public interface IndicationviewInterface {
        void animationEnd(Animation animation);
        void setTextView(int percent);
    }

    /**
     * Moves the gauge value from fromPercent to toPercent, linearly unless another interpolator is
     * set, and drives the given view's setPercent.
     */
    public class BitmapSrcAnimation extends Animation {
        private int fromPercent = 0;
        private WiredIndicationview indicationview;
        public int flag;
        private int toPercent;

        public BitmapSrcAnimation(WiredIndicationview indicationview) {
            // 初始化数据
            super();
            this.indicationview = indicationview;
            toPercent = indicationview.percent;
            setInterpolator(new LinearInterpolator());
            
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // The cast truncates: going from 30 to 60, time 0.35 gives 30 + 10.5 = 40.5, which is
            // drawn as 40.
            int percent = (int) (fromPercent + (toPercent - fromPercent) * interpolatedTime);
            indicationview.setPercent(percent);
        }

        public void initAnimation(int percent) {
            if (percent < 0) {
                percent = 0;
            }
            if (percent > 100) {
                percent = 100;
            }
            fromPercent = percent;
            toPercent = percent;
        }
        
        /**
         * Clamps to 0–100 and chains sweeps, so the old target becomes the new start; for example,
         * target 60 followed by setDegree(150) sweeps from 60 to 100.
         */
        public void setDegree(int degree) {
            if (degree < 0) {
                degree = 0;
            }
            if (degree > 100) {
                degree = 100;
            }
            fromPercent = toPercent;
            toPercent = degree;
        }
    }
}
