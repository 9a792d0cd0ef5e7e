/*
 * Holds a Builder that adds nothing to AlertDialog.Builder.
 */
package com.brarator.appx.wedget;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 提示框：标题、内容和两个按钮。按钮的监听收到的是这个对话框，可在里面 dismiss()。
 */
public class CustomDialog {

	public static class Builder extends AlertDialog.Builder {

		public Builder(Context context) {
			super(context);
		}
	}
}
