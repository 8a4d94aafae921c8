/*
 * Robolectric tests of GT3GtDialogBind. Each test builds the dialog on a live activity with a
 * listener that records every callback as a string in told, opens a page through toadd, then plays
 * page events by calling the interface registered on the web view. Timed steps advance the main
 * looper's clock instead of sleeping, so timeouts and animations end at known points. Assertions
 * check the recorded callback list and the views present in the dialog.
 */
package com.geetest.gt3unbindsdk.Bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.geetest.sdk.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Opens the dialog as a caller does and drives it as the page does, through the object that the
 * web view exposes under "JSInterface".
 */
@RunWith(RobolectricTestRunner.class)
public class GT3GtDialogBindTest {

    /**
     * Shared by every dialog that newDialog makes, so a second dialog's callbacks land in the same
     * list; it is cleared by hand where that matters.
     */
    private final List<String> told = new ArrayList<>();
    private GT3GtDialogBind dialog;

    @Before
    public void setUp() {
        dialog = newDialog();
    }

    private GT3GtDialogBind newDialog() {
        // setup() takes the activity through create, start and resume, so the dialog has a live
        // window to attach to.
        GT3GtDialogBind dialog = new GT3GtDialogBind(Robolectric.buildActivity(Activity.class).setup().get());
        dialog.setGtListener(new GT3GtDialogBind.GtListener() {
            // Each record spells out its arguments, so an assertion also checks them:
            // onResult("501", false) records "result 501 false".
            public void onSuccess() { told.add("success"); }
            public void onResult(String result, Boolean success) { told.add("result " + result + " " + success); }
            public void onCancel() { told.add("cancel"); }
            public void onDismiss() { told.add("dismiss"); }
            public void onClick() { told.add("click"); }
            public void onFinish(boolean status, String message) { told.add("finish " + status + " " + message); }
            public void onClose() { told.add("close"); }
        });
        return dialog;
    }

    private void open(int height, String apiServer) {
        // Only height and API server vary here; the 10000 ms timeout is long enough not to fire in
        // tests that never advance the looper.
        dialog.toadd(new b(height, "g1", "c1", apiServer, "x", "[a.com,b.com]", "y"), 10000);
    }

    private GT3GtDialogBind.GtJsInterface page() {
        // The object that toadd registered on the web view under the name JSInterface.
        return (GT3GtDialogBind.GtJsInterface) shadowOf(dialog.webView).getJavascriptInterface("JSInterface");
    }

    @Test
    public void loadsThePageBuiltFromTheBuilder() {
        // Set before toadd, and the URL carries it as lang=en.
        dialog.setLanguage("en");
        open(50, "");
        // An empty apiServer becomes the default API host, the server list loses its brackets, and
        // the timeout passes through as timoout=10000, spelled as shown.
        assertEquals("https://static.geetest.com/static/appweb/app3-index.html?&gt=g1&challenge=c1&lang=en"
                        + "&title=&x=y&type=x&api_server=api.geetest.com&static_servers=a.com,b.com"
                        + "&width=100%&timoout=10000",
                shadowOf(dialog.webView).getLastLoadedUrl());
        assertNotNull(page());

        // A non-empty apiServer is passed through unchanged.
        open(50, "api.example.org");
        assertTrue(shadowOf(dialog.webView).getLastLoadedUrl().contains("&api_server=api.example.org&"));
    }

    @Test
    public void pageNotLoadedInTimeIsAnError() {
        dialog.toadd(new b(50, "g1", "c1", "", "x", "[]", "y"), 3000);
        // At 2900 ms, just before the 3000 ms deadline, nothing has been reported yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertTrue(told.isEmpty());
        // The extra 200 ms crosses the deadline, and the timeout reports onResult("204u", false).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Exactly one entry: the timeout reports once and calls nothing else.
        assertEquals(List.of("result 204u false"), told);

        // A page that finishes in time is no error.
        told.clear();
        // A fresh dialog keeps the first dialog's timed-out web view out of this check.
        GT3GtDialogBind other = newDialog();
        other.toadd(new b(50, "g1", "c1", "", "x", "[]", "y"), 3000);
        // Finishing before the deadline cancels the timeout, so idling 5000 ms, well past 3000,
        // records nothing; the finish itself is not reported to the listener either.
        shadowOf(other.webView).getWebViewClient().onPageFinished(other.webView, "https://static.geetest.com/");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertTrue(told.isEmpty());
    }

