/*
 * Decodes a raw GIF resource into a Movie and measures the view to the movie's size. On each draw
 * it picks the frame from the time elapsed since the first draw, then asks for another draw, so
 * playback keeps looping. setGifResource resets the start time, so a new resource begins at its
 * first frame.
 */
package com.geetest.gt3unbindsdk.Bind;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plays a GIF resource in a loop.
 */
public class GT3GifView extends View {

    private Movie movie;
    /**
     * Uptime in milliseconds of the first draw after a movie was set; 0 means playback has not
     * started yet.
     */
    private long start;

    public GT3GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Gets the view ready to play: a Movie draws only on a software layer.
     */
    public void prepare() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setGifResource(int id) {
        movie = Movie.decodeStream(getResources().openRawResource(id));
        start = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // resolveSize follows the parent's spec: an EXACTLY spec wins over the movie size, and
            // an AT_MOST spec caps it.
            setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec),
                    resolveSize(movie.height(), heightMeasureSpec));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (start == 0) {
            start = now;
        }
        int duration = movie.duration();
        // Elapsed time modulo duration makes playback loop: with a 1000 ms movie, 2350 ms after
        // start shows the frame at 350 ms. A zero duration always shows time 0, which also avoids
        // a modulo by zero.
        movie.setTime(duration > 0 ? (int) ((now - start) % duration) : 0);
        movie.draw(canvas, 0, 0);
        // Only an animated movie asks for the next frame; a still image draws once and stops.
        if (duration > 0) {
            postInvalidateOnAnimation();
        }
    }
}
