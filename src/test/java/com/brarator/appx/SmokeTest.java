package com.brarator.appx;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.junit.Assert.*;
@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test public void name() { assertEquals("移动信息平台", RuntimeEnvironment.getApplication().getString(R.string.app_name)); }
}
