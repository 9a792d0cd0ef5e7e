/*
 * Tests the manual screens under Robolectric: the home tab with its category buttons and search, a
 * category's WorkBookListActivity, and the WorkBookDetailActivity viewer that downloads a PDF and
 * shows its pages. Helpers build each screen from the Intent the app itself would send. They wait,
 * through rows or shows, until the expected titles or page appear, and they read a row's collect
 * state from the drawable its star was created from. Downloads are checked under Citic/File on
 * external storage, which is marked mounted before each test. Offline runs clear the active
 * network, so the screens must read back what earlier steps saved.
 */
package com.brarator.appx.manual;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brarator.appx.JobTestBase;
import com.brarator.appx.R;
import com.brarator.appx.activity.MainActivity;
import com.brarator.appx.activity.WorkBookDetailActivity;
import com.brarator.appx.activity.WorkBookListActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import net.tsz.afinal.FinalHttp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The manual home, a category's list and the viewer, against the server stand-in. */
public class ManualJobsTest extends JobTestBase {

    /**
     * Category ids sent in the manualCategoryId extra, passed exactly as written.
     */
    private static final String FINANCE = "331b380303034835af7c1962a361410d";
    private static final String FOREIGN = "16fb38b881d2428f9d3d88e88f76078e";

    @Before
    public void mountStorage() {
        // Runs before each test, so downloads and the saved() checks find external storage
        // mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void manualHomeOpensCategoriesSearchesAndOpensTheViewer() throws Exception {
        View tab = manualsTab();
        Activity main = (Activity) tab.getContext();
        assertEquals("工作手册", text(tab));
        int[] buttons = { R.id.cwgl_image, R.id.wsgl_image, R.id.pwgl_image, R.id.rsgl_image, R.id.gwgl_image };
        String[] titles = { "财务管理", "外事管理", "票务管理", "人事管理", "公文管理" };
        // Buttons and titles pair by index; each button starts WorkBookListActivity with its
        // category's title extra.
        for (int i = 0; i < buttons.length; i++) {
            tab.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(WorkBookListActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(titles[i], next.getStringExtra("title"));
        }
        // guide matches two titles, in this order; the second row opens the viewer with its title
        // and PDF link.
        View[] rows = search(tab, "guide", "Invoice-Guide", "Visa-Guide");
        rows[1].performClick();
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(WorkBookDetailActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("Visa-Guide", viewer.getStringExtra("title"));
        // link builds the expected address as base + /files/manual/<title>.pdf.
        assertEquals(link("Visa-Guide"), viewer.getStringExtra("link"));
    }

    @Test
    public void manualListShowsTheCategoryAndOpensTheViewer() throws Exception {
        View tab = manualsTab();
        tab.findViewById(R.id.cwgl_image).performClick();
        Intent open = shadowOf((Activity) tab.getContext()).getNextStartedActivity();
        WorkBookListActivity list = Robolectric.buildActivity(WorkBookListActivity.class, open).setup().get();
        // The list screen's title bar shows the title extra it was opened with.
        assertEquals("财务管理", text(list.getWindow().getDecorView()));
        View[] rows = rows(list, "Expense-Claims", "Budget-Rules", "Invoice-Guide");
        // Tapping the title of the third row opens the viewer for that manual.
        rows[2].findViewById(R.id.title_view).performClick();
        Intent viewer = shadowOf(list).getNextStartedActivity();
        assertEquals(WorkBookDetailActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("Invoice-Guide", viewer.getStringExtra("title"));
        assertEquals(link("Invoice-Guide"), viewer.getStringExtra("link"));
    }

    @Test
    public void viewerDownloadsThePdfAndShowsItsPages() throws Exception {
        signIn("zhangsan", "123456");
        WorkBookDetailActivity viewer = viewer("Expense-Claims");
        assertEquals("手册详情", text(viewer.getWindow().getDecorView()));
        // The viewer's title ends with page / count, here page 1 of 2, and the saved copy equals
        // the served PDF byte for byte.
        shows(viewer, "1 / 2");
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/files/manual/Expense-Claims.pdf")),
                Files.readAllBytes(saved("Expense-Claims").toPath()));
    }

    @Test
    public void searchListsMatchesWithTheirCollectStateAndClears() throws Exception {
        View tab = manualsTab();
        // e- matches three titles, and at the start only Expense-Claims is starred for zhangsan.
        View[] rows = search(tab, "e-", "Expense-Claims", "Invoice-Guide", "Leave-Policy");
        assertTrue(starred(rows[0]));
        assertFalse(starred(rows[1]) || starred(rows[2]));
        // A search with no match hides work_fragment; clearing hides the result list and shows
        // work_fragment again.
        search(tab, "nothing like it");
        assertEquals(View.GONE, tab.findViewById(R.id.work_fragment).getVisibility());
        tab.findViewById(R.id.search_clear).performClick();
        assertEquals(View.GONE, tab.findViewById(R.id.list_view_data).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.work_fragment).getVisibility());
        // cleared before its answer comes: that answer fills nothing
        ((EditText) tab.findViewById(R.id.query)).setText("budget");
        tab.findViewById(R.id.search_clear).performClick();
        // Request threads are found by their class name prefix; after they end, idling the main
        // looper runs the posted answer, and the adapter must still be empty.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().startsWith(FinalHttp.class.getName())) {
                t.join(); // the search's request thread: its answer is then posted
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ListView) tab.findViewById(R.id.list_view_data)).getAdapter().getCount());
    }

    @Test
    public void starsCollectAndUncollectOnBothScreensAndRefreshReadsThemBack() throws Exception {
        View tab = manualsTab();
        final WorkBookListActivity list = list(FINANCE, "财务管理");
        View[] rows = rows(list, "Expense-Claims", "Budget-Rules", "Invoice-Guide");
        // Expense starts starred and Budget not; a wait follows each tap, so each change lands
        // before the next step reads it.
        final View expense = rows[0], budget = rows[1];
        assertTrue(starred(expense));
        expense.findViewById(R.id.collection_view).performClick();
        idleUntil(() -> !starred(expense));
        budget.findViewById(R.id.collection_view).performClick();
        idleUntil(() -> starred(budget));
        // the home's search reads both back from the server and toggles them again
        final View found = search(tab, "budget", "Budget-Rules")[0];
        assertTrue(starred(found));
        found.findViewById(R.id.collection_view).performClick();
        idleUntil(() -> !starred(found));
        final View other = search(tab, "expense", "Expense-Claims")[0];
        assertFalse(starred(other));
        other.findViewById(R.id.collection_view).performClick();
        idleUntil(() -> starred(other));
        // A fresh search reads the state back after the last toggle, so Expense is starred again.
        assertTrue(starred(search(tab, "expense-", "Expense-Claims")[0]));
        // Refreshing the list opened before the toggles must show the current state: Expense
        // starred, Budget not.
        pull(list);
        idleUntil(() -> {
            View[] now = rows(list, "Expense-Claims", "Budget-Rules", "Invoice-Guide");
            return starred(now[0]) && !starred(now[1]);
        });
    }

    @Test
    public void categoryListIsReadBackOffline() throws Exception {
        signIn("zhangsan", "123456");
        // The list is opened online before going offline, so the later offline open has rows to
        // read.
        rows(list(FINANCE, "财务管理"), "Expense-Claims", "Budget-Rules", "Invoice-Guide");
        rows(list(FINANCE, "财务管理"), "Expense-Claims", "Budget-Rules", "Invoice-Guide");
        offline();
        View[] rows = rows(list(FINANCE, "财务管理"), "Expense-Claims", "Budget-Rules", "Invoice-Guide");
        // Offline, the list shows the no-network toast together with the saved rows and their
        // stars, while FOREIGN, never opened online, has no rows.
        assertEquals("无网络连接,请检查网络", ShadowToast.getTextOfLatestToast());
        assertTrue(starred(rows[0]));
        assertEquals(0, ((ListView) list(FOREIGN, "外事管理").findViewById(R.id.lv_listview_data)).getCount());
    }

    @Test
    public void viewerOfflineShowsTheSavedCopyOrNothing() throws Exception {
        signIn("zhangsan", "123456");
        // The first viewer downloads Visa-Guide (3 pages); offline, the second viewer can only
        // show the saved copy.
        shows(viewer("Visa-Guide"), "1 / 3");
        offline();
        shows(viewer("Visa-Guide"), "1 / 3");
        // Budget-Rules was never downloaded, so no file is saved and the title never gets a page
        // count.
        WorkBookDetailActivity none = viewer("Budget-Rules");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(saved("Budget-Rules").exists());
        assertFalse(none.getTitle().toString().contains(" / "));
        // a title with brackets is found in its link as written
        Files.copy(saved("Visa-Guide").toPath(), saved("Visa-Guide (2)").toPath());
        // Offline, the viewer can show this title only by finding the bracketed copy under that
        // exact name.
        shows(viewer("Visa-Guide (2)"), "1 / 3");
    }

    /** Signs zhangsan in, shows MainActivity's manuals tab and returns the tab's view. */
    private static View manualsTab() throws Exception {
        // The idle lets the tab switch run before the tab's views are read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, signIn("zhangsan", "123456")).setup().get();
        main.findViewById(R.id.tab_work_book).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The parent of work_fragment is the tab's root, which also holds the search box and the
        // result list.
        return (View) main.findViewById(R.id.work_fragment).getParent();
    }

    private static View[] search(View tab, String name, String... titles) throws Exception {
        ((EditText) tab.findViewById(R.id.query)).setText(name);
        return rows((ListView) tab.findViewById(R.id.list_view_data), titles);
    }

    /**
     * Builds the same Intent the home buttons send, with the category id and title as extras.
     */
    private static WorkBookListActivity list(String categoryId, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkBookListActivity.class)
                .putExtra("manualCategoryId", categoryId).putExtra("title", title);
        return Robolectric.buildActivity(WorkBookListActivity.class, intent).setup().get();
    }

    private static View[] rows(WorkBookListActivity list, String... titles) throws Exception {
        return rows((ListView) list.findViewById(R.id.lv_listview_data), titles);
    }

    /** Waits until the list shows exactly these titles, and returns its rows. */
    private static View[] rows(final ListView list, final String... titles) throws Exception {
        // rows is refilled on each try and returned after the last, successful one, so it holds
        // exactly the views that matched.
        final View[] rows = new View[titles.length];
        idleUntil(() -> {
            // A wrong row count fails at once; otherwise rows are matched in order by each row's
            // title_view text.
            if (list.getChildCount() != titles.length) {
                return false;
            }
            for (int i = 0; i < titles.length; i++) {
                rows[i] = list.getChildAt(i);
                if (!titles[i].equals(text(rows[i]))) {
                    return false;
                }
            }
            return true;
        });
        return rows;
    }

    /** Pulls the list down and lets go, as a user refreshes it. */
    private static void pull(WorkBookListActivity list) {
        // Down at y 10, move to y 300, then up: a 290-pixel downward drag over 200 ms on the
        // refresh layout.
        View layout = list.findViewById(R.id.rl_listview_refresh);
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 300, 0));
    }

    private static String link(String name) {
        return System.getProperty("appx.server") + "/files/manual/" + name + ".pdf";
    }

    /** Opens the viewer with the Intent a manual row builds. */
    private static WorkBookDetailActivity viewer(String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkBookDetailActivity.class)
                .putExtra("link", link(name)).putExtra("title", name);
        return Robolectric.buildActivity(WorkBookDetailActivity.class, intent).setup().get();
    }

    /** Waits until the viewer reports this page of the PDF (page / count). */
    private static void shows(final Activity viewer, final String page) throws Exception {
        // Matches the end of the activity title after a space, e.g. "1 / 3".
        idleUntil(() -> viewer.getTitle().toString().endsWith(" " + page));
    }

    private static File saved(String name) {
        // Saved PDFs are named by title, e.g. Visa-Guide becomes Citic/File/Visa-Guide.pdf under
        // external storage.
        return new File(Environment.getExternalStorageDirectory(), "Citic/File/" + name + ".pdf");
    }

    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network info is how the app is made to see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    private static String text(View view) {
        return ((TextView) view.findViewById(R.id.title_view)).getText().toString();
    }

    private static boolean starred(View row) {
        // Compares the resource id the star's background drawable was created from, as
        // Robolectric's shadow records it, with has_collection.
        return shadowOf(row.findViewById(R.id.collection_view).getBackground()).getCreatedFromResId()
                == R.drawable.has_collection;
    }
}
