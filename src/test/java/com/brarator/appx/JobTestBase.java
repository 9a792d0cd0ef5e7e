package com.brarator.appx;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.URL;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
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
