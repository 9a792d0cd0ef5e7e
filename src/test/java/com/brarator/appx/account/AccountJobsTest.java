/*
 * Drives each account screen as a user would, through Robolectric activities built from the
 * intents the app itself starts. They run against the server at appx.server, which JobTestBase
 * resets before every test. Most tests sign in first so a stored user and chat session exist. They
 * then poll the main looper with idleUntil for answers from background work. The static helpers at
 * the end are shared with AccountRulesTest: they find the visible main page, draw lock gestures,
 * read texts, call the server directly and open the settings and profile screens for u1.
 */
package com.brarator.appx.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarator.appx.JobTestBase;
import com.brarator.appx.R;
import com.brarator.appx.activity.GestureLockScreenActivity;
import com.brarator.appx.activity.LoginActivity;
import com.brarator.appx.activity.MainActivity;
import com.brarator.appx.activity.ManagementActivity;
import com.brarator.appx.activity.NewsDetailActivity;
import com.brarator.appx.activity.UpdatePasswordActivity;
import com.brarator.appx.activity.UserCollectListActivity;
import com.brarator.appx.activity.UserHeadImageDetailActivity;
import com.brarator.appx.activity.UserInfoActivity;
import com.brarator.appx.activity.UserMessageListActivity;
import com.brarator.appx.activity.UserSettingActivity;
import com.brarator.appx.activity.WebViewActivity;
import com.brarator.appx.activity.WorkBookDetailActivity;
import com.brarator.appx.data.MyCollect;
import com.brarator.appx.utils.PreferencesUtils;
import com.brarator.appx.utils.SharedPreUtil;
import com.easemob.chat.EMChatManager;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The start and account screens, one test each, started as the app starts them. */
public class AccountJobsTest extends JobTestBase {

