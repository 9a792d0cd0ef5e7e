/*
 * Drives the news screens through Robolectric as a signed-in user would, checking what each one
 * shows and which screen, news id and image list a click starts. Each test builds its activity,
 * either the main screen through openMain or a screen built from an Intent carrying newsId and/or
 * images extras. It then waits with idleUntil for the asynchronous loads before reading any views.
 * NewsTestBase supplies the helpers: pager pages looked up by fragment tag, rows drawn by the
 * adapter, and views found by text or tag. Titles, times and image names are those served from the
 * server at BASE.
 */
package com.brarator.appx.news;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brarator.appx.R;
import com.brarator.appx.activity.AddNewsActivity;
import com.brarator.appx.activity.MainActivity;
import com.brarator.appx.activity.NewsDetailActivity;
import com.brarator.appx.activity.NewsDetailImageActivity;
import com.brarator.appx.activity.NewsReplyActivity;
import com.brarator.appx.adapter.StaggeredRecyclerViewAdapter;
import com.brarator.appx.data.NewsCategory;
import com.brarator.appx.data.NewsInfo;
import com.brarator.appx.utils.DateFormat;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** One test for each of the news screens and the staggered news item, run as their users run them. */
public class NewsJobsTest extends NewsTestBase {

    /**
     * The tabs and the pager must stay in step: clicking a tab moves the pager, and moving the
     * pager moves the tab selection.
     */
    @Test
    public void newsHomeTabsAndPages() throws Exception {
        MainActivity main = openMain();
        LinearLayout tabs = main.findViewById(R.id.category_layout);
        // The tabs fill asynchronously, so this waits both for three tab views and for three
        // categories stored in FinalDb before asserting.
        idleUntil(() -> tabs.getChildCount() == 3 && FinalDb.create(main).findAll(NewsCategory.class).size() == 3);
        ViewPager pager = main.findViewById(R.id.mViewPager);
        assertEquals(3, pager.getAdapter().getCount());
        // find matches a tab by its shown text, so these strings must equal the served category
        // names.
        assertTrue(find(tabs, "要闻").isSelected());
        // newsRows waits until page 0's list holds exactly 10 rows, the first page of this
        // category.
        assertEquals("年会筹备工作全面启动", text(row(newsRows(main, 0, 10), 0), R.id.title_view));

        find(tabs, "行业动态").performClick();
        // 行业动态 is the third tab, so its click lands the pager on index 2.
        assertEquals(2, pager.getCurrentItem());
        assertEquals("行业数字化转型观察", text(row(newsRows(main, 2, 1), 0), R.id.title_view));
        // Moving the pager directly must still update the tab selection, which the next two
        // asserts check.
        pager.setCurrentItem(1, true); // a swipe back to the second page
        assertTrue(find(tabs, "通知公告").isSelected());
        assertFalse(find(tabs, "行业动态").isSelected());
        assertEquals("关于办公楼检修的通知", text(row(newsRows(main, 1, 2), 0), R.id.title_view));
    }

