/*
 * Forwards every touch on SaveActivity's image to EraserImageView.handleTouch, so the saved image
 * can be panned and pinch-zoomed there but never edited.
 */
package com.renvotra.android.eraser;

import android.view.MotionEvent;
import android.view.View;

final class ImageTouchListener implements View.OnTouchListener {

    final SaveActivity activity;

    ImageTouchListener(SaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return activity.imageView.handleTouch(event);
    }
}
