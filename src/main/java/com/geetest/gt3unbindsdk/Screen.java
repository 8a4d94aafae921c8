/*
 * Reads the current display metrics from the context's resources; the sizes are in pixels and
 * follow the current orientation.
 */
package com.geetest.gt3unbindsdk;

import android.content.Context;

/**
 * Screen size in pixels.
 */
public class Screen {

    /** The screen height. */
    public static int height(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The screen width. */
    public static int width(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
