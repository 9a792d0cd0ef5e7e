package com.brarator.appx.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brarator.appx.JobTestBase;
import com.brarator.appx.R;
import com.brarator.appx.activity.AddNewsActivity;
import com.brarator.appx.activity.MainActivity;
import com.brarator.appx.data.CategoryInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;

import net.tsz.afinal.FinalDb;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the news tests share: the main screen signed in, its news pages and rows, a user's drag. */
abstract class NewsTestBase extends JobTestBase {

    static final String BASE = System.getProperty("appx.server");

    /** Signs in as zhangsan; the main screen opens on its news tab. */
    static MainActivity openMain() throws Exception {
        return Robolectric.buildActivity(MainActivity.class, signIn("zhangsan", "123456")).setup().get();
    }

    /** The list of the news home's page position, once it shows rows items. */
    static ListView newsRows(FragmentActivity activity, int position, int rows) throws Exception {
        idleUntil(() -> page(activity, R.id.mViewPager, position) != null
                && ((ListView) page(activity, R.id.mViewPager, position).findViewById(R.id.lv_listview_data)).getCount() == rows);
        return page(activity, R.id.mViewPager, position).findViewById(R.id.lv_listview_data);
    }

    /** The view of page position of a pager (by its id), once it has one. */
    static View page(FragmentActivity activity, int pagerId, int position) {
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + position);
        return page == null ? null : page.getView();
    }

    /** Row i of a list as its adapter draws it. */
    static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The first view under root that shows text, or whose tag is text. */
    static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) || text.equals(root.getTag())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void waitToast(String text) throws Exception {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A finger drag on view from y to y, slow enough not to fling; then whatever it set moving settles. */
    static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 500, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2500, MotionEvent.ACTION_UP, 50, toY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Scrolls the list up until its last row shows, as a user reading to the end. */
    static void scrollToEnd(ListView list) {
        for (int i = 0; i < 30 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            drag(list, list.getHeight() - 10, 10);
        }
    }

    /** Scrolls the list back to its top and pulls it down there, in its refresh layout. */
    static void pullDown(ListView list) {
        for (int i = 0; i < 30 && (list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < 0); i++) {
            drag(list, 10, list.getHeight() - 10);
        }
        drag((View) list.getParent(), list.getTop() + 10, list.getTop() + 150);
    }

    static ArrayList<String> images(String... names) {
        ArrayList<String> urls = new ArrayList<String>();
        for (String name : names) {
            urls.add(BASE + "/files/upload/" + name + ".png");
        }
        return urls;
    }

    static void assertOpens(Class<?> screen, String newsId, ArrayList<String> images, Intent started) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertEquals(newsId, started.getStringExtra("newsId"));
        assertEquals(images, started.getStringArrayListExtra("images"));
    }

    /** The release tab's news tile, once the release page has filled the local category table. */
    static AddNewsActivity openAddNews(MainActivity main) throws Exception {
        main.findViewById(R.id.tab_release).performClick();
        idleUntil(() -> page(main, R.id.release_viewpager, 0) != null && FinalDb.create(main).findAll(CategoryInfo.class).size() == 3);
        page(main, R.id.release_viewpager, 0).findViewById(R.id.news_image).performClick();
        return Robolectric.buildActivity(AddNewsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Adds a picture (a seed image) as the user does: the add tile, then 相机 (a photo is taken) or 相册 (one is picked). */
    static void attach(AddNewsActivity add, boolean camera, String picture) throws Exception {
        add.findViewById(R.id.right_image_view).findViewById(1).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), camera ? "相        机" : "相        册").performClick();
        Intent asked = shadowOf(add).getNextStartedActivityForResult().intent;
        Intent result = new Intent();
        File photo;
        if (camera) {
            photo = new File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        } else {
            // a picture of the album: the media store names its file, the picture is put there
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, picture + ".png");
            result.setData(add.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
            try (Cursor stored = add.getContentResolver().query(result.getData(), new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                stored.moveToFirst();
                photo = new File(stored.getString(0));
            }
            photo.getParentFile().mkdirs();
        }
        Files.copy(Paths.get("stubs/server/data/files/upload/" + picture + ".png"), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(add).receiveResult(asked, Activity.RESULT_OK, camera ? null : result); // the camera answers with no Intent
    }
}
