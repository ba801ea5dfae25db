/*
 * When a LoadErasedBitmapTask's fade-in animation ends, makes its two buttons clickable again, so
 * they stay inert while the image appears. A null button is skipped.
 */
package com.renvotra.android.eraser;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class EnableButtonsAnimatorListener extends AnimatorListenerAdapter {

    final LoadErasedBitmapTask task;

    EnableButtonsAnimatorListener(LoadErasedBitmapTask task) {
        this.task = task;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (task.firstButton != null) {
            task.firstButton.setClickable(true);
        }
        if (task.secondButton != null) {
            task.secondButton.setClickable(true);
        }
    }
}
