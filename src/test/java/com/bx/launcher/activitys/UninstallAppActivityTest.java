/*
 * Checks under Robolectric that UninstallAppActivity lists every package with a launcher activity,
 * showing its label and icon, asks the system to delete a package when its row is clicked, and
 * reloads its list on package broadcasts. Before each test, three fake packages are put into the
 * shadow package manager, and only then is the activity built, so its first load already sees
 * them. Later package changes go through the same install helper and are then announced by
 * broadcast.
 */
package com.bx.launcher.activitys;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bx.launcher.model.AppBean;
import com.bx.launchers3.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UninstallAppActivityTest {
    /**
     * JUnit makes a new instance for each test, so these initialisers give every test the
     * application and package manager of its own Robolectric environment.
     */
    Application app = RuntimeEnvironment.getApplication();
    ShadowPackageManager pm = shadowOf(app.getPackageManager());
    ListView list;

    @Before
    public void openWithThreeApps() {
        for (String p : new String[]{"com.a", "com.b", "com.c"}) {
            install(p);
        }
        // setup() takes the activity through create, start, resume and visible, so the list has
        // been laid out and its rows exist as child views for the child-count checks.
        list = Robolectric.buildActivity(UninstallAppActivity.class).setup().get().findViewById(R.id.uninstall_app_lv);
    }

    @Test
    public void listsLaunchableAppsWithNameAndIcon() {
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            // For i = 1 this expects "App com.b", the label install gave that package, so rows
            // must appear in install order a, b, c.
            assertEquals("App com." + "abc".charAt(i), ((TextView) row.findViewById(R.id.uninstall_app_name)).getText().toString());
            assertNotNull(((ImageView) row.findViewById(R.id.uninstall_app_icon)).getDrawable());
        }
    }

    @Test
    public void clickingSecondRowAsksSystemToUninstallIt() {
        // Position 1 is the second row, so the delete intent must name com.b; the id argument is
        // also passed as 1.
        list.performItemClick(list.getChildAt(1), 1, 1);
        // The shadow application records started intents instead of launching them; this gives
        // null when the click started nothing, and the next line then fails.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, started.getAction());
        assertEquals("package:com.b", started.getDataString());
    }

    @Test
    public void listReloadsWhenAPackageIsRemovedOrAdded() {
        pm.removePackage("com.b");
        // The package and its launcher filter are removed separately, undoing both halves of what
        // install set up.
        pm.clearIntentFilterForActivity(new ComponentName("com.b", "com.b.Main"));
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.b");
        assertEquals(Arrays.asList("com.a", "com.c"), listed());
        install("com.d");
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.d");
        assertEquals(Arrays.asList("com.a", "com.c", "com.d"), listed());
    }

    /**
     * Registers pkg with the label "App " + pkg and an activity pkg + ".Main" that has a
     * MAIN/LAUNCHER filter. For "com.b" that gives the label "App com.b" and the component
     * com.b/com.b.Main.
     */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = "App " + pkg;
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    private void broadcast(String action, String pkg) {
        app.sendBroadcast(new Intent(action, Uri.parse("package:" + pkg)));
        // Idling the main looper runs the queued broadcast delivery and any work it posts, so the
        // list has reloaded before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads package names from the adapter rather than from child views, so the result does not
     * depend on the list being laid out again after a reload; each item must be an AppBean.
     */
    private List<String> listed() {
        List<String> pkgs = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            pkgs.add(((AppBean) list.getAdapter().getItem(i)).getPkgName());
        }
        return pkgs;
    }
}
