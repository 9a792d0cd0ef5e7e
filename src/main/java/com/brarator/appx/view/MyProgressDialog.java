/*
 * Progress dialog whose methods each forward one call to the matching ProgressDialog or Dialog
 * method under another name.
 */
package com.brarator.appx.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框
 */
public class MyProgressDialog extends ProgressDialog {

    public MyProgressDialog(Context context) {
        super(context);
    }

    public void setMyCancelable(boolean flag) {
        setCancelable(flag);
    }

    public void setMyTouchOutside(boolean cancel) {
        // Controls whether a tap outside the dialog dismisses it.
        setCanceledOnTouchOutside(cancel);
    }

    public void setMyMessage(String message) {
        setMessage(message);
    }

    public void myShow() {
        show();
    }

    public void mydismiss() {
        dismiss();
    }
}
