/*
 * Checks account rules that need more control than a plain walk through the screens. Background
 * answers are held back with a PausedExecutorService until the main screen is destroyed. The tests
 * also cover the password and gesture checks, when the lock screen is asked for on return, profile
 * taps before the profile loads, the album upload and the year picker. top sets which task the
 * system reports on top, and drag replays finger drags on the year picker.
 */
package com.brarator.appx.account;

import static com.brarator.appx.account.AccountJobsTest.draw;
import static com.brarator.appx.account.AccountJobsTest.shown;
import static com.brarator.appx.account.AccountJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.brarator.appx.JobTestBase;
import com.brarator.appx.R;
import com.brarator.appx.activity.GestureLockScreenActivity;
import com.brarator.appx.activity.MainActivity;
import com.brarator.appx.activity.UpdatePasswordActivity;
import com.brarator.appx.activity.UserInfoActivity;
import com.brarator.appx.activity.UserSettingActivity;
import com.brarator.appx.data.AppUser;
import com.brarator.appx.data.CategoryInfo;
import com.brarator.appx.data.NewsCategory;
import com.brarator.appx.easemob.applib.controller.HXSDKHelper;
import com.brarator.appx.utils.PreferencesUtils;
import com.brarator.appx.utils.SharedPreUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The account rules: the password checks, answers after the main screen is left, the gesture
 * lock, the year picker, the album. */
public class AccountRulesTest extends JobTestBase {

