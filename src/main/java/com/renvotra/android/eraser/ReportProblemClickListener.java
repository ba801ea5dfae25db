/*
 * Opens the support mail screen from the main screen, passing null as the second argument to
 * SupportMailActivity.start.
 */
package com.renvotra.android.eraser;

import android.view.View;

final class ReportProblemClickListener implements View.OnClickListener {

    final MainActivity activity;

    ReportProblemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        SupportMailActivity.start(activity, null);
    }
}
