/*
 * On each animation frame, copies the animated scale, offsetX and offsetY values into the image
 * view and redraws it. The animator must supply values under exactly those three names. Any
 * exception, such as from a missing value, skips that frame.
 */
package com.renvotra.android.eraser;

import android.animation.ValueAnimator;

final class ScaleOffsetUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final EraserImageView view;

    ScaleOffsetUpdateListener(EraserImageView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        try {
            view.setScale((Float) animation.getAnimatedValue("scale"));
            view.setOffsetX((Float) animation.getAnimatedValue("offsetX"));
            view.setOffsetY((Float) animation.getAnimatedValue("offsetY"));
            view.invalidate();
        } catch (Exception e) {
            // do nothing
        }
    }
}
