/*
 * Reports how a page load ended, once. The first of onPageFinished, a main-frame load error or the
 * timeout posted by setTimeout calls end(), which sets done, cancels the pending timeout and tells
 * the listener. Later events are ignored, so a finish that arrives after a timeout produces no
 * second report. The timeout runs on the main looper.
 */
package com.geetest.gt3unbindsdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.geetest.gt3unbindsdk.Bind.GT3WebViewBind;

/**
 * Web view of the verification page, with JavaScript on. A page that has not finished loading
 * within the time given to setTimeout, or a load error, is reported once to the listener's
 * onError(); a page that finishes first is reported to onSuccess().
 */
public class GT3GtWebView extends WebView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private GT3WebViewBind.GtWebViewListener listener;
    /**
     * Never reset once set, so only the first outcome in this view's life reaches the listener.
     */
    private boolean done;
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            end(false);
        }
    };

    @SuppressLint("SetJavaScriptEnabled")
    public GT3GtWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                end(true);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Failures of subresources such as images are ignored; only a failure of the main
                // document counts as a load error.
                if (request.isForMainFrame()) {
                    end(false);
                }
            }
        });
    }

    public void setGtWebViewListener(GT3WebViewBind.GtWebViewListener listener) {
        this.listener = listener;
    }

    public void setTimeout(int ms) {
        // Calling again restarts the countdown instead of adding a second timer: setTimeout(3000)
        // at t=0 and again at t=1000 fires at t=4000.
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout, ms);
    }

    private void end(boolean success) {
        if (done) {
            return;
        }
        done = true;
        // Cancelling here drops the pending timeout message after a finish or an error, so the
        // timer does not fire later.
        handler.removeCallbacks(timeout);
        // done is set even without a listener, so a listener set after the outcome is never told.
        if (listener == null) {
            return;
        }
        if (success) {
            listener.onSuccess();
        } else {
            listener.onError();
        }
    }
}
