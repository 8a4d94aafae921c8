/*
 * Shows a dialog whose web view loads a remote verification page and passes the page's JavaScript
 * callbacks on to a GtListener. toadd copies the request values from the builder and calls init.
 * init builds the query string, sizes the view from the screen, loads the page and registers the
 * JSInterface bridge. changeLayout reads the mWidth and height values that those calls set, so
 * they must run first. Page callbacks arrive on a WebView background thread and are posted to the
 * activity's UI thread as task objects. The iserror flag is checked by show and gtReady and is
 * cleared, along with isshow, by dismiss and hide.
 */
package com.geetest.gt3unbindsdk.Bind;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.geetest.gt3unbindsdk.GT3GtWebView;
import com.geetest.gt3unbindsdk.Screen;
import com.geetest.sdk.R;

import org.json.JSONException;
import org.json.JSONObject;

public class GT3GtDialogBind extends Dialog
{
    /**
     * Log tag used for the page URL that init logs.
     */
    protected static final String ACTIVITY_TAG = "GtDialog";
    private RelativeLayout relativeLayout;
    private RelativeLayout relativeLayout2;
    private String product = "embed";
    private String gt;
    private String challenge;
    private String static_servers;
    private String api_server;
    /**
     * In init, result is used both as a query key whose value is slide and as the type value:
     * result "x" and slide "y" give "&x=y&type=x".
     */
    private String result;
    private String slide ;
    private String pathUrl;
    /**
     * init reads this once, so setLanguage must come before toadd for a new language to reach the
     * page.
     */
    private String language="zh-cn";
    private Boolean debug = false;
    private Dialog mDialog = this;
    private GT3GifView gt3GIF;
    /**
     * Set by init to 500 dp in pixels.
     */
    private int mhight;

    Context mContext;

    GT3GtWebView webView;

    /**
     * This public field is kept by show, dismiss and hide and has the same name as the isShowing()
     * method, which asks Dialog for the real window state. changeLayout uses the method.
     */
    public Boolean isShowing = false;
    boolean iserror = false;
    /**
     * Set to true once the page reports that it is ready.
     */
    boolean isshow = false;
    RelativeLayout relativeLayout3;
    TextView textViewerror;
    TextView tverror;
    private View view2;
    private View view1;
    View view3;

    // 设置语言
    public void setLanguage( String language) {
        this.language = language;
    }

    public void stopLoading() {
        webView.stopLoading();
    }

    /**
     * Does nothing unless the dialog is showing, and it relies on mWidth having been set by
     * init(). In portrait with mWidth 800 and height 50, the web view becomes 800 x 400, and a
     * height of 0 means wrap content. In landscape with the same values it becomes 1600 x 800, and a
     * height of 0 means a wrap-content width.
     */
    public void changeLayout() {
        if (mContext != null && isShowing()) {
            int orientation = mContext.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) { //Portrait
                ViewGroup.LayoutParams webViewLp = webView.getLayoutParams();
                webViewLp.width = mWidth;
                if (height != 0) {
                    webViewLp.height = (int) (mWidth * ((float) height / 100));
                } else {
                    webViewLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                webView.setLayoutParams(webViewLp);

            } else { //Landscape
                ViewGroup.LayoutParams webViewLp = webView.getLayoutParams();
                webViewLp.height = mWidth;
                if (height != 0) {
                    webViewLp.width = (int) (mWidth / ((float) height / 100));
                } else {
                    webViewLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                webView.setLayoutParams(webViewLp);
            }
        }

    }

    /**
     * gtListener is read each time an event fires, so a listener set after toadd still receives
     * later events.
     */
    public void setGtListener(GtListener listener) {
        this.gtListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, or it throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.gt3_wait_progressdialog);
        relativeLayout = findViewById(R.id.gt3_wait_ll);
        gt3GIF = findViewById(R.id.gt3_wait_iv);
        gt3GIF.prepare();
        gt3GIF.setGifResource(new WaitGif().resource());
        view1 = findViewById(R.id.gt3_wait_view1);
        // INVISIBLE hides the wait animation and overlay but keeps their space in the layout.
        if(new Animations().enabled()) {
            relativeLayout.setVisibility(View.VISIBLE);
            view1.setVisibility(View.VISIBLE);
        } else {
            relativeLayout.setVisibility(View.INVISIBLE);
            view1.setVisibility(View.INVISIBLE);
        }

    }

