/*
 * Text view used as a picker. A click lists the current strings in an AlertDialog, and the chosen
 * one becomes both the shown text and getMsg's value.
 */
package com.brarator.appx.wedget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 下拉选择框：点一下弹出列表，选中的一项显示出来，getMsg() 取得它（还没选时为 null）。
 */
public class CustomerSpinner extends TextView implements View.OnClickListener {
	private ArrayList<String> list = new ArrayList<String>();
	private String msg;

	public CustomerSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setList(ArrayList<String> list) {
		// Replaces the list by reference. The dialog reads it at click time, so later changes show
		// on the next click.
		this.list = list;
	}

	public String getMsg() {
		return msg;
	}

	@Override
	public void onClick(View v) {
		// Copied to an array at click time, so the index the dialog returns matches this snapshot
		// even if the list changes while it is open.
		final String[] items = list.toArray(new String[list.size()]);
		new AlertDialog.Builder(getContext()).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				msg = items[which];
				setText(msg);
			}
		}).show();
	}
}
