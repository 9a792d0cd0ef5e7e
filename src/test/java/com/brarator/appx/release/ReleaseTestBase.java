package com.brarator.appx.release;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brarator.appx.JobTestBase;
import com.brarator.appx.R;
import com.brarator.appx.activity.MainActivity;
import com.brarator.appx.data.IssueAndJoin;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the release tests share: the release tab, the management screen, lists and detail screens. */
abstract class ReleaseTestBase extends JobTestBase {

    /** Signs the user in and shows MainActivity's release tab. */
    static MainActivity releaseTab(String name) throws Exception {
        MainActivity main = start(signIn(name, "123456"));
        main.findViewById(R.id.tab_release).performClick();
        idleUntil(() -> page(pager(main, R.id.release_viewpager), 0) != null);
        return main;
    }

    /** The release tab's events page, refreshed as the user does it: a tap on its tab. */
    static ListView events(MainActivity main, int min) throws Exception {
        main.findViewById(R.id.activity_view).performClick();
        return list(pager(main, R.id.release_viewpager), 1, min);
    }

    /** ManagementActivity, opened from the user centre. */
    static Activity management(MainActivity main) throws Exception {
        main.findViewById(R.id.tab_user).performClick();
        ((ViewGroup) main.findViewById(R.id.main_content)).getChildAt(4).findViewById(R.id.activity_view).performClick();
        return start(shadowOf(main).getNextStartedActivity());
    }

    static ViewPager pager(Activity a, int id) {
        return a.findViewById(id);
    }

    static View page(ViewPager pager, int i) {
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    /** The list of page i once it shows at least min rows. */
    static ListView list(ViewPager pager, int i, int min) throws Exception {
        idleUntil(() -> page(pager, i) != null && ((ListView) page(pager, i).findViewById(R.id.lv_list_view)).getAdapter() != null
                && ((ListView) page(pager, i).findViewById(R.id.lv_list_view)).getAdapter().getCount() >= min);
        return page(pager, i).findViewById(R.id.lv_list_view);
    }

    /** The row view of the item with that title. */
    static View row(ListView lv, String theme) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (theme.equals(((IssueAndJoin) lv.getAdapter().getItem(i)).getTHEME())) {
                return lv.getAdapter().getView(i, null, lv);
            }
        }
        throw new AssertionError("no row " + theme);
    }

    /** Taps the row with that title and returns the screen it starts. */
    static Intent open(Activity host, ListView lv, String theme) {
        row(lv, theme).performClick();
        return shadowOf(host).getNextStartedActivity();
    }

    /** Starts the screen an intent names, as the app starts it. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) throws Exception {
        return (T) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                intent).setup().get();
    }

    /** Signs the user in and opens the detail screen cls with the extra its callers put. */
    static <T extends Activity> T detail(String user, Class<T> cls, String extra, String id, int loadedId) throws Exception {
        signIn(user, "123456");
        T a = start(new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(extra, id));
        idleUntil(() -> text(a, loadedId).length() > 0);
        return a;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The applicant views of TaskDetailActivity, in the order drawn. */
    static List<View> heads(Activity task) {
        List<View> l = new ArrayList<>();
        ViewGroup rows = task.findViewById(R.id.user_head_layout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            for (int j = 0; j < ((ViewGroup) rows.getChildAt(i)).getChildCount(); j++) {
                l.add(((ViewGroup) rows.getChildAt(i)).getChildAt(j));
            }
        }
        return l;
    }

    static String headText(Activity task, int i, int id) {
        return ((TextView) heads(task).get(i).findViewById(id)).getText().toString();
    }
}
