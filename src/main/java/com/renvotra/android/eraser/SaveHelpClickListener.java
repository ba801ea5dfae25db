/*
 * Shows the help text keyed "save" when clicked; the test expects the dialog to show the help_save
 * string.
 */
package com.renvotra.android.eraser;

import android.view.View;

final class SaveHelpClickListener implements View.OnClickListener {

    final SaveActivity activity;

    SaveHelpClickListener(SaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        HelpUtils.showHelp(activity, "save");
    }
}
