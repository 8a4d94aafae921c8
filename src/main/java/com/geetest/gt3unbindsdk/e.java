package com.geetest.gt3unbindsdk;

import android.content.Context;

/**
 * Screen size in pixels.
 */
public class e {

    /** The screen height. */
    public static int a(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The screen width. */
    public static int b(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
