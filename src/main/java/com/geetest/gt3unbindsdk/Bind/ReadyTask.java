/*
 * Runnable for the page's ready event.
 */
package com.geetest.gt3unbindsdk.Bind;

/**
 * Page ready, on the UI thread: shows the dialog if needed, puts the web view in place of the wait
 * layout and sizes it.
 */
class ReadyTask implements Runnable {

    private final GT3GtDialogBind.GtJsInterface jsInterface;

    ReadyTask(GT3GtDialogBind.GtJsInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    @Override
    public void run() {
        GT3GtDialogBind dialog = jsInterface.getDialog();
        // A dialog that is already showing is not shown again.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // This replaces the whole content, so the wait layout's views leave the dialog.
        dialog.setContentView(dialog.webView);
        // Sizing runs after setContentView, once the web view is attached and has layout params to
        // change.
        dialog.changeLayout();
    }
}
