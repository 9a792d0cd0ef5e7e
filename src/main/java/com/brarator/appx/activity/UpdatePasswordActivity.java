/*
 * Changes the user's password. updatePwd checks, in order, that the first field is non-empty, that
 * the confirm field is non-empty and that both match, then sends the new password for the user_id
 * extra. On success, getResult stores the returned user, with the typed password set, both in the
 * app and in shared preferences. It then opens MainActivity only when no "from" extra was given,
 * and closes the screen. On failure, a message with the server's error text is shown.
 */
package com.brarator.appx.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarator.appx.R;
import com.brarator.appx.data.AppUser;
import com.brarator.appx.net.Const;
import com.brarator.appx.net.Request;
import com.brarator.appx.net.action.ChPasswdAction;
import com.brarator.appx.net.response.ChPasswdResponse;
import com.brarator.appx.utils.SharedPreUtil;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 更新密码.
 * 
 */
public class UpdatePasswordActivity extends BaseActivity {

    private Context mContext = null;
    /**
     * user_id and from come from intent extras; password stays in a field so getResult can put it
     * into the saved user.
     */
    private String user_id, from, password, password2;
    private AppUser appUser;

    @ViewInject(click = "leftBack", id = R.id.left_back)
    private TextView leftBack;

    @ViewInject(id = R.id.title_view)
    private TextView titleView;

    @ViewInject(click = "updatePwd", id = R.id.button_confirm)
    private TextView buttonConfirm;

    @ViewInject(id = R.id.pwd_edit)
    private EditText pwdEdit;
    @ViewInject(id = R.id.pwd_edit2)
    private EditText pwdEdit2;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_update_password);

        titleView.setText("修改密码");
        user_id = getIntent().getStringExtra("user_id");
        from = getIntent().getStringExtra("from");
        mContext = this;
        appUser = SharedPreUtil.getInstance().getUser();
    }

    public void updatePwd(View v) {
        // Trimming makes whitespace-only input count as empty, and surrounding spaces are not part
        // of the saved password.
        password = pwdEdit.getText().toString().trim();
        password2 = pwdEdit2.getText().toString().trim();
        if (password == null || "".equals(password)) {
            app.showMsg("密码不能为空！");
        } else if (password2 == null || "".equals(password2)) {
            app.showMsg("确认密码不能为空！");
        } else if (!password.equals(password2)) {
            app.showMsg("两次输入的密码不一致！");
        } else {
            ChPasswdAction action = new ChPasswdAction(user_id, password);
            ChPasswdResponse response = new ChPasswdResponse();
            Request request = new Request(action, response,
                    Const.CHANGE_PASSWORD_ACTION);
            netManager.excute(request, this, this);
        }
    }

    @Override
    public void getResult(Request request) {
        super.getResult(request);
        int type = request.getType();
        switch (type) {
        case Const.CHANGE_PASSWORD_ACTION:
            ChPasswdResponse cpr = (ChPasswdResponse) request.getResponse();
            if (Const.BACK_SUCCESS.equals(cpr.result)) {
                AppUser appUser = cpr.appUser;
                // The typed password is set on the returned user before saving, so the stored copy
                // holds the new password.
                appUser.setPASSWORD(password);
                app.setUserData(appUser);
                SharedPreUtil.getInstance().putUser(app.getUserData());
                
                // Without a "from" extra the flow continues to MainActivity; with one, the screen
                // only closes and returns to its caller.
                if (from == null) {
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                }
                finish();
            }
            break;

        default:
            break;
        }
    }

    @Override
    public void notifyError(int action, final int code, String errorMessage) {
        super.notifyError(action, code, errorMessage);
        app.showMsg("修改密码失败"  + errorMessage);
    }

    public void leftBack(View v) {
        onBackPressed();
    }

}
