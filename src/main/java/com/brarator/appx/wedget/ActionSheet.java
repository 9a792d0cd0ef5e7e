/*
 * Bottom-anchored dialog holding full-width buttons in a vertical layout. addItems appends buttons
 * that dismiss the dialog and report their index when clicked. showMenu appends the cancel button,
 * sets the layout as content and shows the dialog, so items must be added before it is called.
 */
package com.brarator.appx.wedget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 从屏幕底部弹出的菜单：一列按钮，最下面是取消按钮。点中某项时把它的序号（从0起）交给监听，取消只关闭菜单。
 */
public class ActionSheet extends Dialog {
	private LinearLayout menuLayout;
	private String cancelTitle = "取消";
	private MenuItemClickListener itemClickListener;

	public interface MenuItemClickListener {
		void onItemClick(int itemPosition);
	}

	public ActionSheet(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		menuLayout = new LinearLayout(context);
		menuLayout.setOrientation(LinearLayout.VERTICAL);
		menuLayout.setBackgroundColor(0xFFEEEEEE);
	}

	public void setCancelButtonTitle(String title) {
		cancelTitle = title;
	}

	public void addItems(String... titles) {
		for (final String title : titles) {
			// Position is the child count at add time, so indices run from 0 in add order across
			// calls: addItems(a, b) and then addItems(c) gives 0, 1, 2.
			final int position = menuLayout.getChildCount();
			addButton(title).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismisses first, then notifies. With no listener, a click only closes the
					// sheet.
					dismiss();
					if (itemClickListener != null) {
						itemClickListener.onItemClick(position);
					}
				}
			});
		}
	}

	public void setItemClickListener(MenuItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setCancelableOnTouchMenuOutside(boolean cancelable) {
		setCanceledOnTouchOutside(cancelable);
	}

	public void showMenu() {
		// Added here so the cancel button comes after every item added before this call.
		addButton(cancelTitle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(menuLayout);
		// The window is set after setContentView so the sheet spans the full width and sits at the
		// bottom.
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		show();
	}

	private Button addButton(String title) {
		Button button = new Button(getContext());
		button.setText(title);
		menuLayout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return button;
	}
}
