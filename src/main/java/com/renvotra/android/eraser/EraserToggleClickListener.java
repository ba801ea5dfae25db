/*
 * Flips EraserActivity's toggle flag on each click and asks the activity to refresh the views that
 * reflect it.
 */
package com.renvotra.android.eraser;

import android.view.View;

final class EraserToggleClickListener implements View.OnClickListener {

    final EraserActivity activity;

    EraserToggleClickListener(EraserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.toggleState = !activity.toggleState;
        activity.updateToggleViews();
    }
}
