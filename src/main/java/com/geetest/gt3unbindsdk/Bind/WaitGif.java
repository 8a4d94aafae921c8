/*
 * Returns a raw resource id, the kind of id GT3GifView.setGifResource opens as a stream.
 */
package com.geetest.gt3unbindsdk.Bind;

import com.geetest.sdk.R;

/**
 * The GIF that the wait screen plays.
 */
public class WaitGif {

    public int resource() {
        return R.raw.gt3_wait;
    }
}
