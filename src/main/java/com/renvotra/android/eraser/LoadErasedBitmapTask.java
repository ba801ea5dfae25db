/*
 * Loads the stored erased image for the feather screen in the background. It keeps one mutable
 * copy as sourceBitmap and another as featheredBitmap, then runs applyFeather before the UI step.
 * On success, the image view shows featheredBitmap and fades in, and the two buttons passed in
 * become clickable when the fade ends. On failure, the activity finishes. A wait dialog covers the
 * whole load.
 */
package com.renvotra.android.eraser;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;

final class LoadErasedBitmapTask extends AsyncTask {

    final FeatherActivity activity;
    final Button firstButton;
    final Button secondButton;
    WaitDialog progressDialog;

    LoadErasedBitmapTask(FeatherActivity activity, Button firstButton, Button secondButton) {
        this.activity = activity;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        byte[] bytes = BitmapStorage.readBytes(activity, "erased.bitmapbytes");
        Bitmap bitmap = BitmapStorage.decodeBitmap(bytes);
        if (bitmap != null) {
            // These are separate mutable copies, so writes to one do not show in the other.
            activity.sourceBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            activity.featheredBitmap = activity.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
            activity.applyFeather();
            if (activity.sourceBitmap != null && activity.featheredBitmap != null) {
                return true;
            }
        }
        return false;
    }


    @Override
    protected final void onPostExecute(Object o) {
        Boolean result = (Boolean) o;
        // The dialog is closed before either outcome is handled.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (result && activity.imageView != null) {
            activity.imageView.setBitmap(activity.featheredBitmap);
            activity.imageView.invalidate();
            ObjectAnimator anim = ObjectAnimator.ofFloat(activity.imageView, View.ALPHA, 0.0f, 1.0f);
            anim.setDuration(500);
            anim.addListener(new EnableButtonsAnimatorListener(this));
            anim.start();
        } else {
            activity.finish();
        }
        super.onPostExecute(result);
    }


    @Override
    protected final void onPreExecute() {
        progressDialog = new WaitDialog(activity);
        progressDialog.show();
        super.onPreExecute();
    }
}
