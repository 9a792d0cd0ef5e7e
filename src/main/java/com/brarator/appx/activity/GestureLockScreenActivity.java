/*
 * Gesture password screen with two modes, chosen by whether a password is stored under
 * KEY_PASSWORD. Without one, the user draws a pattern twice: the first is held in the static key,
 * and a matching second is saved and returned. With one, the drawn pattern is compared to the
 * stored value. Both modes finish with RESULT_OK and a "key" extra. Patterns shorter than four
 * characters are rejected in either mode. Back sends the task to the background when the screen
 * was not started for a result, so a lock shown on restart cannot be skipped.
 */
package com.brarator.appx.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.brarator.appx.R;
import com.brarator.appx.utils.PreferencesUtils;
import com.brarator.appx.wedget.GestureLockView;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 功能描述：手势锁屏
 */
public class GestureLockScreenActivity extends BaseActivity {

	//左侧返回按钮
	@ViewInject(id = R.id.left_back, click = "leftBack")
	private TextView leftBack;

	//右侧重设按钮
	@ViewInject(id = R.id.right_view, click = "rightClick")
	private TextView rightView;

	private TextView textview;

	private Animation animation;

	/**
	 * 想要显示手势图案的View
	 */
	private GestureLockView gestureLockView;

	/**
	 * 手势密码的存储键
	 */
	public  static final String KEY_PASSWORD="keypassword";
	/**
	 * Static, so it is shared across instances; it holds the first pattern during setup and is
	 * cleared by init when no password is stored, and by the reset button.
	 */
	private static String key="";
	/**
	 * Read once in init; setup saves the new password and finishes, so this field is not updated
	 * afterwards.
	 */
	private String preKey;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_lock_screen);
		init();
	}

	public void init() {
		gestureLockView =(GestureLockView) findViewById(R.id.gestureLockView);
		textview=(TextView) findViewById(R.id.textview);
		// Shake effect: moves between -20 and +20 pixels horizontally for 50 ms, repeated twice in
		// reverse, giving three passes.
		animation = new TranslateAnimation(-20, 20, 0, 0);
		animation.setDuration(50);
		animation.setRepeatCount(2);
		animation.setRepeatMode(Animation.REVERSE);

		preKey=PreferencesUtils.getString(this,KEY_PASSWORD);
		gestureLockView.setKey(preKey);

		if(preKey == null || "".equals(preKey)){
			key="";
			textview.setTextColor(Color.WHITE);
			textview.setVisibility(View.VISIBLE);
			textview.setText("请滑动设置新密码");
			textview.startAnimation(animation);
		}else{
			textview.setTextColor(Color.WHITE);
			textview.setVisibility(View.VISIBLE);
			textview.setText("请输入密码");
			textview.startAnimation(animation);
		}

		gestureLockView.setOnGestureFinishListener(new GestureLockView.OnGestureFinishListener() {
			@Override
			public void OnGestureFinish(boolean success, String key) {
                // The key must have at least four characters; the prompt asks the user to connect
                // at least four dots.
                if(key.length()<4){
                    textview.setTextColor(Color.parseColor("#FF2525"));
                    textview.setVisibility(View.VISIBLE);
                    textview.setText("请连接至少4个点！");
                    textview.startAnimation(animation);
                }else if(preKey == null || "".equals(preKey)){
					// An empty held key means this is the first drawing during setup, so it is
					// stored and the user is asked to draw it again.
					if(GestureLockScreenActivity.key==""){
						GestureLockScreenActivity.key=key;
						textview.setTextColor(Color.WHITE);
						textview.setVisibility(View.VISIBLE);
						textview.setText("请再次输入密码");
						textview.startAnimation(animation);
					}else if(!GestureLockScreenActivity.key.equals(key)){
						textview.setTextColor(Color.parseColor("#FF2525"));
						textview.setVisibility(View.VISIBLE);
						textview.setText("两次密码不一致！");
						textview.startAnimation(animation);
						rightView.setText("重设");
						rightView.setVisibility(View.VISIBLE);
					}else{
						textview.setTextColor(Color.WHITE);
						textview.setVisibility(View.VISIBLE);
						textview.setText("密码正确！");
						textview.startAnimation(animation);
						// Saved before finishing so that the restart check in BaseFragmentActivity
						// finds a password from then on.
						PreferencesUtils.putString(GestureLockScreenActivity.this,KEY_PASSWORD,key);
						final Intent intent = new Intent();
						intent.putExtra("key",key);
						setResult(RESULT_OK,intent);
						finish();
					}
                }else if(!preKey.equals(key)){
					textview.setTextColor(Color.parseColor("#FF2525"));
					textview.setVisibility(View.VISIBLE);
					textview.setText("密码错误！");
					textview.startAnimation(animation);
                }else{
					textview.setTextColor(Color.WHITE);
					textview.setVisibility(View.VISIBLE);
					textview.setText("密码正确！");
					textview.startAnimation(animation);
					final Intent intent = new Intent();
					intent.putExtra("key",key);
					setResult(RESULT_OK,intent);
					finish();
				}

			}
		});
	}

	public void leftBack(View view){
			onBackPressed();
	}

	@Override
	public void onBackPressed() {
		//回到前台时的解锁不能返回跳过，只退到后台
		if (getCallingActivity() == null) {
			moveTaskToBack(true);
		} else {
			super.onBackPressed();
		}
	}

	public void rightClick(View view){
		//重设密码
		GestureLockScreenActivity.key="";
		textview.setTextColor(Color.WHITE);
		textview.setVisibility(View.VISIBLE);
		textview.setText("请滑动设置新密码");
		textview.startAnimation(animation);
		rightView.setVisibility(View.GONE);
	}


}
