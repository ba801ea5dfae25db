/*
 * On a worker thread, writes one edited bitmap to storage under the given key, deletes every redo
 * entry and trims the undo history to the limit. Afterwards it refreshes the undo and redo
 * buttons.
 */
package com.renvotra.android.eraser;

import android.graphics.Bitmap;
import android.os.AsyncTask;

final class SaveBitmapTask extends AsyncTask {

    final EraserActivity activity;
    final Bitmap bitmap;
    final String path;

    SaveBitmapTask(EraserActivity activity, Bitmap bitmap, String path) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.path = path;
    }


    @Override
    protected final Object doInBackground(Object[] params) {
        byte[] bytes = BitmapStorage.encodeBitmap(bitmap);
        BitmapStorage.writeBytes(activity, path, bytes);
        // A new edit leaves nothing to redo, so every redo file is deleted along with its key.
        while (activity.redoKeys.size() > 0) {
            BitmapStorage.deleteBytes(activity, (String) activity.redoKeys.get(0));
            activity.redoKeys.remove(0);
        }
        // Trim the undo history from its oldest entry after the first one, which is kept.
        while (activity.undoKeys.size() > activity.maxUndoRedoCount && activity.undoKeys.size() > 3) {
            // Index 0 is never removed and at least three entries remain. With a limit of 5 and 7
            // entries, index 1 is removed twice, leaving 5.
            BitmapStorage.deleteBytes(activity, (String) activity.undoKeys.get(1));
            activity.undoKeys.remove(1);
        }
        return null;
    }


    @Override
    protected final void onPostExecute(Object o) {
        EraserActivity.updateUndoRedoButtons(activity);
        super.onPostExecute(o);
    }
}
