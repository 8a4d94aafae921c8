/*
 * Draws a filled circle whose radius scales with progress. play() runs a 600 ms ValueAnimator from
 * 0 to 1; each update stores the value and invalidates the view, so onDraw redraws a larger
 * circle. When the animator ends, the listener set through setGtListener is called.
 */
package com.geetest.gt3unbindsdk.Bind;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The success mark: play() grows a green disc over a short animation, and the listener's finish() is
 * called once when it ends.
 */
public class GT3View extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fraction from 0 to 1 of full size; it starts at 0, so the circle has no radius before
     * play().
     */
    private float progress;
    private GT3GIFGListener listener;

    public GT3View(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(46, 125, 50));
    }

    public void setGtListener(GT3GIFGListener listener) {
        this.listener = listener;
    }

    public void play() {
        // Each call creates a new animator, so a second play() during a run starts another
        // animator that also updates progress and also calls finish() when it ends.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(600);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener is read when the animation ends, so one set after play() is still
                // told; with null, nothing is told.
                if (listener != null) {
                    listener.finish();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // At progress 1 the radius is half the shorter side: a 200 by 120 view ends with radius
        // 60, centred, touching the short edges.
        float radius = progress * Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