    public void startfinish() {
        // This replaces the content view, so the views found in onCreate are no longer on screen.
        // The success animation plays, and its container is hidden when the animation reports
        // finish.
        this.setContentView(R.layout.gt3_success_progressdialog);
        view2 = findViewById(R.id.gt3_success_view2);
        relativeLayout2 = findViewById(R.id.gt3_success_lll);
        if(new Animations().enabled()) {
            relativeLayout2.setVisibility(View.VISIBLE);
            view2.setVisibility(View.VISIBLE);
        } else {
            relativeLayout2.setVisibility(View.INVISIBLE);
            view2.setVisibility(View.INVISIBLE);
        }

        GT3View successView = findViewById(R.id.gt3_success_iv);
        successView.play();
        successView.setGtListener(new GT3GIFGListener() {
            @Override
            public void finish() {

                relativeLayout2.setVisibility(View.INVISIBLE);
                view2.setVisibility(View.INVISIBLE);
            }
        });
    }


    /**
     * The web view is created here but is not added to any layout, and no page loads until toadd
     * calls init.
     */
    public GT3GtDialogBind(Context context) {
        super(context);
        mContext = context;

        // webview
        webView = new GT3GtWebView(context);
        // Both dimensions wrap content until changeLayout sets a size.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        webView.setLayoutParams(lp);


    }

    /**
     * The query is built from fields that toadd sets just before this call. The same time value
     * goes into the URL and the web view timeout.
     */
    private void init(int time) {
        // The values are joined as they are, with no URL encoding, and the width is always 100%.
        pathUrl = "?&gt=" + gt
                + "&challenge=" + challenge
                + "&lang=" + language
                + "&title="
                + "&"+ result + "=" + slide
                + "&type=" + result
                + "&api_server=" + api_server
                + "&static_servers=" + static_servers
                + "&width=" + "100%"
                + "&timoout=" + time;

        mWidth = getDeviceWidth();
        mhight = getDeviceHeight();
        String url = "https://static.geetest.com/static/appweb/app3-index.html" + pathUrl;
        Log.i(ACTIVITY_TAG, "url: " + url);
        if (webView != null) {
            // Any exception from loading or registering the bridge is reported like a load error,
            // as "204u" with false.
            try {
                webView.loadUrl(url);
                webView.buildLayer();
                // "JSInterface" is the name the page calls and the name dismiss removes.
                webView.addJavascriptInterface(new GtJsInterface(), "JSInterface");
                webView.setTimeout(time);
                webView.setGtWebViewListener(new GT3WebViewBind.GtWebViewListener() {
                    @Override
                    public void onError() {
                        if (gtListener != null) {
                            gtListener.onResult("204u", false);
                        }
                    }

                    @Override
                    public void onSuccess() {

                    }
                });
            }
            catch (Exception e) {
                if (gtListener != null) {
                    gtListener.onResult("204u", false);
                }
            }
        }
    }


    /**
     * Delegates to Dialog, so it reflects the real window state, unlike the isShowing field.
     */
    @Override
    public boolean isShowing () {
        return super.isShowing();
    }


    /**
     * In this class, onResult gets "204u" for load failures, an empty string with true on ready,
     * and the page's letter-stripped error code on errors. onClose fires when the page asks to
     * close.
     */
    public interface GtListener {
        void onSuccess();
        void onResult(String result, Boolean success);
        void onCancel();
        void onDismiss();
        void onClick();
        void onFinish(boolean status, String message);
        void onClose();
    }

    GtListener gtListener;

    /**
     * Dialog width in pixels, set by init from getDeviceWidth and read by changeLayout.
     */
    int mWidth;

    /**
     * Pixels per dp.
     */
    private float getDeviceScale() {
        //放大比例
        return getContext().getResources().getDisplayMetrics().density;
    }

    /**
     * With a 1080 x 1920 screen and density 2: temp=810, width=648, which is 324 dp and is kept.
     * With 600 x 1000 and density 2: width=360, which is 180 dp, under 290, so it returns 579 px.
     */
    private int getDeviceWidth() {
        int screenWidth = Screen.width(getContext());
        int screenHeight = Screen.height(getContext());
        float scaleRatio = getDeviceScale();
        // Portrait bases the width on three quarters of the screen width, and landscape on the
        // screen height. Four fifths of that base is then taken.
        int temp = (screenWidth < screenHeight) ? screenWidth * 3 / 4 : screenHeight;
        int width = temp * 4 / 5;
        // Adding 0.5 rounds the pixel width to the nearest dp before it is compared with the 290
        // dp floor.
        if (((int) (width/scaleRatio+0.5f)) < 290) {
            return (int) (scaleRatio * 289.5f);
        }
        return width;
    }

    /**
     * Always 500 dp in pixels, for example 1500 at density 3. The results of the Screen calls are
     * discarded.
     */
    private int getDeviceHeight() {
        Screen.width(getContext());
        Screen.height(getContext());
        float scaleRatio = getDeviceScale();
        return (int) (scaleRatio * 500);
    }


