/*
 * Reports whether a package is installed by asking the PackageManager for its info, with
 * NameNotFoundException meaning absent.
 */
package com.renvotra.android.eraser;

import android.content.Context;
import android.content.pm.PackageManager;

final class PackageUtils {

    static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
