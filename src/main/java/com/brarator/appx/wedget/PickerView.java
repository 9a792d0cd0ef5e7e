/*
 * Draws up to three rows of a string list: the selected item large and dark in the middle row, its
 * neighbours smaller above and below. It turns vertical drags into one-item steps. setData and
 * setSelected change the selected index without notifying anyone. Only a drag that moves the
 * selection calls the listener, passing the new item's text. onDraw and onTouchEvent share the
 * list and the index, and every change calls invalidate.
 */
package com.brarator.appx.wedget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动选择器：中间一行是选中项，上下各显示一项。往下拖选上一项，往上拖选下一项，每次改变都通知监听。
 */
public class PickerView extends View {
	private List<String> dataList = new ArrayList<String>();
	private int selected;
	private float lastY;
	private onSelectListener selectListener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public interface onSelectListener {
		void onSelect(String text);
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setData(List<String> data) {
		dataList = data;
		// The list is kept as given, not copied. The middle item starts selected: 5 items give
		// index 2, and an empty list gives 0, which onDraw then skips.
		selected = data.size() / 2;
		invalidate();
	}

	public void setSelected(String text) {
		int index = dataList.indexOf(text);
		if (index >= 0) {
			selected = index;
			invalidate();
		}
	}

	public void setOnSelectListener(onSelectListener listener) {
		selectListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float row = getHeight() / 3f;
		for (int d = -1; d <= 1; d++) {
			int i = selected + d;
			if (i < 0 || i >= dataList.size()) {
				continue;
			}
			paint.setColor(d == 0 ? 0xFF333333 : 0xFFAAAAAA);
			paint.setTextSize(row * (d == 0 ? 0.6f : 0.4f));
			// The centre of row d is row*(d+1.5), so a 300 px view puts the centres at 50, 150 and
			// 250. Adding a third of the text size lowers the baseline so the text sits near that
			// centre.
			canvas.drawText(dataList.get(i), getWidth() / 2f, row * (d + 1.5f) + paint.getTextSize() / 3, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
			float dy = event.getY() - lastY;
			// 拖过一行的高度才换一项
			if (Math.abs(dy) >= Math.max(getHeight() / 3f, 10)) {
				// lastY moves only when a step is taken, so short moves add up until they pass the
				// threshold. It is moved even when the step would leave the list.
				lastY = event.getY();
				int i = selected + (dy > 0 ? -1 : 1);
				if (i >= 0 && i < dataList.size()) {
					selected = i;
					invalidate();
					if (selectListener != null) {
						selectListener.onSelect(dataList.get(i));
					}
				}
			}
		}
		return true;
	}
}
