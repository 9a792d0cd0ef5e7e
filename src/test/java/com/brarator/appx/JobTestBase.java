package com.brarator.appx;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brarator.appx.activity.LoginActivity;
import com.brarator.appx.easemob.chatuidemo.activity.ChatAllHistoryFragment;
import com.brarator.appx.fragment.ContactAndChatFragment;

import java.net.URL;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/**
 * Base of the job tests: the server stand-in runs once per test JVM and appx.server points the app
 * at it before the app's classes load; each test starts from the seed data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

    static {
        if (System.getProperty("appx.server") == null) {
            try {
                System.setProperty("appx.server", AppServer.start(0));
            } catch (Exception e) {
                throw new ExceptionInInitializerError(e);
            }
        }
    }

    @Before
    public void resetServer() throws Exception {
        new URL(System.getProperty("appx.server") + "/reset").openStream().close();
        // each test is a new start of the app: the shared chat pages that logout clears go too
        ContactAndChatFragment.contactAndChatFragment = null;
        ChatAllHistoryFragment.historyFragment = null;
    }

    /**
     * Signs in through the launcher screen as a user types it and returns the screen it opens
     * (MainActivity, or UpdatePasswordActivity for a user who must change the password).
     */
    protected static Intent signIn(String name, String password) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.name_edit)).setText(name);
        ((EditText) login.findViewById(R.id.pwd_edit)).setText(password);
        ((CheckBox) login.findViewById(R.id.check_view)).setChecked(true);
        login.findViewById(R.id.loginBtn).performClick();
        final Intent[] next = new Intent[1];
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(login).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** Runs the main looper until the condition holds (background work posts its results there). */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for the screen");
    }
}
