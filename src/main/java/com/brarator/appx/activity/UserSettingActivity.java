/*
 * Drives the settings screen: on/off switches for chat message notifications and for a gesture
 * lock, the cache size with a clear action, links to two web pages and a logout button, each wired
 * to its click method by @ViewInject. Notification taps write the chat SDK options and the helper
 * model at once. Gesture taps only flip the switch and open GestureLockScreenActivity;
 * onActivityResult then settles the switch from the "gestureLockStatue" preference and the
 * returned "key". Logout takes two steps: userLogout sends a request, getResult clears local user
 * data on success, and logout ends the chat session and opens LoginActivity.
 */
package com.brarator.appx.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarator.appx.R;
import com.brarator.appx.data.AppUser;
import com.brarator.appx.data.BannerInfo;
import com.brarator.appx.data.CategoryInfo;
import com.brarator.appx.data.MyCollect;
import com.brarator.appx.data.NewDetailImage;
import com.brarator.appx.data.NewsCategory;
import com.brarator.appx.data.NewsImage;
import com.brarator.appx.data.NewsInfo;
import com.brarator.appx.data.WorkBook;
import com.brarator.appx.easemob.applib.controller.HXSDKHelper;
import com.brarator.appx.easemob.chatuidemo.DemoHXSDKHelper;
import com.brarator.appx.easemob.chatuidemo.DemoHXSDKModel;
import com.brarator.appx.easemob.chatuidemo.activity.ChatAllHistoryFragment;
import com.brarator.appx.fragment.ContactAndChatFragment;
import com.brarator.appx.net.Const;
import com.brarator.appx.net.Request;
import com.brarator.appx.net.action.LogoutAction;
import com.brarator.appx.net.response.LogoutResponse;
import com.brarator.appx.utils.DataCleanManager;
import com.brarator.appx.utils.PreferencesUtils;
import com.brarator.appx.utils.SharedPreUtil;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.annotation.view.ViewInject;

public class UserSettingActivity extends BaseActivity{

	@ViewInject(id = R.id.title_view)
	private TextView titleView;
	@ViewInject(id = R.id.cache_size)
	private TextView cacheSize;
	@ViewInject(click = "leftBack", id = R.id.left_back)
	private TextView leftBack;
	/**
	 * Each switch is a pair of images, and the click handlers treat the visibility of the open
	 * image as the current state instead of keeping a separate flag.
	 */
	@ViewInject(click ="closeNotification",id = R.id.switch_close_notification)
	private ImageView switch_close_notification;
	@ViewInject(click ="openNotification",id =R.id.switch_open_notification)
	private ImageView switch_open_notification;
	@ViewInject(click = "clickCloseGesture", id = R.id.switch_close_gesture)
	public ImageView switch_close_gesture;
	@ViewInject(click = "clickOpenGesture", id = R.id.switch_open_gesture)
	public ImageView switch_open_gesture;
	@ViewInject(id=R.id.cache_layout,click="clearCache")
	private RelativeLayout cacheLayout;
	@ViewInject(id = R.id.about_app_view ,click = "clickAboutApp")
	private TextView aboutApp;
	@ViewInject( id=R.id.user_xy_view,click = "clickUserXY")
	private TextView user_xy_view;
	@ViewInject(click = "clickLogout",id=R.id.btn_logout)
	private Button btn_logout;
	
	/**
	 * Saved gesture lock state: empty or "1" is shown as off and "2" as on; onCreate reads it and
	 * onActivityResult writes it.
	 */
	private static final String SWITCH_GESTURE = "switch_gesture";
	/**
	 * Request codes for GestureLockScreenActivity: LOCK_SCREEN when turning the lock on,
	 * UN_LOCK_SCREEN when turning it off; onActivityResult uses them to tell the two flows apart.
	 */
	private static final int LOCK_SCREEN = 1;
	private static final int UN_LOCK_SCREEN = 2;
	
