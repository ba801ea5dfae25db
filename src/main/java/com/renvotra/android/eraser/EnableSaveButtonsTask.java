/*
 * Decodes the image file named by the activity's dataUri on a background thread. It then fades the
 * image into the activity's view and makes the back and done buttons clickable only once the fade
 * ends. The task also serves as the fade's end action through Runnable.
 */
package com.renvotra.android.eraser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Button;

final class EnableSaveButtonsTask extends AsyncTask implements Runnable {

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
        // An invalid dataUri yields null, and so can an undecodable file; onPostExecute treats
        // null as nothing to show.
        if (!BitmapStorage.isValidData(activity.dataUri)) {
            return null;
        }
        return BitmapFactory.decodeFile(Uri.parse(activity.dataUri).getPath());
    }

    @Override
    protected final void onPostExecute(Object o) {
        if (o != null) {
            activity.imageView.setBitmap((Bitmap) o);
            // Starting at alpha 0 makes the 500 ms animation fade the image in;
            // withEndAction(this) calls run() when it finishes.
            activity.imageView.setAlpha(0.0f);
            activity.imageView.animate().alpha(1.0f).setDuration(500).withEndAction(this);
        }
        super.onPostExecute(o);
    }

    @Override
    public final void run() {
        backButton.setClickable(true);
        doneButton.setClickable(true);
    }
}