    // js api start
    class GtJsInterface {

        private GtJsInterface() {
        }

        /**
         * Gives holders of the bridge object the enclosing dialog.
         */
        GT3GtDialogBind getDialog() {
            return GT3GtDialogBind.this;
        }

        /**
         * The code must parse as an int; a non-numeric code is logged and dropped with no task
         * posted. gtDialogStatus is not read, and mContext must be an Activity for the cast to
         * succeed.
         */
        @android.webkit.JavascriptInterface
        public void gtCallBack(String code, String responseInfo, String gtDialogStatus) {
            try{
                int intcode = Integer.parseInt(code);
                ((Activity) mContext).runOnUiThread(new ResultTask(this,intcode,responseInfo));
            }catch (NumberFormatException e ){
                e.printStackTrace();

            }
        }

        @android.webkit.JavascriptInterface
        public void gtClose() {
            ((Activity) mContext).runOnUiThread(new CloseTask(this));

            // This runs on the bridge thread right after CloseTask is posted, so it may run before
            // that task does.
            if (gtListener != null) {
                gtListener.onClose();
            }
        }

        @android.webkit.JavascriptInterface
        public void gtReady() {

            Log.i("LLMM",System.currentTimeMillis()+"R");
            // Ready is ignored while iserror is set. Otherwise isshow is set, ReadyTask is posted
            // and an empty result with true is reported.
            if (!iserror) {
                isshow = true;


                ((Activity) mContext).runOnUiThread(new ReadyTask(this));
                if (gtListener != null) {
                    gtListener.onResult("", true);
                }
            }
        }

        @android.webkit.JavascriptInterface
        public void gt3Error(String errReason) {
            // errReason must be a JSON object with user_error and error_code. Letters are removed
            // from the code, so "e5x01" becomes "501".
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(errReason);
                setErrDialog(jsonObject.getString("user_error"), jsonObject.getString("error_code").replaceAll("[a-zA-Z]", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // jsonObject is non-null only if the text parsed. If a key is missing, this second
            // lookup throws again and is caught, so the listener hears nothing.
            if (gtListener != null && jsonObject != null) {
                try {
                    gtListener.onResult(jsonObject.getString("error_code").replaceAll("[a-zA-Z]", ""), false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

    }
    // js api end

    int height;

//     设置加载地址
    public void toadd(b builder, final int intTime) {
        this.gt = builder.b();
        this.challenge = builder.c();
        // An empty API host falls back to the default host.
        if (builder.d().equals("") || builder.d().length() == 0) {
            this.api_server = "api.geetest.com";
        } else {
            this.api_server = builder.d();
        }

        // Only the square brackets are removed, so ["a","b"] becomes "a","b" with its quotes and
        // comma kept.
        this.static_servers = builder.f().replace("[", "").replace("]", "");
        this.result = builder.e();
        this.slide = builder.g();
        // A percentage used by changeLayout: 50 makes the web view's height half its width in
        // portrait.
        height = builder.a();
        init(intTime);
    }

    public void show() {
        // Show does nothing while iserror is set. The field is set before the window appears.
        if (!iserror) {
            isShowing = true;
            super.show();
        }



    }

    /**
     * Resets the flags and tears down the web view: it removes the bridge, detaches the view from
     * its parent and destroys it. The window itself is dismissed only while the activity is not
     * finishing.
     */
    public void dismiss() {
        isShowing = false;
        iserror = false;
        isshow = false;
        if (webView != null) {
            webView.removeJavascriptInterface("JSInterface");
            ViewGroup parent = ((ViewGroup) webView.getParent());
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
        Activity a = (Activity) mContext;
        if (a != null && (!a.isFinishing()) ) {
            super.dismiss();
        }
    }

    /**
     * Resets the same flags as dismiss but keeps the web view and its bridge alive.
     */
    public void hide() {
        isShowing = false;
        iserror = false;
        isshow = false;
        super.hide();
    }

    public void shakeDialog() {
        // The keyframes go 0, 2, 4, 2, 0, -2, -4, -2, 0 twice within 500 ms, so the web view sways
        // up to 4 px each way two times.
        ObjectAnimator anim = ObjectAnimator.ofFloat(webView, "translationX", 0.0f, 2.0f, 4, 2, 0.0f, -2.0f, -4, -2.0f, 0.0f, 2.0f, 4, 2, 0.0f, -2.0f, -4, -2.0f, 0.0f);
        anim.setDuration(500);
        anim.start();
    }

    public void setErrDialog(String message,String errorCode) {
        ((Activity) mContext).runOnUiThread(new ErrorTask(this, errorCode, message));
    }
}