    /** The news tabs, the release page's categories and the contacts answer after the user has left the main
     * screen: all are saved, nothing crashes. */
    @Test
    public void answersAfterTheMainScreenIsLeftAreSaved() throws Exception {
        Intent next = signIn("zhangsan", "123456");
        PausedExecutorService background = new PausedExecutorService();
        // Every AsyncTask started after this goes to the paused executor and runs only when runAll
        // is called.
        ShadowPausedAsyncTask.overrideExecutor(background); // the requests wait until the screen is gone
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        main.get().findViewById(R.id.tab_release).performClick(); // its release page asks for the categories
        // The release page is the first page of its ViewPager, tagged with the pager's id and
        // position 0. Waiting for it ensures its category request is queued.
        idleUntil(() -> main.get().getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.release_viewpager + ":0") != null);
        // The screen is destroyed before any queued answer has run.
        main.pause().stop().destroy();
        FinalDb db = FinalDb.create(RuntimeEnvironment.getApplication());
        // runAll() >= 0 always holds; it runs the queued tasks on each poll, including ones queued
        // by earlier answers. Polling stops once the database holds 3 news categories, 3
        // categories and 4 users.
        idleUntil(() -> background.runAll() >= 0 && db.findAll(NewsCategory.class).size() == 3
                && db.findAll(CategoryInfo.class).size() == 3 && db.findAll(AppUser.class).size() == 4);
    }

    @Test
    public void passwordChecksAndTheUserCentresWayBack() throws Exception {
        signIn("zhangsan", "123456");
        // When the from extra marks the user centre, the screen must finish without starting
        // MainActivity.
        Intent fromCentre = new Intent(RuntimeEnvironment.getApplication(), UpdatePasswordActivity.class)
                .putExtra("user_id", "u1").putExtra("from", "userCenter");
        UpdatePasswordActivity update = Robolectric.buildActivity(UpdatePasswordActivity.class, fromCentre).setup().get();
        // Each case holds the first field, the confirm field and the expected toast: an empty
        // first field, an empty confirm field, then two different values.
        String[][] cases = {{"", "1", "密码不能为空！"}, {"1", "", "确认密码不能为空！"}, {"111111", "222222", "两次输入的密码不一致！"}};
        for (String[] c : cases) {
            ((EditText) update.findViewById(R.id.pwd_edit)).setText(c[0]);
            ((EditText) update.findViewById(R.id.pwd_edit2)).setText(c[1]);
            update.findViewById(R.id.button_confirm).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        ((EditText) update.findViewById(R.id.pwd_edit)).setText("abcdef");
        ((EditText) update.findViewById(R.id.pwd_edit2)).setText("abcdef");
        update.findViewById(R.id.button_confirm).performClick();
        idleUntil(() -> update.isFinishing());
        // Unlike the change after login, nothing is started: the screen only closes, and the new
        // password is stored.
        assertNull(shadowOf(update).getNextStartedActivity());
        assertEquals("abcdef", SharedPreUtil.getInstance().getUser().getPASSWORD());
    }

    @Test
    public void gestureNeedsFourPointsTwiceAlikeAndTheRightOneToPass() {
        GestureLockScreenActivity lock = Robolectric.buildActivity(GestureLockScreenActivity.class).setup().get();
        // Three points are rejected with a prompt. A four-point pattern is then drawn twice with a
        // different last point, so the second does not match.
        draw(lock, 0, 1, 2);
        assertEquals("请连接至少4个点！", text(lock, R.id.textview));
        draw(lock, 0, 1, 2, 5);
        draw(lock, 0, 1, 2, 4);
        assertEquals("两次密码不一致！", text(lock, R.id.textview));
        // right_view starts the setting over, back at the first prompt.
        lock.findViewById(R.id.right_view).performClick();
        assertEquals("请滑动设置新密码", text(lock, R.id.textview));
        draw(lock, 3, 6, 7, 8);
        draw(lock, 3, 6, 7, 8);
        assertTrue(lock.isFinishing());
        assertEquals("3678", PreferencesUtils.getString(lock, GestureLockScreenActivity.KEY_PASSWORD));

        // A new lock screen with the pattern stored now checks it. A wrong pattern keeps it open;
        // the right one sets RESULT_OK with the pattern under key.
        lock = Robolectric.buildActivity(GestureLockScreenActivity.class).setup().get();
        draw(lock, 0, 1, 2, 5);
        assertEquals("密码错误！", text(lock, R.id.textview));
        assertFalse(lock.isFinishing());
        draw(lock, 3, 6, 7, 8);
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        assertEquals("3678", shadowOf(lock).getResultIntent().getStringExtra("key"));
    }

    @Test
    public void lockAsksOnlyBackFromAnotherAppAndStaysWhenSwitchOffIsCancelled() throws Exception {
        signIn("zhangsan", "123456");
        // The pattern and the switch value are written straight into preferences instead of
        // through settings.
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), GestureLockScreenActivity.KEY_PASSWORD, "3678");
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "switch_gesture", "2");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

        // another screen of the app on top: no lock when coming back
        top(main.get().getPackageName() + ".activity.UserSettingActivity");
        // With the app's own activity on top, stopping main lets the app record that it is still
        // in the foreground, and the wait polls that preference.
        main.pause().stop();
        idleUntil(() -> PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                        .getBoolean("isCurrentRunningForeground", false));
        shadowOf(main.get()).clearNextStartedActivities();
        // Coming back from the app's own screen starts nothing, so no lock is asked.
        main.restart().start().resume();
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        // switching the lock off, then leaving the lock screen: the lock stays on
        UserSettingActivity settings = AccountJobsTest.settings();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.switch_open_gesture).getVisibility());
        settings.findViewById(R.id.switch_open_gesture).performClick();
        Intent asking = shadowOf(settings).getNextStartedActivityForResult().intent;
        // A cancelled lock result must leave the switch, the stored pattern and the message sound
        // setting as they were.
        shadowOf(settings).receiveResult(asking, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.switch_open_gesture).getVisibility());
        assertEquals("3678", PreferencesUtils.getString(settings, GestureLockScreenActivity.KEY_PASSWORD));
        assertTrue(HXSDKHelper.getInstance().getModel().getSettingMsgSound()); // the message sound stays as it was
    }

    /** The task the system reports on top, its top activity being this one. */
    static void top(String activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // The package is the part before the last .activity, so the app's own settings activity
        // yields the app's package. A name without .activity makes substring throw.
        task.topActivity = new ComponentName(activity.substring(0, activity.lastIndexOf(".activity")), activity);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Arrays.asList(task));
    }

    @Test
    public void beforeTheProfileLoadsLandlineAndAvatarOpenNothing() throws Exception {
        signIn("zhangsan", "123456");
        // This paused executor is never run, so the profile request never answers.
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService()); // user/info.json not yet answered
        UserInfoActivity other = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("userId", "u2")).setup().get();
        other.findViewById(R.id.call_telephone_view).performClick();
        other.findViewById(R.id.head_image).performClick();
        // Neither the landline tap nor the avatar tap may start anything while the profile is
        // missing.
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void ownAvatarFromTheAlbumIsUploaded() throws Exception {
        signIn("zhangsan", "123456");
        UserInfoActivity own = AccountJobsTest.userInfo("u1");
        Intent pick = AccountJobsTest.chooseAvatar(own, "相        册");
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "album.png");
        // Inserting a MediaStore row gives the album a content URI. Its DATA column gives the file
        // path that the test fills with a seed PNG.
        Intent picked = new Intent().setData(own.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
        File file;
        try (Cursor c = own.getContentResolver().query(picked.getData(), new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            file = new File(c.getString(0));
        }
        // The parent folders are made first so that the copy has a place to write.
        file.getParentFile().mkdirs();
        Files.copy(new File("stubs/server/data/files/head/u3.png").toPath(), file.toPath());
        String before = SharedPreUtil.getInstance().getUser().getHEADIMAGE();
        Uri gone = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 999);
        shadowOf(own).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(gone)); // a picture the album lacks
        // Only this real picture should change the stored avatar, after the screen has already
        // handled the missing one.
        shadowOf(own).receiveResult(pick, Activity.RESULT_OK, picked);
        idleUntil(() -> !before.equals(SharedPreUtil.getInstance().getUser().getHEADIMAGE()));
    }

    @Test
    public void yearPickerShowsThePickedYearsScore() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, signIn("zhangsan", "123456")).setup().get();
        main.findViewById(R.id.tab_user).performClick();
        View centre = shown(main, R.id.year_pv);
        idleUntil(() -> !"0".equals(text(centre, R.id.integral_view)));
        // At 96×300 each picker row is 100 px. That is also the drag threshold, since it is above
        // the 10 px floor.
        View picker = centre.findViewById(R.id.year_pv);
        picker.measure(View.MeasureSpec.makeMeasureSpec(96, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        picker.layout(0, 0, 96, 300);
        drag(picker, 10, 100); // down to the first year, 2015: no score
        assertScore(centre, "0", "0");
        drag(picker, 9, -100); // up to 2024
        assertScore(centre, "95", "2");
        drag(picker, 1, -100); // 2025
        assertScore(centre, "40", "2");
    }

    private static void assertScore(View centre, String score, String rank) {
        // Score and rank are joined so that a failure shows both.
        assertEquals(score + " " + rank, text(centre, R.id.integral_view) + " " + text(centre, R.id.ranking_view));
    }

    /** One finger drag of rows steps of dy pixels each. */
    private static void drag(View view, int rows, int dy) {
        // All events share one timestamp; PickerView reads only the action and y.
        long t = SystemClock.uptimeMillis();
        float y = 150;
        // The drag starts at y 150, the middle row. Each MOVE of at least one row height steps one
        // item, so rows moves give at most rows steps, and fewer at either end of the list.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 48, y, 0));
        for (int i = 0; i < rows; i++) {
            y += dy;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 48, y, 0));
        }
        // The UP lands where the last step already moved lastY, so it adds no step.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 48, y, 0));
    }
}
