/*
 * Starts a fresh FeatherApplyTask on each click of the attached view, because an AsyncTask
 * instance can be executed only once.
 */
package com.renvotra.android.eraser;

import android.view.View;

final class ApplyFeatherClickListener implements View.OnClickListener {

    final FeatherActivity activity;

    ApplyFeatherClickListener(FeatherActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        new FeatherApplyTask(activity).execute();
    }
}