	private EMChatOptions chatOptions;
	private DemoHXSDKModel model;
	private FinalDb db;
	
	/**
	 * Taken from the "userId" extra and sent unchanged in the logout request; a missing extra
	 * leaves it null.
	 */
	private String userId;
	
	/**
	 * UI绘制
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_user_setting);
		this.titleView.setText("设置");
		db = FinalDb.create(this);
		userId = getIntent().getStringExtra("userId");
		
		// Fetched once here and reused by both notification handlers, which change it and push it
		// back with setChatOptions.
		chatOptions = EMChatManager.getInstance().getChatOptions();
		model = (DemoHXSDKModel) HXSDKHelper.getInstance().getModel();
		if(model.getSettingMsgNotification()){
			switch_open_notification.setVisibility(View.VISIBLE);
			switch_close_notification.setVisibility(View.INVISIBLE);
		}else{
			switch_open_notification.setVisibility(View.INVISIBLE);
			switch_close_notification.setVisibility(View.VISIBLE);
		}
		// No saved value means the lock was never turned on, so it starts as off. A value other
		// than "", "1" or "2" matches no branch and leaves both images as the layout sets them.
		String switch_gesture =PreferencesUtils.getString(this,SWITCH_GESTURE,"");
		if(("").equals(switch_gesture)){
			//设置默认不开启
			switch_open_gesture.setVisibility(View.INVISIBLE);
			switch_close_gesture.setVisibility(View.VISIBLE);
		}else if("1".equals(switch_gesture)){
			switch_open_gesture.setVisibility(View.INVISIBLE);
			switch_close_gesture.setVisibility(View.VISIBLE);
		}else if("2".equals(switch_gesture)){
			switch_open_gesture.setVisibility(View.VISIBLE);
			switch_close_gesture.setVisibility(View.INVISIBLE);
		}
		
		// The size lookup may throw; the label then keeps its layout text and the screen still
		// opens.
		try {
			String size= DataCleanManager.getTotalCacheSize(this);
			cacheSize.setText(size);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 处理获取的相关数据
	 */
	@Override
	public void getResult(Request request){
		super.getResult(request);
		
		// LOGOUT_ACTION is the logout request built in userLogout. Only result "01" clears the local
		// user, the saved "keypassword" and the chat session; any other result does nothing and
		// shows nothing.
		int type=request.getType();
		switch(type){
		//登出到服务器
			case Const.LOGOUT_ACTION:
				// The cast holds because userLogout pairs LOGOUT_ACTION with a LogoutResponse.
				String result =((LogoutResponse)request.getResponse()).result;
				if(Const.BACK_SUCCESS.equals(result)){
					// Local user data is cleared before the chat logout starts, so it is gone even
					// if that logout later reports an error.
					app.setUserData(null);
					SharedPreUtil.getInstance().putUser(null);
					PreferencesUtils.putString(UserSettingActivity.this,GestureLockScreenActivity.KEY_PASSWORD,"");
					logout();
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * 错误提示
	 */
	@Override
	public void notifyError(int type , int errorCode ,String errorMsg){
		super.notifyError(type, errorCode, errorMsg);
		// Every failed request, logout included, only shows the error text, so no local data is
		// cleared and the screen stays open.
		app.showMsg(errorMsg);
	}
		
	/**
	 * 返回
	 * @param v
	 */
	public void leftBack(View v){
		this.onBackPressed();
	}
	
	/**
	 * 点击开启状态的开关，关闭消息提醒
	 * @param v
	 */
	public void openNotification(View v){
		// Acts only while the open image is showing, so a second tap changes nothing. The new
		// value goes to the chat SDK options and to the helper model, which onCreate reads next
		// time.
		if(switch_open_notification.getVisibility() == View.VISIBLE){
			switch_open_notification.setVisibility(View.INVISIBLE);
			switch_close_notification.setVisibility(View.VISIBLE);
			chatOptions.setNotificationEnable(false);
			EMChatManager.getInstance().setChatOptions(chatOptions);
			HXSDKHelper.getInstance().getModel().setSettingMsgNotification(false);
		}
	}
	
	/**
	 * 点击关闭状态的开关，开启消息提醒
	 * @param v
	 */
	public void closeNotification(View v){
		// Mirror of openNotification: turns notifications on only while the open image is hidden.
		if(switch_open_notification.getVisibility() == View.INVISIBLE){
			switch_open_notification.setVisibility(View.VISIBLE);
			switch_close_notification.setVisibility(View.INVISIBLE);
			chatOptions.setNotificationEnable(true);
			EMChatManager.getInstance().setChatOptions(chatOptions);
			HXSDKHelper.getInstance().getModel().setSettingMsgNotification(true);
		}
	}
	
	/**
	 * 点击开启状态的开关，关闭手势锁
	 * @param v
	 */
	public void clickOpenGesture(View v){
		// "2" is written before the check, so it is stored even when the tap does nothing.
		PreferencesUtils.putString(UserSettingActivity.this, "gestureLockStatue", "2");
		// The switch shows off at once, but only for now; onActivityResult resets it from
		// "gestureLockStatue" and keeps it off only if the lock screen returns RESULT_OK with a
		// key.
		if(switch_open_gesture.getVisibility() == View.VISIBLE){
			switch_open_gesture.setVisibility(View.INVISIBLE);
			switch_close_gesture.setVisibility(View.VISIBLE);
			Intent intent = new Intent(UserSettingActivity.this,GestureLockScreenActivity.class);
			startActivityForResult(intent, UN_LOCK_SCREEN);
		}
	}
	
	/**
	 * 点击关闭状态的开关，开启手势锁
	 * @param v
	 */
	public void clickCloseGesture(View v){
		// Writing "1" lets onActivityResult put the switch back to off when the lock screen
		// returns without RESULT_OK, for example when it is cancelled.
		PreferencesUtils.putString(UserSettingActivity.this, "gestureLockStatue", "1");
		if(switch_open_gesture.getVisibility() == View.INVISIBLE){
			switch_open_gesture.setVisibility(View.VISIBLE);
			switch_close_gesture.setVisibility(View.INVISIBLE);
			Intent intent = new Intent(UserSettingActivity.this,GestureLockScreenActivity.class);
			startActivityForResult(intent, LOCK_SCREEN);
		}
	}
	
	/**
	 * 清除缓存
	 * @param v
	 */
	public void clearCache(View v){
		
		// Removes the file caches and every row of the nine listed tables, AppUser included. The
		// label is then set to "0MB" directly rather than measured again, and the saved gesture
		// password is cleared.
		DataCleanManager.clearAllCache(UserSettingActivity.this);
		db.deleteAll(CategoryInfo.class);
		db.deleteAll(BannerInfo.class);
		db.deleteAll(NewsInfo.class);
		db.deleteAll(NewsImage.class);
		db.deleteAll(MyCollect.class);
		db.deleteAll(WorkBook.class);
		db.deleteAll(AppUser.class);
		db.deleteAll(NewsCategory.class);
		db.deleteAll(NewDetailImage.class);
		cacheSize.setText("0MB");
		PreferencesUtils.putString(this, GestureLockScreenActivity.KEY_PASSWORD, "");
	}
	
	public void clickUserXY(View view){
		// WebViewActivity receives the page only through the "title" and "url" extras; the About
		// screen below works the same way.
		Intent intent = new Intent(UserSettingActivity.this,WebViewActivity.class);
		intent.putExtra("title", "用户使用协议");
		intent.putExtra("url", Const.server("http://203.0.113.9/app/agreement.html"));
		startActivity(intent);
	}
	
	public void clickAboutApp(View view){
		Intent intent = new Intent(UserSettingActivity.this,WebViewActivity.class);
		intent.putExtra("title", "关于APP");
		intent.putExtra("url", Const.server("http://203.0.113.9/app/aboutus.html"));
		startActivity(intent);
	}
	
	public void clickLogout(View view){
		// Only sends the request; the session ends later, in getResult, once the server reports
		// success.
		userLogout(userId);
	}
	
	/**
	 * 用户登出
	 * @param userId
	 */
	private void userLogout(String userId) {
		LogoutAction action = new LogoutAction(userId);
		LogoutResponse response = new LogoutResponse();
		// LOGOUT_ACTION travels with the request and is the type getResult switches on to
		// recognise this reply.
		Request request = new Request(action, response, Const.LOGOUT_ACTION);
		netManager.excute(request, this, this);
	}
	
	/**
	 * 登出
	 */
	private void logout(){
		// The dialog ignores outside touches and stays up until one of the logout callbacks
		// dismisses it.
		final ProgressDialog pd = new ProgressDialog(UserSettingActivity.this);
		String st = getResources().getString(R.string.Are_logged_out);
		pd.setMessage(st);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		//从服务器登出
		EMChatManager.getInstance().logout(true);
		// The helper logout runs after the chat manager logout, and its callback decides whether
		// the screen closes.
		DemoHXSDKHelper.getInstance().logout(true, new EMCallBack() {
			@Override
			public void onSuccess() {
				// The work is posted with runOnUiThread, so the dialog, toast and activity calls
				// run on the UI thread.
				UserSettingActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						pd.dismiss();
						//退出成功后清空消息列表
						ContactAndChatFragment.contactAndChatFragment = null;
						ChatAllHistoryFragment.historyFragment = null;
						Intent intent = new Intent(UserSettingActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
					}
				});
			}
			
			@Override
			public void onProgress(int progress, String status) {
				
			}
			
			@Override
			public void onError(int code, String message) {
				// On failure only a toast is shown and the screen stays open, although getResult
				// has already cleared the local user.
				UserSettingActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						pd.dismiss();
						Toast.makeText(UserSettingActivity.this, "unbind devicetokens failed", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The value written by the last gesture tap sets the starting state: "1" means the user
		// was turning the lock on, so without a confirmed key the switch goes back to off; any
		// other value shows it as on.
		String status = PreferencesUtils.getString(UserSettingActivity.this, "gestureLockStatue");
		if("1".equals(status)){
			switch_open_gesture.setVisibility(View.INVISIBLE);
			switch_close_gesture.setVisibility(View.VISIBLE);
		}else{
			switch_open_gesture.setVisibility(View.VISIBLE);
			switch_close_gesture.setVisibility(View.INVISIBLE);
		}
		// Example: tapping the off switch stores "1"; if the lock screen returns RESULT_OK with a
		// key, the switch ends on and SWITCH_GESTURE becomes "2". A null key also passes the empty
		// check.
		if(requestCode ==LOCK_SCREEN&&resultCode ==RESULT_OK){
			String key = data.getStringExtra("key");
			if(!("").equals(key)){
				switch_open_gesture.setVisibility(View.VISIBLE);
				switch_close_gesture.setVisibility(View.INVISIBLE);
				PreferencesUtils.putString(UserSettingActivity.this, SWITCH_GESTURE,"2");
			}
		}
		// Turning the lock off takes effect only on RESULT_OK with a key. The saved password is
		// then cleared and SWITCH_GESTURE becomes "1", so onCreate later shows the lock as off.
		if(requestCode == UN_LOCK_SCREEN && resultCode ==RESULT_OK){
			String key = data.getStringExtra("key");
			if(!"".equals(key)){
				switch_open_gesture.setVisibility(View.INVISIBLE);
				switch_close_gesture.setVisibility(View.VISIBLE);
				PreferencesUtils.putString(UserSettingActivity.this, GestureLockScreenActivity.KEY_PASSWORD,"");
				PreferencesUtils.putString(UserSettingActivity.this, SWITCH_GESTURE,"1");
			}
		}
	}
}
