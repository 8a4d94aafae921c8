/*
 * Runnable that carries the page's result code and response text to the caller's listener.
 */
package com.geetest.gt3unbindsdk.Bind;

/**
 * Page result, on the UI thread: tells the listener onFinish(code == 1, responseInfo).
 */
class ResultTask implements Runnable {

    private final GT3GtDialogBind.GtJsInterface jsInterface;
    private final int code;
    private final String responseInfo;

    ResultTask(GT3GtDialogBind.GtJsInterface jsInterface, int code, String responseInfo) {
        this.jsInterface = jsInterface;
        this.code = code;
        this.responseInfo = responseInfo;
    }

    @Override
    public void run() {
        GT3GtDialogBind dialog = jsInterface.getDialog();
        // With no listener set, the result is dropped.
        if (dialog.gtListener != null) {
            // Only code 1 counts as success: 1 gives onFinish(true, responseInfo), and 0 or any
            // other number gives false.
            dialog.gtListener.onFinish(code == 1, responseInfo);
        }
    }
}
