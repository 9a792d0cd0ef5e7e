package com.brarator.appx.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;

import com.brarator.appx.R;
import com.brarator.appx.activity.AddNewsActivity;
import com.brarator.appx.activity.MainActivity;
import com.brarator.appx.activity.NewsDetailActivity;
import com.brarator.appx.activity.NewsDetailImageActivity;
import com.brarator.appx.activity.NewsReplyActivity;
import com.brarator.appx.data.NewDetailImage;
import com.brarator.appx.data.NewsInfo;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules, branches and error paths the news jobs rest on. */
public class NewsRulesTest extends NewsTestBase {

    /** 要闻 has 12 items: page 1 shows 10, load more appends page 2, pulling down starts again at page 1;
     * a load more that fails offline leaves page 2 to the next one.
     * 通知公告 made 10: a full page, so load more asks for page 2, which is empty. */
    @Test
    public void pagingLoadMoreRefreshAndEmptyLaterPage() throws Exception {
        for (int i = 3; i <= 10; i++) {
            postNews("c2", "通知" + i);
        }
        MainActivity main = openMain();
        ListView list = newsRows(main, 0, 10);
        scrollToEnd(list);
        newsRows(main, 0, 12);
        assertEquals("财务共享中心正式上线", text(row(list, 10), R.id.title_view));
        assertEquals("集团召开年度工作会议", text(row(list, 11), R.id.title_view));

        pullDown(list);
        newsRows(main, 0, 10);
        FinalDb db = FinalDb.create(main);
        idleUntil(() -> db.findAllByWhere(NewsInfo.class, "categoryid='c1'").size() == 10);
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        scrollToEnd(list); // fails: the saved page 1 stays
        newsRows(main, 0, 10);
        shadowOf(cm).setActiveNetworkInfo(network);
        scrollToEnd(list);
        newsRows(main, 0, 12);

        find(main.findViewById(R.id.category_layout), "通知公告").performClick();
        ListView notices = newsRows(main, 1, 10);
        scrollToEnd(notices);
        waitToast("没有最新数据了");
        assertEquals(10, notices.getCount());
    }

