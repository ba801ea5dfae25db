/*
 * Hands every touch on the attached view to the feather screen's image view, whose return value
 * decides whether the event is consumed.
 */
package com.renvotra.android.eraser;

import android.view.MotionEvent;
import android.view.View;

final class FeatherTouchListener implements View.OnTouchListener {

    final FeatherActivity activity;

    FeatherTouchListener(FeatherActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return activity.imageView.handleTouch(event);
    }
}