    /**
     * Checks the row fields and the two click routes into a news item: a list row and a banner
     * image.
     */
    @Test
    public void newsListBannersAndRows() throws Exception {
        MainActivity main = openMain();
        ListView list = newsRows(main, 0, 10);
        View first = row(list, 0);
        assertEquals("年会筹备工作全面启动", text(first, R.id.title_view));
        assertEquals("年会筹备工作全面启动，详情请见正文。", text(first, R.id.content_view));
        // The expected time goes through the same DateFormat helper, so the check does not depend
        // on how that helper renders the zone or pattern.
        assertEquals(DateFormat.fromatyyyyMMddHHmm(1715472000000L), text(first, R.id.time_view));
        // Row 9 is the last of the 10 rows on the first page.
        assertEquals("外事接待工作规范发布", text(row(list, 9), R.id.title_view));
        View banners = page(main, R.id.mViewPager, 0).findViewById(R.id.ad_view);
        assertEquals("年会筹备工作全面启动", text(banners, R.id.tv_image_miaoshu));

        // row() draws a fresh view that is not attached to the list, so this click only reaches a
        // listener set on the row view itself.
        first.performClick();
        assertOpens(NewsDetailActivity.class, "n12", images("n4", "n1", "n2"), shadowOf(main).getNextStartedActivity());
        // Banner images are found by their tag, which find also matches, and they appear
        // asynchronously.
        idleUntil(() -> find(banners, BASE + "/files/upload/b1.png") != null);
        find(banners, BASE + "/files/upload/b1.png").performClick();
        // The banner's start is read from the application's shadow rather than the activity's, as
        // the started Intent is recorded there.
        assertOpens(NewsDetailActivity.class, "n11", images("n3", "n4"), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void newsDetailPageAndReplyButton() throws Exception {
        // Signing in first puts the user's id into the detail URL, which appears as USERS_ID=u1.
        signIn("zhangsan", "123456");
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                NewsDetailActivity.class).putExtra("newsId", "n12").putStringArrayListExtra("images", images("n4", "n1", "n2"))).setup().get();
        WebView web = detail.findViewById(R.id.webView);
        assertEquals(BASE + "/citic/app/news/newsDetail_android?USERS_ID=u1&NEWS_ID=n12", shadowOf(web).getLastLoadedUrl());

        // right_view is the title bar action labelled 评论.
        assertEquals("评论", text(detail.getWindow().getDecorView(), R.id.right_view));
        detail.findViewById(R.id.right_view).performClick();
        // The reply screen is sent the news id only; null asserts that no images extra was set.
        assertOpens(NewsReplyActivity.class, "n12", null, shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void newsImagesSwipeAndSave() throws Exception {
        // The image is saved under external storage, which the shadow reports as mounted here.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        NewsDetailImageActivity images = Robolectric.buildActivity(NewsDetailImageActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                NewsDetailImageActivity.class).putStringArrayListExtra("images", images("n4", "n1", "n2"))).setup().get();
        View screen = images.getWindow().getDecorView();
        // The counter is the 1-based position over the total, so page 0 of 3 shows 1/3.
        assertEquals("1/3", text(screen, R.id.page_view));
        ((ViewPager) images.findViewById(R.id.viewpager)).setCurrentItem(2, true);
        assertEquals("3/3", text(screen, R.id.page_view));

        // Saves the image of the current page, n2 at index 2, as Citic/Img/n2.png.
        images.findViewById(R.id.save_view).performClick();
        waitToast("图片保存成功！");
        // A byte comparison with the seed file shows the saved copy is exact.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/files/upload/n2.png")),
                Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "Citic/Img/n2.png").toPath()));
    }

    @Test
    public void repliesOfANewsItem() throws Exception {
        NewsReplyActivity replies = Robolectric.buildActivity(NewsReplyActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                NewsReplyActivity.class).putExtra("newsId", "n12")).setup().get();
        assertEquals("评论", text(replies.getWindow().getDecorView(), R.id.title_view));
        ListView list = replies.findViewById(R.id.lv_listview_data);
        // News item n12 has two replies.
        idleUntil(() -> list.getCount() == 2);
        View first = row(list, 0);
        assertEquals("张三", text(first, R.id.name_view));
        assertEquals(DateFormat.fromatyyyyMMddHHmm(1715562000000L), text(first, R.id.time_view));
        assertEquals("财务部积极参与。", text(first, R.id.content_view));
        assertEquals("期待今年的年会！", text(row(list, 1), R.id.content_view));
        ImageView avatar = first.findViewById(R.id.head_image);
        // The avatar loads asynchronously, so this waits for a BitmapDrawable before reading its
        // width.
        idleUntil(() -> avatar.getDrawable() instanceof BitmapDrawable);
        assertEquals(64, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());

        // The back arrow finishes the screen.
        replies.findViewById(R.id.left_back).performClick();
        assertTrue(replies.isFinishing());
    }

    @Test
    public void postNewsThenItIsInItsCategory() throws Exception {
        MainActivity main = openMain();
        // The add screen is reached through the release tab, once the release page has stored
        // three categories.
        AddNewsActivity add = openAddNews(main);
        ((EditText) add.findViewById(R.id.news_title_view)).setText("食堂菜单调整");
        add.findViewById(R.id.news_type).performClick();
        // Item 1 of the category dialog is 通知公告, as the next line confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("通知公告", text(add.getWindow().getDecorView(), R.id.news_type));
        ((EditText) add.findViewById(R.id.news_dec_view)).setText("下周起食堂菜单调整。");
        attach(add, true, "n1");
        ((EditText) add.findViewById(R.id.news_from_view)).setText("后勤部");
        add.findViewById(R.id.add_button).performClick();
        waitToast("发布成功");
        assertTrue(add.isFinishing());

        main.findViewById(R.id.tab_news).performClick();
        find(main.findViewById(R.id.category_layout), "通知公告").performClick();
        // 通知公告 now holds three rows: the two served earlier plus this post, which heads the list.
        ListView list = newsRows(main, 1, 3);
        assertEquals("食堂菜单调整", text(row(list, 0), R.id.title_view));
        row(list, 0).performClick();
        // The new item carries exactly one image, the single picture attached above.
        assertEquals(1, shadowOf(main).getNextStartedActivity().getStringArrayListExtra("images").size());
    }

    @Test
    public void staggeredItemShowsTitleContentAndImage() throws Exception {
        NewsInfo news = new NewsInfo();
        news.setTITLE("关于五一假期安排的通知");
        news.setCONTENT("本报讯：关于五一假期安排的通知。");
        news.setIMAGES(BASE + "/files/upload/n1.png");
        // The adapter is used on its own, with the application as its context and no activity.
        StaggeredRecyclerViewAdapter adapter = new StaggeredRecyclerViewAdapter(RuntimeEnvironment.getApplication());
        adapter.setData(Collections.singletonList(news));
        // A plain FrameLayout serves only as the parent for inflation.
        View item = adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals("关于五一假期安排的通知", text(item, R.id.title_view));
        assertEquals("本报讯：关于五一假期安排的通知。", text(item, R.id.content_view));
        ImageView image = item.findViewById(R.id.news_image);
        // The news image loads asynchronously, so this waits for a BitmapDrawable before reading
        // its width.
        idleUntil(() -> image.getDrawable() instanceof BitmapDrawable);
        assertEquals(96, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }
}
