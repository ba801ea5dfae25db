package com.renvotra.android.eraser;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;

final class EnableSaveButtonsTask extends AsyncTask implements Animator.AnimatorListener {

    final SaveActivity activity;
    final Button backButton;
    final Button doneButton;

    EnableSaveButtonsTask(SaveActivity activity, Button backButton, Button doneButton) {
        this.activity = activity;
        this.backButton = backButton;
        this.doneButton = doneButton;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Decodes the saved file, or returns null when dataUri names none.
        if (!BitmapStorage.isValidData(activity.dataUri)) {
            return null;
        }
        return BitmapFactory.decodeFile(Uri.parse(activity.dataUri).getPath());
    }

    @Override
    protected final void onPostExecute(Object o) {
        // The buttons become clickable when the 500 ms fade-in ends.
        if (o != null && activity.imageView != null) {
            activity.imageView.setBitmap((Bitmap) o);
            activity.imageView.invalidate();
            ObjectAnimator anim = ObjectAnimator.ofFloat(activity.imageView, View.ALPHA, new float[] {0.0f, 1.0f});
            anim.setDuration(500);
            anim.addListener(this);
            anim.start();
        }
        super.onPostExecute(o);
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        backButton.setClickable(true);
        doneButton.setClickable(true);
    }

    @Override
    public final void onAnimationStart(Animator animation) {

    }

    @Override
    public final void onAnimationCancel(Animator animation) {

    }

    @Override
    public final void onAnimationRepeat(Animator animation) {

    }
}
