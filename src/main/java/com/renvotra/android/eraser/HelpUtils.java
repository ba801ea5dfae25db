/*
 * Looks up the string resource named help_ plus the topic by name at runtime and shows it in an
 * alert with a single OK button. getIdentifier returns 0 when no such resource exists, so every
 * topic needs a matching help_ string.
 */
package com.renvotra.android.eraser;

import android.app.Activity;
import android.app.AlertDialog;

final class HelpUtils {

    static void showHelp(Activity activity, String topic) {
        int id = activity.getResources().getIdentifier("help_" + topic, "string", activity.getPackageName());
        new AlertDialog.Builder(activity).setMessage(id).setPositiveButton(android.R.string.ok, null).show();
    }
}
