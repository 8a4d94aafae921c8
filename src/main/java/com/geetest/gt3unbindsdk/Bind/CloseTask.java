/*
 * Runnable for the page's close event: it gets the dialog through the JS interface and dismisses
 * it.
 */
package com.geetest.gt3unbindsdk.Bind;

/**
 * Page closed, on the UI thread: dismisses the dialog.
 */
class CloseTask implements Runnable {

    private final GT3GtDialogBind.GtJsInterface jsInterface;

    CloseTask(GT3GtDialogBind.GtJsInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    @Override
    public void run() {
        jsInterface.getDialog().dismiss();
    }
}
