/*
 * Swaps the dialog's content to the error layout, stores that layout's views in the dialog's own
 * fields, fills in the message and code, then sets the error flag.
 */
package com.geetest.gt3unbindsdk.Bind;

import com.geetest.sdk.R;

/**
 * Page error, on the UI thread: shows the error layout with the message and code, and marks the
 * dialog as in error so that show() and gtReady() are ignored until dismiss() or hide().
 */
class ErrorTask implements Runnable {

    private final GT3GtDialogBind dialog;
    private final String errorCode;
    private final String message;

    ErrorTask(GT3GtDialogBind dialog, String errorCode, String message) {
        this.dialog = dialog;
        this.errorCode = errorCode;
        this.message = message;
    }

    @Override
    public void run() {
        // setContentView must come before the findViewById calls, because the error views exist
        // only in the layout inflated here.
        dialog.setContentView(R.layout.gt3_error_progressdialog);
        dialog.relativeLayout3 = dialog.findViewById(R.id.gt3_error_ll);
        dialog.view3 = dialog.findViewById(R.id.gt3_error_view3);
        dialog.textViewerror = dialog.findViewById(R.id.gt3_error_tv);
        dialog.tverror = dialog.findViewById(R.id.gt3_error_code);
        dialog.textViewerror.setText(message);
        dialog.tverror.setText(errorCode);
        // The flag is set only after both texts are filled in.
        dialog.iserror = true;
    }
}