    /** Offline, the tabs, banners and lists are the ones saved in FinalDb, the images of each item too;
     * a category never loaded is empty and has no banners; a row opens nothing until the network is back. */
    @Test
    public void offlineListsComeFromFinalDb() throws Exception {
        MainActivity online = openMain();
        newsRows(online, 1, 2);
        FinalDb db = FinalDb.create(online);
        idleUntil(() -> db.findAll(NewsInfo.class).size() == 12 && db.findAll(NewDetailImage.class).size() == 24);
        ConnectivityManager cm = (ConnectivityManager) online.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = newsRows(main, 0, 10);
        assertEquals(3, ((ViewGroup) main.findViewById(R.id.category_layout)).getChildCount());
        assertEquals("年会筹备工作全面启动", text(row(list, 0), R.id.title_view));
        assertEquals("外事接待工作规范发布", text(row(list, 9), R.id.title_view));
        View banners = page(main, R.id.mViewPager, 0).findViewById(R.id.ad_view);
        assertEquals("年会筹备工作全面启动", text(banners, R.id.tv_image_miaoshu));
        assertEquals("关于办公楼检修的通知", text(row(newsRows(main, 1, 2), 0), R.id.title_view));
        find(main.findViewById(R.id.category_layout), "行业动态").performClick();
        newsRows(main, 2, 0);
        assertNull(page(main, R.id.mViewPager, 2).findViewById(R.id.ad_view));

        row(list, 1).performClick();
        assertEquals("当前网络不可用，请检查网络", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(cm).setActiveNetworkInfo(network);
        row(list, 1).performClick();
        assertOpens(NewsDetailActivity.class, "n11", images("n3", "n4"), shadowOf(main).getNextStartedActivity());
        idleUntil(() -> find(banners, BASE + "/files/upload/b2.png") != null);
        find(banners, BASE + "/files/upload/b2.png").performClick();
        assertOpens(NewsDetailActivity.class, "n12", images("n4", "n1", "n2"), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** citicimage: opens the images, citic://reply the replies; any other link loads in the page. */
    @Test
    public void detailPageLinks() throws Exception {
        signIn("zhangsan", "123456");
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                NewsDetailActivity.class).putExtra("newsId", "n2").putStringArrayListExtra("images", images("n2", "n3"))).setup().get();
        WebView web = detail.findViewById(R.id.webView);
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, "citicimage:1"));
        assertOpens(NewsDetailImageActivity.class, null, images("n2", "n3"), shadowOf(detail).getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(web, "citic://reply"));
        assertOpens(NewsReplyActivity.class, "n2", null, shadowOf(detail).getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(web, BASE + "/files/agreement.html"));
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertEquals(BASE + "/files/agreement.html", shadowOf(web).getLastLoadedUrl());
    }

    /** Title, then description, then an image are required, in that order; four images hide the add
     * tile, removing one brings it back; a picture the album lacks attaches nothing; a post that cannot
     * reach the server says 发布失败 and closes its progress; what is left posts with no category or source picked. */
    @Test
    public void addNewsChecksAndImageRemoval() throws Exception {
        MainActivity main = openMain();
        AddNewsActivity add = openAddNews(main);
        View post = add.findViewById(R.id.add_button);
        post.performClick();
        assertEquals("新闻主题不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.news_title_view)).setText("年度表彰");
        post.performClick();
        assertEquals("新闻描述不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.news_dec_view)).setText("年度先进名单公布。");
        post.performClick();
        assertEquals("最少上传一张新闻图片！", ShadowToast.getTextOfLatestToast());

        attach(add, true, "n1");
        attach(add, false, "n2");
        attach(add, true, "n3");
        attach(add, false, "n4");
        ViewGroup tiles = add.findViewById(R.id.images_view_linear_layout);
        View addTile = add.findViewById(R.id.right_image_view);
        assertEquals(4, tiles.getChildCount());
        assertEquals(View.GONE, addTile.getVisibility());
        removeTile(tiles, 1);
        assertEquals(3, tiles.getChildCount());
        assertEquals(View.VISIBLE, addTile.getVisibility());
        removeTile(tiles, 0);
        assertEquals(2, tiles.getChildCount());
        // a picture the album no longer holds attaches nothing
        add.findViewById(R.id.right_image_view).findViewById(1).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相        册").performClick();
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 999)));
        assertEquals(2, tiles.getChildCount());

        String server = System.getProperty("appx.server");
        System.setProperty("appx.server", "http://127.0.0.1:1"); // nothing listens there: the post fails
        try {
            post.performClick();
        } finally {
            System.setProperty("appx.server", server);
        }
        waitToast("发布失败");
        assertFalse(add.isShow());
        post.performClick();
        waitToast("发布成功");
    }

    /** No picture, nothing saved; a picture the server does not have is not saved, by either download path, and the screen says so. */
    @Test
    public void failedImageSave() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        NewsDetailImageActivity none = Robolectric.buildActivity(NewsDetailImageActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                NewsDetailImageActivity.class).putStringArrayListExtra("images", new ArrayList<String>())).setup().get();
        none.findViewById(R.id.save_view).performClick(); // a news item without images: nothing to save
        assertNull(ShadowToast.getTextOfLatestToast());
        NewsDetailImageActivity images = Robolectric.buildActivity(NewsDetailImageActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                NewsDetailImageActivity.class).putStringArrayListExtra("images",
                new ArrayList<String>(Arrays.asList(BASE + "/files/upload/gone.png", BASE + "/files/head/gone.png")))).setup().get();
        images.findViewById(R.id.save_view).performClick();
        waitToast("图片保存失败！");
        ShadowToast.reset();
        ((ViewPager) images.findViewById(R.id.viewpager)).setCurrentItem(1, true);
        images.findViewById(R.id.save_view).performClick();
        waitToast("图片保存失败！");
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Citic/Img/gone.png").exists());
    }

    private static void removeTile(ViewGroup tiles, int i) {
        ((ViewGroup) ((ViewGroup) tiles.getChildAt(i)).getChildAt(0)).getChildAt(1).performClick();
    }

    /** Another user's news item, posted to the server's addNewsB.json (a form without images). */
    private static void postNews(String category, String title) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(BASE + "/newsapp/app/news/addNewsB.json").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("USERS_ID=u2&CATEGORYID=" + category + "&TITLE=" + URLEncoder.encode(title, "UTF-8")).getBytes("UTF-8"));
        }
        assertEquals(HttpURLConnection.HTTP_OK, c.getResponseCode());
    }
}