    @Test
    public void launcherOpensLoginKeepingTheAgreementBox() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest's launch intent must resolve to the login screen, and the same intent then
        // builds it.
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertEquals("登录", text(login, R.id.title_view));
        CheckBox box = login.findViewById(R.id.check_view);
        assertFalse(box.isChecked());
        box.setChecked(true);
        // Checking the box alone writes the preference, before any login click. The second screen
        // built below must read it back as checked.
        assertEquals("1", PreferencesUtils.getString(login, "isCheckedCheckBox"));
        login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertTrue(((CheckBox) login.findViewById(R.id.check_view)).isChecked());
    }

    @Test
    public void logInStoresTheUserAndOpensMain() throws Exception {
        EMChatManager.getInstance().logout(true); // no chat session left from an earlier test
        assertEquals(MainActivity.class.getName(), signIn("zhangsan", "123456").getComponent().getClassName());
        assertEquals("u1", SharedPreUtil.getInstance().getUser().getUSERS_ID());
        assertEquals("123456", SharedPreUtil.getInstance().getUser().getPASSWORD());
        // The chat login finishes in background work, so this waits until the chat manager reports
        // the typed name as its current user.
        idleUntil(() -> "zhangsan".equals(EMChatManager.getInstance().getCurrentUser()));
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("123456")); // the password stays out of the system log
        }
    }

    @Test
    public void agreementOpensItsPage() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.xy_view).performClick();
        // The agreement link starts WebViewActivity. Building it from that intent checks both its
        // title and that the loaded URL is built on the appx.server address.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(login).getNextStartedActivity())
                .setup().get();
        assertEquals("用户使用协议", text(page, R.id.title_view));
        assertEquals(System.getProperty("appx.server") + "/app/agreement.html",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void newPasswordAfterLoginOpensMain() throws Exception {
        // This seed account must change its password, so sign-in returns the
        // UpdatePasswordActivity intent rather than MainActivity.
        Intent next = signIn("wangwu", "123456");
        UpdatePasswordActivity update = Robolectric.buildActivity(UpdatePasswordActivity.class, next).setup().get();
        ((EditText) update.findViewById(R.id.pwd_edit)).setText("654321");
        ((EditText) update.findViewById(R.id.pwd_edit2)).setText("654321");
        update.findViewById(R.id.button_confirm).performClick();
        // waitStarted polls because the change goes to the server first. Only its answer starts
        // MainActivity and finishes the update screen.
        assertEquals(MainActivity.class.getName(), waitStarted(update).getComponent().getClassName());
        assertTrue(update.isFinishing());
        assertEquals("654321", SharedPreUtil.getInstance().getUser().getPASSWORD());
        // A fresh sign-in with the new password that reaches MainActivity shows the server kept
        // it, not just the local user.
        assertEquals(MainActivity.class.getName(), signIn("wangwu", "654321").getComponent().getClassName());
    }

    @Test
    public void eachTabShowsItsPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, signIn("zhangsan", "123456")).setup().get();
        // tabs and pages are parallel: pages[i] is a view found only in the page that tabs[i]
        // shows.
        int[] tabs = {R.id.tab_news, R.id.tab_work_book, R.id.tab_release, R.id.tab_contact, R.id.tab_user};
        // a view of NewsCategoryFragment, WorkBookFragment, ReleaseFragment, ContactAndChatFragment, UserCenterFragment
        int[] pages = {R.id.mColumnHorizontalScrollView, R.id.query, R.id.release_viewpager, R.id.tv_contact, R.id.year_pv};
        // The first page is checked before any click, since it is the one shown on start.
        shown(main, pages[0]);
        // Going from the last tab down to the first means every click switches away from another
        // page, including the final click on the first tab.
        for (int i = tabs.length - 1; i >= 0; i--) {
            main.findViewById(tabs[i]).performClick();
            shown(main, pages[i]);
        }
    }

    @Test
    public void gestureSetAskedBackFromBackgroundAndCleared() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, signIn("zhangsan", "123456")).setup();
        // Settings is its own activity. The lock it starts for a result is built here from that
        // request, and receiveResult hands its result back.
        UserSettingActivity settings = settings();
        settings.findViewById(R.id.switch_close_gesture).performClick();
        Intent asking = shadowOf(settings).getNextStartedActivityForResult().intent;
        GestureLockScreenActivity lock = Robolectric.buildActivity(GestureLockScreenActivity.class, asking).setup().get();
        assertEquals("请滑动设置新密码", text(lock, R.id.textview));
        // Drawing the same four points twice sets the pattern. It is stored as the point indices
        // in order, so 0, 1, 2, 5 gives 0125.
        draw(lock, 0, 1, 2, 5);
        assertEquals("请再次输入密码", text(lock, R.id.textview));
        draw(lock, 0, 1, 2, 5);
        assertTrue(lock.isFinishing());
        assertEquals("0125", PreferencesUtils.getString(lock, GestureLockScreenActivity.KEY_PASSWORD));
        shadowOf(settings).receiveResult(asking, shadowOf(lock).getResultCode(), shadowOf(lock).getResultIntent());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.switch_open_gesture).getVisibility());

        AccountRulesTest.top("com.android.launcher3.activity.Launcher"); // another app comes on top
        // Earlier started intents are cleared so the check below sees only what the return from
        // the background starts.
        shadowOf(main.get()).clearNextStartedActivities();
        // Pausing through to resuming replays a trip to the background. With the lock set and
        // another app on top, main starts the lock screen.
        main.pause().stop().restart().start().resume();
        lock = Robolectric.buildActivity(GestureLockScreenActivity.class, shadowOf(main.get()).getNextStartedActivity())
                .setup().get();
        assertEquals("请输入密码", text(lock, R.id.textview));
        lock.findViewById(R.id.left_back).performClick(); // back does not let the user through
        assertFalse(lock.isFinishing());
        draw(lock, 0, 1, 2, 5);
        assertTrue(lock.isFinishing());

        // Switching the lock off also asks for the current pattern. Once it is drawn, the stored
        // pattern is emptied and the close switch shows again.
        settings.findViewById(R.id.switch_open_gesture).performClick();
        asking = shadowOf(settings).getNextStartedActivityForResult().intent;
        lock = Robolectric.buildActivity(GestureLockScreenActivity.class, asking).setup().get();
        draw(lock, 0, 1, 2, 5);
        shadowOf(settings).receiveResult(asking, shadowOf(lock).getResultCode(), shadowOf(lock).getResultIntent());
        assertEquals("", PreferencesUtils.getString(lock, GestureLockScreenActivity.KEY_PASSWORD));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.switch_close_gesture).getVisibility());
        // The other app is still reported on top here, so the null below shows that no lock is
        // asked once the pattern is cleared.
        shadowOf(main.get()).clearNextStartedActivities();
        main.pause().stop().restart().start().resume();
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void settingsNotificationCacheAgreementAboutLogout() throws Exception {
        signIn("zhangsan", "123456");
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "big");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 1536 × 1024 bytes is 1.5 MB, which the cache line shows as 1.5MB. Tapping the line
            // deletes the file and it then reads 0MB.
            out.write(new byte[1536 * 1024]);
        }
        UserSettingActivity settings = settings();
        assertEquals("1.5MB", text(settings, R.id.cache_size));
        settings.findViewById(R.id.cache_layout).performClick();
        assertEquals("0MB", text(settings, R.id.cache_size));
        assertFalse(cached.exists());

        settings.findViewById(R.id.switch_open_notification).performClick();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.switch_close_notification).getVisibility());
        // A new settings screen reads the notification switch from stored state, so it must show
        // the flipped state too.
        assertEquals(View.INVISIBLE, settings().findViewById(R.id.switch_open_notification).getVisibility());

        // The agreement and about entries start pages with title and url extras. The about URL is
        // built on the appx.server address.
        settings.findViewById(R.id.user_xy_view).performClick();
        assertEquals("用户使用协议", shadowOf(settings).getNextStartedActivity().getStringExtra("title"));
        settings.findViewById(R.id.about_app_view).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals("关于APP", about.getStringExtra("title"));
        assertEquals(System.getProperty("appx.server") + "/app/aboutus.html", about.getStringExtra("url"));

        // Logout goes through background work, then opens login and clears both the stored user
        // and the chat user.
        settings.findViewById(R.id.btn_logout).performClick();
        assertEquals(LoginActivity.class.getName(), waitStarted(settings).getComponent().getClassName());
        assertNull(SharedPreUtil.getInstance().getUser());
        assertNull(EMChatManager.getInstance().getCurrentUser());
    }

    @Test
    public void userCentreScoreCountsEntriesAndRefresh() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, signIn("zhangsan", "123456")).setup().get();
        main.findViewById(R.id.tab_user).performClick();
        View centre = shown(main, R.id.year_pv);
        // The counts, score and avatar arrive from separate requests, so the wait needs all of
        // them. The avatar counts as loaded once the image holds a BitmapDrawable.
        idleUntil(() -> "1".equals(text(centre, R.id.unread_message_number)) && "40".equals(text(centre, R.id.integral_view))
                && ((ImageView) centre.findViewById(R.id.head_image)).getDrawable() instanceof BitmapDrawable);
        assertEquals("张三", text(centre, R.id.name_view));
        assertEquals("2", text(centre, R.id.ranking_view));
        assertEquals("2", text(centre, R.id.unread_collect_number));
        // entries and screens are parallel: tapping entries[i] on the centre page must start
        // screens[i].
        int[] entries = {R.id.right_view, R.id.name_view, R.id.activity_view, R.id.collect_layout, R.id.change_pwd_view,
                R.id.message_layout};
        Class<?>[] screens = {UserSettingActivity.class, UserInfoActivity.class, ManagementActivity.class,
                UserCollectListActivity.class, UpdatePasswordActivity.class, UserMessageListActivity.class};
        for (int i = 0; i < entries.length; i++) {
            centre.findViewById(entries[i]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // The screens take the user id under either key, userId or user_id, so whichever key
            // the intent carries must hold u1.
            assertEquals("u1", next.hasExtra("userId") ? next.getStringExtra("userId") : next.getStringExtra("user_id"));
        }
        get("collect/delNewsCollect.json?MYID=u1&NEWS_ID=n1"); // one collection fewer elsewhere
        main.findViewById(R.id.tab_user).performClick(); // the tab again refreshes the page
        // The collect count drops from 2 to 1 only if the repeated tab click fetched the counts
        // again.
        idleUntil(() -> "1".equals(text(centre, R.id.unread_collect_number)));
    }

    @Test
    public void userInfoIntentsOwnAvatarUploadOthersAvatarLarge() throws Exception {
        signIn("zhangsan", "123456");
        UserInfoActivity own = userInfo("u1");
        assertEquals("张三", text(own, R.id.name_view));
        assertEquals("财务部", text(own, R.id.department_view));
        own.findViewById(R.id.call_phone_view).performClick();
        // The call, message and email intents take their values from the loaded profile.
        Intent call = shadowOf(own).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000001", call.getDataString());
        own.findViewById(R.id.message_view2).performClick();
        assertEquals("smsto:13900000001", shadowOf(own).getNextStartedActivity().getDataString());
        own.findViewById(R.id.send_email_view).performClick();
        assertEquals("zhangsan@example.com", shadowOf(own).getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // The menu text is matched as shown, spaces included. The camera request carries its
        // output file in EXTRA_OUTPUT.
        Intent camera = chooseAvatar(own, "相        机");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The seed PNG is copied to where the camera would write. The path is relative to the
        // working directory, and Files.copy fails if the target already exists.
        Files.copy(new File("stubs/server/data/files/head/u2.png").toPath(),
                new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath());
        String before = SharedPreUtil.getInstance().getUser().getHEADIMAGE();
        shadowOf(own).receiveResult(camera, Activity.RESULT_CANCELED, null); // cancelled: no upload
        assertEquals(before, SharedPreUtil.getInstance().getUser().getHEADIMAGE());
        shadowOf(own).receiveResult(camera, Activity.RESULT_OK, null); // the camera answers with no Intent
        // The upload runs in the background, and the stored avatar changes only once the server
        // answers. The new value must equal what the server now reports for u1.
        idleUntil(() -> !before.equals(SharedPreUtil.getInstance().getUser().getHEADIMAGE()));
        assertEquals(SharedPreUtil.getInstance().getUser().getHEADIMAGE(), new JSONObject(get("user/info.json?USERS_ID=u1")).getJSONObject("upd").getString("HEADIMAGE"));

        // For another user, tapping the loaded avatar opens the large view, and tapping the image
        // there closes it.
        UserInfoActivity other = userInfo("u2");
        idleUntil(() -> ((ImageView) other.findViewById(R.id.head_image)).getDrawable() instanceof BitmapDrawable);
        other.findViewById(R.id.head_image).performClick();
        Intent large = shadowOf(other).getNextStartedActivity();
        assertEquals(UserHeadImageDetailActivity.class.getName(), large.getComponent().getClassName());
        UserHeadImageDetailActivity detail = Robolectric.buildActivity(UserHeadImageDetailActivity.class, large).setup().get();
        idleUntil(() -> ((ImageView) detail.findViewById(R.id.head_image)).getDrawable() instanceof BitmapDrawable);
        detail.findViewById(R.id.head_image).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void messagesListedThenCleared() throws Exception {
        signIn("zhangsan", "123456");
        UserMessageListActivity messages = Robolectric.buildActivity(UserMessageListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserMessageListActivity.class).putExtra("userId", "u1"))
                .setup().get();
        ListView list = messages.findViewById(R.id.lv_listview_data);
        // getChildCount counts the rows the ListView has laid out, so this also waits for both
        // rows to be built.
        idleUntil(() -> list.getChildCount() == 2);
        assertEquals("任务消息", text(list.getChildAt(0), R.id.msg_title_view));
        assertEquals("欢迎使用移动信息平台", text(list.getChildAt(1), R.id.msg_content_view));
        assertEquals("清空", text(messages, R.id.right_view));
        messages.findViewById(R.id.right_view).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 确认
        // Clearing must empty the adapter and make isShow() false. The server must then list no
        // messages for u1.
        idleUntil(() -> list.getAdapter().getCount() == 0 && !messages.isShow());
        assertEquals(0, new JSONObject(get("user/listMessage.json?USERS_ID=u1")).getJSONArray("mpdList").length());
    }

    @Test
    public void collectionsRowsStarAndOffline() throws Exception {
        signIn("zhangsan", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserCollectListActivity.class).putExtra("userId", "u1");
        UserCollectListActivity collects = Robolectric.buildActivity(UserCollectListActivity.class, intent).setup().get();
        ListView list = collects.findViewById(R.id.lv_listview_data);
        idleUntil(() -> list.getChildCount() == 2);
        // Row 1 is a news item and opens the news detail with its images. Row 0 opens the work
        // book detail with its link.
        list.getChildAt(1).findViewById(R.id.content_layout).performClick();
        Intent open = shadowOf(collects).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("n1", open.getStringExtra("newsId"));
        assertFalse(open.getStringArrayListExtra("images").isEmpty());
        list.getChildAt(0).findViewById(R.id.content_layout).performClick();
        open = shadowOf(collects).getNextStartedActivity();
        assertEquals(WorkBookDetailActivity.class.getName(), open.getComponent().getClassName());
        assertNotNull(open.getStringExtra("link"));

        // The star tap changes this adapter item in place, so its STATUS can be polled. Each
        // toggle also changes the server's count.
        MyCollect news = (MyCollect) list.getAdapter().getItem(1);
        list.getChildAt(1).findViewById(R.id.collection_view).performClick();
        idleUntil(() -> "0".equals(news.getSTATUS()));
        assertEquals(1, collectCount());
        list.getChildAt(1).findViewById(R.id.collection_view).performClick();
        idleUntil(() -> "1".equals(news.getSTATUS()));
        assertEquals(2, collectCount());

        // With no active network, a new screen must fill the list from what the earlier load
        // saved, image lists included.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        collects = Robolectric.buildActivity(UserCollectListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView saved = collects.findViewById(R.id.lv_listview_data);
        assertEquals(2, saved.getAdapter().getCount());
        assertEquals(news.getImageList(), ((MyCollect) saved.getAdapter().getItem(1)).getImageList());
    }

    // ---- shared by the account tests

    /** The one page on show in MainActivity's main_content; it holds the view pageView. */
    static View shown(MainActivity main, int pageView) {
        // Idling first applies pending fragment changes from the last tab click.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = main.findViewById(R.id.main_content);
        View shown = null;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
                // Failing on a second visible child makes the returned page the only one shown.
                assertNull(shown);
                shown = content.getChildAt(i);
            }
        }
        assertNotNull(shown.findViewById(pageView));
        return shown;
    }

    /** Draws a gesture through the points (0–8 from the top left) on the lock, laid out at 300×300. */
    static void draw(Activity lock, int... points) {
        View view = lock.findViewById(R.id.gestureLockView);
        // Fixing the view at 300×300 puts the 3×3 points at centres 50, 150 and 250 on each axis.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 300);
        // The loop sends points.length + 1 events: DOWN at the first point, MOVE through the rest,
        // then UP again at the last. For 0, 1, 2, 5 that is DOWN (50,50), MOVE (150,50), (250,50),
        // (250,150), then UP (250,150).
        for (int i = 0; i <= points.length; i++) {
            int p = points[Math.min(i, points.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < points.length ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            // Point p sits in column p % 3 and row p / 3, so point 5 is column 2, row 1, at
            // (250,150).
            MotionEvent e = MotionEvent.obtain(0, 0, action, 50 + 100 * (p % 3), 50 + 100 * (p / 3), 0);
            view.dispatchTouchEvent(e);
            // Each obtained event is recycled once it has been dispatched.
            e.recycle();
        }
    }

    static String text(Activity a, int id) {
        // Searching from the decor view finds ids inside any fragment of the window.
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View v, int id) {
        // This throws if no view has the id or if the view is not a TextView.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The body of a call to the server stand-in (query after the service path). */
    private static String get(String call) throws Exception {
        // The \A delimiter makes the whole body one token. An empty body makes next() throw
        // NoSuchElementException.
        try (Scanner in = new Scanner(new URL(System.getProperty("appx.server") + "/service/app/" + call).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    private static int collectCount() throws Exception {
        // Reads the server's collect count for u1, which shows whether star taps reached the
        // server.
        return new JSONObject(get("user/getConstant.json?USERS_ID=u1")).getInt("collectCount");
    }

    static UserSettingActivity settings() {
        // Each call builds a new screen, so a fresh one shows what was stored rather than an old
        // screen's view state.
        return Robolectric.buildActivity(UserSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserSettingActivity.class).putExtra("userId", "u1")).setup().get();
    }

    /** Taps the own avatar and the menu item; returns what the screen then asks for. */
    static Intent chooseAvatar(UserInfoActivity own, String item) {
        own.findViewById(R.id.head_image).performClick();
        ArrayList<View> items = new ArrayList<View>();
        // The menu is the latest dialog. The first view in it with the given text is tapped, and
        // the screen then starts its request for a result.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(items, item, View.FIND_VIEWS_WITH_TEXT);
        items.get(0).performClick();
        return shadowOf(own).getNextStartedActivityForResult().intent;
    }

    static UserInfoActivity userInfo(String userId) throws Exception {
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("userId", userId)).setup().get();
        // The name is filled only once user/info.json answers, so a non-empty name means the
        // profile has loaded.
        idleUntil(() -> text(info, R.id.name_view).length() > 0);
        return info;
    }

    private static Intent waitStarted(Activity a) throws Exception {
        Intent[] next = new Intent[1];
        // The array carries the intent out of the lambda, which cannot assign a local variable.
        idleUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }
}
