/*
 * Writes the feathered bitmap as a PNG into the app's external pictures directory while a
 * WaitDialog is shown, then opens SaveActivity with the file's URI as its data. onPreExecute shows
 * the dialog on the UI thread, doInBackground writes the file, and onPostExecute dismisses the
 * dialog and navigates.
 */
package com.renvotra.android.eraser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

final class FeatherApplyTask extends AsyncTask {

    final FeatherActivity activity;
    WaitDialog progressDialog;

    FeatherApplyTask(FeatherActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        File folder = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The millisecond timestamp gives each export its own name, so earlier exports are not
        // overwritten.
        File file = new File(folder, "eraser_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            activity.featheredBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A failed write returns null, and the user then stays on this screen after the dialog
            // closes.
            return null;
        }
        return Uri.fromFile(file);
    }

    @Override
    protected final void onPostExecute(Object o) {
        // Checks isShowing before dismissing, because the dialog may already have been closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (o != null) {
            Intent intent = new Intent(activity, SaveActivity.class);
            intent.setData((Uri) o);
            activity.startActivity(intent);
        }
        super.onPostExecute(o);
    }

    @Override
    protected final void onPreExecute() {
        progressDialog = new WaitDialog(activity);
        progressDialog.show();
        super.onPreExecute();
    }
}
