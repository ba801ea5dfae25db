/*
 * Closes the feather screen when the attached view is clicked, which returns to the activity
 * beneath it.
 */
package com.renvotra.android.eraser;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {

    final FeatherActivity activity;

    FinishClickListener(FeatherActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
