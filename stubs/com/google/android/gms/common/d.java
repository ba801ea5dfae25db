/* Stand-in for the Play services availability check: not this project's code. */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;

public class d {

    public static int a(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return 0;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }

    public static Dialog a(int code, Activity activity) {
        return new AlertDialog.Builder(activity).setMessage("Google Play services is not available.").create();
    }
}
