/*
 * Index bar that draws the 27 characters of LETTERS in equal-height rows. A touch maps its y to a
 * row. When the row changes, the listener gets that letter and the optional TextView shows it.
 * Lifting or cancelling clears the highlight and hides that TextView, and every touch redraws the
 * bar.
 */
package com.brarator.appx.sortlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 通讯录右侧的字母条 A-Z 和 #：手指按到哪个字母，就把它显示在 setTextView 给的 TextView 上并通知监听。
 */
public class SideBar extends View {
	private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
	/**
	 * -1 means no letter is highlighted.
	 */
	private int choose = -1; // 正按着的字母
	private TextView textDialog;
	private OnTouchingLetterChangedListener letterChangedListener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setTextView(TextView textDialog) {
		this.textDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		letterChangedListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each row is height/27. The text size is 80% of the row height or of the width, whichever
		// is smaller, so letters fit both ways.
		float row = getHeight() / (float) LETTERS.length();
		paint.setTextSize(Math.min(row * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < LETTERS.length(); i++) {
			paint.setColor(i == choose ? 0xFF3399FF : 0xFF666666);
			// The baseline sits 20% of a row above the row's bottom. With a 540 px view, rows are
			// 20 px and the A baseline is at y=16.
			canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f, row * (i + 1) - row * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Row from y: with height 540, y=45 gives 45/540*27 = 2.25, which is row 2, C. A y below
		// the bar gives 27 or more and is ignored, while a slightly negative y truncates to 0 and
		// picks the first letter.
		int i = (int) (event.getY() / getHeight() * LETTERS.length());
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			if (textDialog != null) {
				textDialog.setVisibility(View.INVISIBLE);
			}
		} else if (i != choose && i >= 0 && i < LETTERS.length()) {
			choose = i;
			String letter = LETTERS.substring(i, i + 1);
			if (letterChangedListener != null) {
				letterChangedListener.onTouchingLetterChanged(letter);
			}
			if (textDialog != null) {
				textDialog.setText(letter);
				textDialog.setVisibility(View.VISIBLE);
			}
		}
		invalidate();
		// Returns true so the view receives the rest of the gesture, including the lift.
		return true;
	}
}
