/*
 * Recomputes the feather on the worker thread behind a wait dialog, then redraws the feather
 * screen's image view on the UI thread and closes the dialog. It returns no result, and the redraw
 * is skipped when the image view is null.
 */
package com.renvotra.android.eraser;

import android.os.AsyncTask;

final class RefreshFeatherTask extends AsyncTask {

    final FeatherActivity activity;
    WaitDialog progressDialog;

    RefreshFeatherTask(FeatherActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        activity.applyFeather();
        return null;
    }

    @Override
    protected final void onPostExecute(Object o) {
        if (activity.imageView != null) {
            activity.imageView.invalidate();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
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
