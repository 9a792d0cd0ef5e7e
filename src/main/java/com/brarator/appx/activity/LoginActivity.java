/*
 * Login screen. It checks the name, the password and the agreement checkbox, then sends a
 * LoginAction, which carries the JPush udid, through netManager. On a successful reply, getResult
 * saves the user together with the typed password, sets a push alias and logs into the chat
 * service. It then routes by status: "1" opens the main screen and closes login, and "2" opens the
 * password update screen. Failures show the error text. The checkbox state is kept in preferences
 * as "1" or "0".
 */
package com.brarator.appx.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.brarator.appx.App;
import com.brarator.appx.R;
import com.brarator.appx.data.AppUser;
import com.brarator.appx.net.Const;
import com.brarator.appx.net.Request;
import com.brarator.appx.net.action.LoginAction;
import com.brarator.appx.net.response.LoginResponse;
import com.brarator.appx.utils.PreferencesUtils;
import com.brarator.appx.utils.SharedPreUtil;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

import java.util.Set;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {

    @ViewInject(id = R.id.name_edit)
    private EditText nameEdit;

    @ViewInject(id=R.id.pwd_edit)
    private EditText pwdEdit;

    @ViewInject(id = R.id.title_view)
    private TextView titleView;

    //左侧返回按钮
    @ViewInject(id = R.id.left_back, click = "leftBack")
    private TextView leftBack;

    @ViewInject(id = R.id.check_view)
    private CheckBox checkView;

    @ViewInject(id = R.id.xy_view, click = "xyClick")
    private TextView xyView;

    @ViewInject(id = R.id.loginBtn, click = "login")
    private TextView loginBtn;

    private String name,password;

    /**
     * Device identifier from JPush; it is sent with the login request and later used as the push
     * alias.
     */
    private  String udid = "";
    private Context  mContext = null;
    private boolean isCheckedCheckBox = false;
    private AppUser appUser;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        udid = JPushInterface.getUdid(this);
        Log.v("极光推送获取用户 jpushUuid == ", udid);
        mContext = this;
        // Starts as the locally saved user and is replaced on a successful login; the chat
        // callback reads its name to set the nickname.
        appUser = SharedPreUtil.getInstance().getUser();
        leftBack.setVisibility(View.GONE);
        titleView.setText("登录");
        // The stored default is "0", so the box starts unchecked until the user ticks it once.
        if(PreferencesUtils.getString(this,"isCheckedCheckBox","0").equals("1")){
            checkView.setChecked(true);
            isCheckedCheckBox = true;
        }else{
            checkView.setChecked(false);
            isCheckedCheckBox = false;
        }
        // Each toggle updates both the in-memory flag and the stored "1"/"0" value, so the choice
        // survives restarts.
        checkView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isCheckedCheckBox = true;
                    PreferencesUtils.putString(LoginActivity.this,"isCheckedCheckBox", "1");
                }else{
                    isCheckedCheckBox = false;
                    PreferencesUtils.putString(LoginActivity.this,"isCheckedCheckBox", "0");
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void login(View v) {
        // Trimmed, so input made only of spaces counts as empty.
        name = nameEdit.getText().toString().trim();
        password = pwdEdit.getText().toString().trim();

        if (name != null && !"".equals(name)) {
            if (password != null && !"".equals(password)) {
                // The agreement is checked only after both fields are present, so messages appear
                // in the order name, password, agreement.
                if (!isCheckedCheckBox) {
                    app.showMsg("请选择同意移动信息平台用户使用协议！");
                    return;
                }
                LoginAction loginAction = new LoginAction(name,password,udid);
                LoginResponse loginResponse = new LoginResponse();
                // The LOGIN_ACTION type is what routes the reply to the matching case in
                // getResult.
                Request loginRequest = new Request(loginAction,loginResponse,Const.LOGIN_ACTION);
                showProgress("正在登录请稍等");
                netManager.excute(loginRequest,this,this);
            } else {
                app.showMsg("请输入密码！");
            }
        } else {
            app.showMsg("请输入用户名！");
        }
    }

    @Override
    public void getResult(Request r) {
        super.getResult(r);
        int type=r.getType();
        switch (type){
            // 登录请求
            case Const.LOGIN_ACTION:
                // This message appears for any login reply, before the result code is checked.
                app.showMsg("登录成功");
                LoginResponse loginResponse = (LoginResponse) r.getResponse();
                // Only a BACK_SUCCESS result saves the user and navigates; any other result stops
                // after the message.
                if(Const.BACK_SUCCESS.equals(loginResponse.result)){
                    appUser = loginResponse.appUser;
                    // The typed password is attached to the returned user before it is stored in
                    // the app and in shared preferences.
                    appUser.setPASSWORD(password);
                    app.setUserData(appUser);
                    SharedPreUtil.getInstance().putUser(app.getUserData());

                    // The alias is the device udid; the callback ignores the outcome.
                    JPushInterface.setAlias(this, JPushInterface.getUdid(this), new TagAliasCallback() {
                        @Override
                        public void gotResult(int i, String s, Set<String> set) {
                        }
                    });
                    huanxinLogin(name,"CHAT_PASSWORD_PLACEHOLDER");
                    // A status other than "1" or "2" leaves the user on the login screen.
                    if("1".equals(appUser.getSTATUS())){
                        Intent intent = new Intent(this,MainActivity.class);
                        startActivity(intent);
                        finish();
                    }else if("2".equals(appUser.getSTATUS())){
                        // Login is not finished here, so leaving the update screen returns to this
                        // screen.
                        final Intent intent = new Intent(this,UpdatePasswordActivity.class);
                        intent.putExtra("user_id",appUser.getUSERS_ID());
                        startActivity(intent);
                    }

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void notifyError(int type, int errorCode, String errorMsg) {
        super.notifyError(type, errorCode, errorMsg);
        app.showMsg("登录失败"+errorMsg);
        Log.v("LoginActivity","login "+errorCode+"  "+errorMsg);
    }

    public void leftBack(View view){
        onBackPressed();
    }

    public void xyClick(View view){
        final Intent intent= new Intent(this,WebViewActivity.class);
        intent.putExtra("title", "用户使用协议");
        intent.putExtra("url", Const.server("http://203.0.113.9/app/agreement.html"));
        startActivity(intent);

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int repCnt = event.getRepeatCount();
        // Only the first event of a held back key is handled, so holding the key does not trigger
        // the back action repeatedly.
        if (keyCode == KeyEvent.KEYCODE_BACK && repCnt == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /*登陆环信*/
    private void huanxinLogin(String currentUsername,String currentPassword){
        // The chat login reports back through this callback, and each result is posted to the UI
        // thread with runOnUiThread before it touches app state or shows a toast.
        EMChatManager.getInstance().login(currentUsername, currentPassword, new EMCallBack() {

            @Override
            public void onSuccess() {
                LoginActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        App.getInstance().setUserName(currentUsername);
                        App.getInstance().setPassword(currentPassword);
                        EMChatManager.getInstance().loadAllConversations();
                        //更新当前用户nickname
                        boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(appUser.getNAME());
                        if (!updatenick) {
                            Log.e("LoginActivity", "update current user nick fail");
                        }

                        Log.d("main", "登陆聊天服务器成功！");
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, final String message) {
                LoginActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message,Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

}
