/*
 * When the eraser image's fade-in ends, makes the owning EraserActivity's back and done buttons
 * clickable again, skipping any that is null.
 */
package com.renvotra.android.eraser;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class EnableViewsAnimatorListener extends AnimatorListenerAdapter {

    final LoadBitmapsTask loadTask;

    EnableViewsAnimatorListener(LoadBitmapsTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // The buttons are read from the activity when the animation ends, not when the task was
        // created.
        if (loadTask.activity.backButton != null) {
            loadTask.activity.backButton.setClickable(true);
        }
        if (loadTask.activity.doneButton != null) {
            loadTask.activity.doneButton.setClickable(true);
        }
    }
}
