/*
 * Shows an int as text and adds one on each click, wrapping past the maximum back to the minimum.
 * step is the only path that notifies the listener, with the old and new value. setMinValue and
 * setMaxValue only pull the shown value into range and notify no one.
 */
package com.brarator.appx.wedget.numberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * 数字选择器：显示当前数字，点一下加一，越过两端时回绕。每次改变都通知监听。
 */
public class NumberPicker extends TextView {
	private int minValue;
	private int maxValue;
	private int value;
	private OnValueChangeListener valueChangeListener;

	public interface OnValueChangeListener {
		void onValueChange(NumberPicker picker, int oldVal, int newVal);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		showValue(0);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				step(1);
			}
		});
	}

	public void setMinValue(int minValue) {
		this.minValue = minValue;
		if (value < minValue) {
			showValue(minValue);
		}
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
		if (value > maxValue) {
			showValue(maxValue);
		}
	}

	public void setOnValueChangedListener(OnValueChangeListener listener) {
		valueChangeListener = listener;
	}

	private void showValue(int newValue) {
		value = newValue;
		setText(String.valueOf(newValue));
	}

	private void step(int delta) {
		int oldValue = value;
		int newValue = oldValue + delta;
		// With min 1 and max 12, a click on 12 gives 13, which becomes 1. A step below min would
		// go to max instead.
		if (newValue > maxValue) {
			newValue = minValue;
		} else if (newValue < minValue) {
			newValue = maxValue;
		}
		showValue(newValue);
		if (valueChangeListener != null) {
			valueChangeListener.onValueChange(this, oldValue, newValue);
		}
	}
}
