/*
 * Resolves the app's own launcher activity from the manifest through the package manager, builds
 * it through the Robolectric lifecycle and prints its visible views as an indented tree. Each
 * printed line holds a class name and, for text views, the text. The activity is loaded by class
 * name, so whatever the manifest marks as launcher is what starts.
 */
package com.brarator.appx;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: launches the manifest's launcher activity in Robolectric against the
 * server stand-in and prints the texts of the screen it shows.
 */
public class StartApp extends JobTestBase {

    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // setup() runs the activity up to resumed and visible, so the decor view holds the shown
        // screen.
        Activity activity = Robolectric.buildActivity(type, main).setup().get();
        System.out.println("appx started " + type.getName() + " against " + System.getProperty("appx.server"));
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Any TextView subclass, such as a Button or EditText, gets its text in quotes. Each level
        // deeper adds two spaces of indent.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
