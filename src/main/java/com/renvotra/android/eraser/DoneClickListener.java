/*
 * Click handler that passes the activity it was built with to
 * SaveActivity.showInterstitialOrGoToMainActivity, so what done does is decided there.
 */
package com.renvotra.android.eraser;

import android.view.View;

final class DoneClickListener implements View.OnClickListener {

    final SaveActivity activity;

    DoneClickListener(SaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        SaveActivity.showInterstitialOrGoToMainActivity(activity);
    }
}
