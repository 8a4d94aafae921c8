package com.geetest.gt3unbindsdk.Bind;

/**
 * Page closed, on the UI thread: dismisses the dialog.
 */
class s implements Runnable {

    private final GT3GtDialogBind.GtJsInterface jsInterface;

    s(GT3GtDialogBind.GtJsInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    @Override
    public void run() {
        jsInterface.getDialog().dismiss();
    }
}
