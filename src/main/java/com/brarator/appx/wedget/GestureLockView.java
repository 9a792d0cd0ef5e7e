/*
 * Draws a 3×3 grid of circles and records, as a digit string, the points a finger passes through.
 * onSizeChanged places the points and radius. onTouchEvent grows the path and reports it on lift.
 * onDraw fills linked circles and draws lines between them and to the finger. The reported string
 * is compared with the key from setKey.
 */
package com.brarator.appx.wedget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 手势锁：3×3 的九个点，下标 0-8 从左上到右下。手指连过的点按顺序组成密码串，抬起时交给监听，
 * 与 setKey 设的密码相同即为成功。
 */
public class GestureLockView extends View {
	private float[] pointX = new float[9];
	private float[] pointY = new float[9];
	private float radius;
	/**
	 * Each index is one digit, so the string order is the order the points were linked.
	 */
	private StringBuilder path = new StringBuilder(); // 已连的点的下标
	private float touchX, touchY;
	private String key;
	private OnGestureFinishListener gestureFinishListener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public interface OnGestureFinishListener {
		void OnGestureFinish(boolean success, String key);
	}

	public GestureLockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeWidth(6);
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setOnGestureFinishListener(OnGestureFinishListener listener) {
		gestureFinishListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Square cells, sized from the shorter side and centered. A 900×1200 view gives 300 px
		// cells with left 0 and top 150, puts point 4 at (450, 600), and sets the radius to 75.
		float cell = Math.min(w, h) / 3f;
		float left = (w - cell * 3) / 2;
		float top = (h - cell * 3) / 2;
		for (int i = 0; i < 9; i++) {
			pointX[i] = left + cell * (i % 3) + cell / 2;
			pointY[i] = top + cell * (i / 3) + cell / 2;
		}
		radius = cell / 4;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 0; i < 9; i++) {
			// A point is linked if its digit occurs anywhere in the path.
			boolean linked = path.indexOf(String.valueOf(i)) >= 0;
			paint.setColor(linked ? 0xFF33B5E5 : Color.WHITE);
			paint.setStyle(linked ? Paint.Style.FILL : Paint.Style.STROKE);
			canvas.drawCircle(pointX[i], pointY[i], radius, paint);
		}
		paint.setColor(0xFF33B5E5);
		// Lines join consecutive points in path order, and the last point connects to the latest
		// touch position.
		for (int i = 0; i < path.length(); i++) {
			int from = path.charAt(i) - '0';
			if (i + 1 < path.length()) {
				int to = path.charAt(i + 1) - '0';
				canvas.drawLine(pointX[from], pointY[from], pointX[to], pointY[to], paint);
			} else {
				canvas.drawLine(pointX[from], pointY[from], touchX, touchY, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		touchX = event.getX();
		touchY = event.getY();
		if (action == MotionEvent.ACTION_DOWN) {
			// A new press starts a fresh path.
			path.setLength(0);
		}
		for (int i = 0; i < 9; i++) {
			// A point joins when the touch is strictly inside its circle and it is not already in
			// the path, so each digit appears at most once. With radius 75, a touch 50 px from
			// point 4 appends "4".
			if (Math.hypot(touchX - pointX[i], touchY - pointY[i]) < radius && path.indexOf(String.valueOf(i)) < 0) {
				path.append(i);
			}
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			String drawnKey = path.toString();
			// Cleared before the callback so the next gesture starts empty and the grid redraws
			// unlinked.
			path.setLength(0);
			if (action == MotionEvent.ACTION_UP && drawnKey.length() > 0 && gestureFinishListener != null) {
				// Only a lift with at least one point reports; a cancel or an empty gesture
				// reports nothing. A null key never equals the drawn string, so success stays
				// false until setKey is called.
				gestureFinishListener.OnGestureFinish(drawnKey.equals(key), drawnKey);
			}
		}
		invalidate();
		// Returns true to keep receiving the moves and the lift.
		return true;
	}
}
