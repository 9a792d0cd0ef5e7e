/*
 * Drives the login screen under Robolectric through one helper that builds a fresh LoginActivity,
 * fills the name and password fields, sets the agreement box and taps the login button. Each test
 * then checks the latest toast and whether the activity's isShow flag is raised. After a refused
 * or offline attempt, it also checks that no user is saved and no next activity is started.
 */
package com.brarator.appx.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brarator.appx.JobTestBase;
import com.brarator.appx.R;
import com.brarator.appx.activity.LoginActivity;
import com.brarator.appx.utils.SharedPreUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The login screen's checks and its failures. */
public class LoginRulesTest extends JobTestBase {

    /**
     * Builds and sets up a new activity on every call, so cases share no field state; the click
     * comes last, so the checks see the values just written.
     */
    private LoginActivity login(String name, String password, boolean agreed) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.name_edit)).setText(name);
        ((EditText) login.findViewById(R.id.pwd_edit)).setText(password);
        ((CheckBox) login.findViewById(R.id.check_view)).setChecked(agreed);
        login.findViewById(R.id.loginBtn).performClick();
        return login;
    }

    @Test
    public void missingNamePasswordOrAgreementSendsNothing() {
        // Each case is name, password and the expected toast; the agreement box stays ticked, so
        // the empty field is the only thing left to fail.
        String[][] cases = {{"", "123456", "请输入用户名！"}, {"zhangsan", "", "请输入密码！"}};
        for (String[] c : cases) {
            LoginActivity login = login(c[0], c[1], true);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            assertTrue(!login.isShow());
        }
        // Both fields are filled and only the agreement is unticked, so that check alone can stop
        // the login.
        LoginActivity login = login("zhangsan", "123456", false);
        assertEquals("请选择同意移动信息平台用户使用协议！", ShadowToast.getTextOfLatestToast());
        assertTrue(!login.isShow());
    }

    @Test
    public void refusedLoginShowsTheServersMessage() throws Exception {
        LoginActivity login = login("zhangsan", "000000", true);
        // isShow is raised right after the click, before any answer, and the wait below ends once
        // it drops; the server's refusal is then the latest toast.
        assertTrue(login.isShow());
        idleUntil(() -> !login.isShow());
        assertEquals("登录失败密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(SharedPreUtil.getInstance().getUser());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void withoutNetworkLoginSaysSo() {
        // With no active network info the app sees no connection, so the login must stop before
        // isShow is raised and before any next activity starts.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        LoginActivity login = login("zhangsan", "123456", true);
        assertTrue(ShadowToast.showedToast("无网络连接,请检查网络"));
        assertTrue(!login.isShow());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
