/*
 * Package helpers for the app grid: checking whether a package is installed, and launching it.
 */
package com.gm.adguardpro.mvc.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class SystemUtil {

    public static boolean isPkgInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // Thrown when the package manager knows no such package.
            return false;
        }
    }

    public static void launchPackage(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // NEW_TASK lets a non-Activity context start the app. A package without a launcher
            // activity yields null, and nothing starts.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
