/*
 * Holds only a nested callback interface; GT3GtWebView calls at most one of its methods, once.
 */
package com.geetest.gt3unbindsdk.Bind;

/**
 * Holds the listener through which GT3GtWebView reports how its page load ended.
 */
public class GT3WebViewBind {

    public interface GtWebViewListener {
        void onError();

        void onSuccess();
    }
}