    @Test
    public void showShowsTheWaitScreenWhileAnimationsRun() {
        open(50, "");
        // show() before any page event displays the wait layout and its animated view.
        dialog.show();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.gt3_wait_ll).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.gt3_wait_view1).getVisibility());

        // A scale of 0 turns animators off system-wide, so Animations.enabled() returns false and
        // the dialog made next keeps its wait views invisible.
        ValueAnimator.setDurationScale(0f);
        GT3GtDialogBind still = newDialog();
        still.show();
        assertEquals(View.INVISIBLE, still.findViewById(R.id.gt3_wait_ll).getVisibility());
        assertEquals(View.INVISIBLE, still.findViewById(R.id.gt3_wait_view1).getVisibility());
    }

    @Test
    public void readyShowsThePage() {
        open(50, "");
        // gtReady shows the hidden dialog and swaps in the web view before the asserts run.
        page().gtReady();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.webView.getParent());
        // The wait layout is gone because setContentView replaced it.
        assertNull(dialog.findViewById(R.id.gt3_wait_ll));
        // The two spaces mean ready also reports onResult with an empty result and true.
        assertEquals(List.of("result  true"), told);
    }

    @Test
    public void resultCodesTellTheListener() {
        open(50, "");
        // Code "1" maps to success and "0" to failure; the non-numeric "x" gives no callback at
        // all, so only two entries are recorded.
        page().gtCallBack("1", "{\"ok\":1}", "");
        page().gtCallBack("0", "fail", "");
        page().gtCallBack("x", "not a code", "");
        assertEquals(List.of("finish true {\"ok\":1}", "finish false fail"), told);
    }

    @Test
    public void closeDismisses() {
        open(50, "");
        dialog.show();
        // gtClose dismisses the dialog and reports onClose; the single entry shows the dismissal
        // is not also reported as onDismiss.
        page().gtClose();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("close"), told);
    }

    @Test
    public void errorShowsItsTextsAndBlocksShowUntilHidden() {
        open(50, "");
        dialog.show();
        // Hidden before the error, so the test can later check whether show() is blocked.
        dialog.hide();
        GT3GtDialogBind.GtJsInterface page = page();
        // From error_code "ab501", only "501" reaches the code view and onResult; user_error fills
        // the message view.
        page.gt3Error("{\"user_error\":\"Network busy\",\"error_code\":\"ab501\"}");
        assertEquals("Network busy", ((TextView) dialog.findViewById(R.id.gt3_error_tv)).getText().toString());
        assertEquals("501", ((TextView) dialog.findViewById(R.id.gt3_error_code)).getText().toString());
        assertEquals(List.of("result 501 false"), told);

        // While in error, show() and gtReady() leave the dialog hidden, and a payload that is not
        // JSON adds no callback.
        dialog.show();
        page.gtReady();
        assertFalse(dialog.isShowing());
        page.gt3Error("not json");
        assertEquals(List.of("result 501 false"), told);

        // hide() ends the error state, and show() works again.
        dialog.hide();
        dialog.show();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void successScreenHidesWhenItsAnimationEnds() {
        open(50, "");
        dialog.show();
        // startfinish shows the success layout and plays GT3View's 600 ms animation; two seconds
        // of looper time let it end, and its finish hides the success views.
        dialog.startfinish();
        View success = dialog.findViewById(R.id.gt3_success_lll);
        assertEquals(View.VISIBLE, success.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.INVISIBLE, success.getVisibility());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.gt3_success_view2).getVisibility());
    }

    @Test
    @Config(qualifiers = "w540dp-h960dp-port-xhdpi")
    public void changeLayoutSizesThePageInPortrait() {
        open(50, "");
        page().gtReady();
        ViewGroup.LayoutParams size = dialog.webView.getLayoutParams();
        // In portrait the width is fixed first: 648 is 60% of 1080, and 324 is 50% of 648, the
        // percentage given to b.
        assertEquals(648, size.width);
        assertEquals(324, size.height);

        // With height 0, changeLayout leaves the height at WRAP_CONTENT.
        open(0, "");
        dialog.changeLayout();
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, dialog.webView.getLayoutParams().height);
    }

    @Test
    @Config(qualifiers = "w470dp-h320dp-land-mdpi")
    public void changeLayoutSizesThePageInLandscape() {
        open(50, "");
        page().gtReady();
        ViewGroup.LayoutParams size = dialog.webView.getLayoutParams();
        // In landscape the height is fixed first, and the width follows from the 50% ratio: 578 is
        // twice 289.
        assertEquals(289, size.height);
        assertEquals(578, size.width);

        // With height 0 in landscape, the width is left at WRAP_CONTENT instead.
        open(0, "");
        dialog.changeLayout();
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, dialog.webView.getLayoutParams().width);
    }
}
