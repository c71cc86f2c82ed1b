/*
 * Covers the three package tasks a launcher needs: listing launchable apps, starting one, and
 * asking the system to remove one. Each builds an `Intent` and hands it to the `PackageManager` or
 * to `startActivity`.
 */
package com.bx.launcher.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.bx.launcher.model.AppBean;

import java.util.ArrayList;
import java.util.List;

public class AppUtil {

    /**
     * Starts the package's launch activity. Returns false when the package is not installed or
     * cannot be started.
     */
    public static boolean launchApp(Context context, String pkg) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
            if (intent == null) {
                return false;
            }
            // Starting an activity from a context that is not an `Activity` requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The installed apps with a launcher entry, this one left out, one bean a package.
     */
    public static List<AppBean> getAppList(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        List<AppBean> list = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        // Each activity with a launcher entry is returned separately. A package with two such
        // activities is kept once, with the label and icon of the first one returned.
        for (ResolveInfo info : pm.queryIntentActivities(main, 0)) {
            String pkg = info.activityInfo.packageName;
            // The launcher's own package is left out, so it is never listed alongside the other
            // apps.
            if (pkg.equals(context.getPackageName()) || seen.contains(pkg)) {
                continue;
            }
            seen.add(pkg);
            AppBean bean = new AppBean(info.loadLabel(pm).toString(), pkg);
            bean.setIcon(info.loadIcon(pm));
            list.add(bean);
        }
        return list;
    }

    /**
     * Asks the system to uninstall the package; the user confirms there.
     */
    public static void uninstallApp(Context context, String pkg) {
        // The `package:` scheme names the app to remove. The call returns at once, and the result
        // of the user's choice is not reported here.
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + pkg));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
