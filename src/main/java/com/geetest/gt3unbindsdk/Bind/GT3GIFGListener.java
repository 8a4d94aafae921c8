/*
 * Callback that GT3View.play() calls from its animator's end listener.
 */
package com.geetest.gt3unbindsdk.Bind;

/**
 * Told once when a GT3View's success animation ends.
 */
public interface GT3GIFGListener {
    void finish();
}
