/*
 * Flips FeatherActivity's toggle flag on each click and has the activity refresh the views that
 * show it.
 */
package com.renvotra.android.eraser;

import android.view.View;

final class ToggleFeatherClickListener implements View.OnClickListener {

    final FeatherActivity activity;

    ToggleFeatherClickListener(FeatherActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.toggleState = !activity.toggleState;
        activity.updateToggleViews();
    }
}
