/*
 * Opens the help content for the feather topic whenever the attached view is clicked.
 */
package com.renvotra.android.eraser;

import android.view.View;

final class ShowHelpClickListener implements View.OnClickListener {

    final FeatherActivity activity;

    ShowHelpClickListener(FeatherActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        HelpUtils.showHelp(activity, "feather");
    }
}
