package com.brarator.appx.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.brarator.appx.JobTestBase;
import com.brarator.appx.R;
import com.brarator.appx.activity.MainActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NewsJobsTest extends JobTestBase {

    @Test
    public void newsHome() throws Exception {
        Intent main = signIn("zhangsan", "123456");
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        final LinearLayout tabs = (LinearLayout) activity.findViewById(R.id.category_layout);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return tabs.getChildCount() == 3;
            }
        });
        ViewPager pager = (ViewPager) activity.findViewById(R.id.mViewPager);
        assertEquals(3, pager.getAdapter().getCount());
    }
}
