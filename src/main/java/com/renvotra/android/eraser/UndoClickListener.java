/*
 * Clears the activity's thresholdPending flag and then hands the activity to the static undo
 * routine, in that order.
 */
package com.renvotra.android.eraser;

import android.view.View;

final class UndoClickListener implements View.OnClickListener {

    final EraserActivity activity;

    UndoClickListener(EraserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.thresholdPending = false;
        EraserActivity.undo(activity);
    }
}
