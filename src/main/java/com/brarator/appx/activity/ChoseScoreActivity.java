/*
 * Lets the user pick a score from 1 to 99 with two 0–9 pickers, the left for the tens digit and
 * the right for the units digit, then returns it. The listeners keep each digit as a string, and
 * rightClick combines them and sends back an Intent with "score" and the headUserId it was started
 * with.
 */
package com.brarator.appx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarator.appx.R;
import com.brarator.appx.net.Request;
import com.brarator.appx.wedget.numberpicker.NumberPicker;

import net.tsz.afinal.annotation.view.ViewInject;

//选择评分界面
public class ChoseScoreActivity extends BaseActivity {

	//左侧返回按钮
	@ViewInject(id = R.id.left_back, click = "leftBack")
	private TextView leftBack;

	//中间标题
	@ViewInject(id = R.id.title_view)
	private TextView titleView;

	//右侧确认按钮
	@ViewInject(id = R.id.right_view, click = "rightClick")
	private TextView rightView;

	/**
	 * Tens digit as text; stays "0" until the left picker changes.
	 */
	private String leftScore="0";

	private String rightScore="0";

	/**
	 * Read from the starting Intent and passed back unchanged with the score.
	 */
	private String headUserId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chose_score);
		titleView.setText("选择评分");
		rightView.setText("确认");
		headUserId=getIntent().getStringExtra("headUserId");
		NumberPicker np=(NumberPicker) findViewById(R.id.numberPicker);
		np.setMaxValue(9);
		np.setMinValue(0);
		np.setFocusable(true);
		np.setFocusableInTouchMode(true);
		np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				leftScore=newVal+"";
			}
		});
		NumberPicker np2=(NumberPicker) findViewById(R.id.numberPicker2);
		np2.setMaxValue(9);
		np2.setMinValue(0);
		np2.setFocusable(true);
		np2.setFocusableInTouchMode(true);
		np2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				rightScore=newVal+"";
			}
		});
	}

	/**
	 * Left empty, so this screen does nothing with request results.
	 */
	@Override
	public void getResult(Request r) {

	}

	@Override
	public void notifyError(int type, int errorCode, String errorMsg) {
		super.notifyError(type, errorCode, errorMsg);
	}

	public void leftBack(View view){
		onBackPressed();
	}

	public void rightClick(View view){
		// Two zeros would make a score of 0, so a message is shown and the screen stays open.
		if("0".equals(rightScore)&&"0".equals(leftScore)){
			app.showMsg("评分不能为0！");
		}else{
			int score;
			// For example, left "0" and right "7" gives 7, left "3" and right "0" gives "30",
			// which is 30, and left "3" and right "7" gives 37.
			if("0".equals(leftScore)&&!"0".equals(rightScore)){
				score=Integer.parseInt(rightScore);
			}else{
				score=Integer.parseInt(leftScore+rightScore);
			}
			Intent intent=new Intent();
			intent.putExtra("score",score);
			intent.putExtra("headUserId",this.headUserId);
			// The caller receives RESULT_OK with the int score and headUserId extras.
			setResult(RESULT_OK,intent);
			finish();
		}
	}

}
