/*
 * Resolves which activity to start from the system property, waits for the application's start-up
 * fetch, then runs the activity and lets its main looper settle. It then dumps the visible text
 * and the focused view to standard output. The dump walks the view tree depth-first.
 */
package com.bx.launcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as Android would (MyApplication from the manifest, then the
 * launcher activity, or the activity named by -Dactivity=Name) and prints what the screen shows.
 * It asserts nothing: `mvn -B test -Dtest=Start [-Dactivity=ThemeActivity]`.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class Start {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity", "");
        Intent intent;
        if (name.isEmpty()) {
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        } else {
            intent = new Intent(RuntimeEnvironment.getApplication(),
                    Class.forName("com.bx.launcher.activitys." + name));
        }
        // The component named by the intent is loaded as a class, so a name that is not an
        // `Activity` fails here.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // MyApplication fetches the recommendation data at start; give it a moment, as a device would.
        for (int i = 0; i < 30 && MyApplication.recommend == null; i++) {
            Thread.sleep(100);
        }
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Idles the main looper for about 3 s so results posted from background threads reach the
        // views before printing.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        System.out.println("== " + cls.getSimpleName());
        print(activity.getWindow().getDecorView(), activity);
        View focus = activity.getWindow().getDecorView().findFocus();
        System.out.println("== focus: " + (focus == null ? "none" : describe(focus, activity)));
    }

    private static void print(View view, Activity activity) {
        // Hidden views and everything below them are skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + describe(view, activity) + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), activity);
            }
        }
    }

    private static String describe(View view, Activity activity) {
        String id = "";
        try {
            // A view without an id throws here, leaving the name without a `#` suffix.
            id = " #" + activity.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            // a view without an id
        }
        return view.getClass().getSimpleName() + id;
    }
}
