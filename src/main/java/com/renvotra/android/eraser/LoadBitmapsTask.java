/*
 * Restores the eraser screen's working state off the UI thread. doInBackground decodes the base
 * image and the latest edit from stored bytes, builds the drawing bitmaps and canvases on
 * EraserActivity, seeds the undo and marker key lists when they are empty, and sizes the undo
 * limit from memory. onPreExecute shows a wait dialog. onPostExecute either hands the bitmaps to
 * the image view and fades it in, or finishes the activity on failure.
 */
package com.renvotra.android.eraser;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.view.View;

final class LoadBitmapsTask extends AsyncTask {

    final EraserActivity activity;
    /**
     * Shown in onPreExecute and dismissed in onPostExecute, both on the UI thread.
     */
    WaitDialog progressDialog;

    LoadBitmapsTask(EraserActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs on the worker thread. It returns false when a stored bitmap cannot be decoded.
     */
    private Boolean loadBitmaps() {
        long start = System.currentTimeMillis();
        // When undo history exists, its first entry becomes originalBitmap and its last entry is
        // drawn into bitmap.
        if (activity.undoKeys.size() > 0) {
            String firstKey = (String) activity.undoKeys.get(0);
            byte[] bytes = BitmapStorage.readBytes(activity, firstKey);
            Bitmap eraseBitmap = BitmapStorage.decodeBitmap(bytes);
            if (eraseBitmap == null) {
                return false;
            }
            activity.bitmapCache.put(firstKey, eraseBitmap);
            activity.originalBitmap = eraseBitmap;
            activity.bitmapWidth = activity.originalBitmap.getWidth();
            activity.bitmapHeight = activity.originalBitmap.getHeight();

            String lastKey = (String) activity.undoKeys.get(activity.undoKeys.size() - 1);
            byte[] lastBytes = BitmapStorage.readBytes(activity, lastKey);
            Bitmap lastBitmap = BitmapStorage.decodeBitmap(lastBytes);
            if (lastBitmap == null) {
                return false;
            }
            activity.bitmapCache.put(lastKey, lastBitmap);
            // A new mutable bitmap holds the latest edit, so drawing on canvas leaves both the
            // cached entry and originalBitmap unchanged.
            activity.bitmap = Bitmap.createBitmap(activity.bitmapWidth, activity.bitmapHeight, Bitmap.Config.ARGB_8888);
            activity.canvas = new Canvas(activity.bitmap);
            activity.canvas.drawBitmap(lastBitmap, 0, 0, null);
        } else {
            // With no history, the cropped image is the starting point. It becomes undo entry 0
            // under its fixed name, and the trimming in SaveBitmapTask never removes index 0.
            byte[] bytes = BitmapStorage.readBytes(activity, "cropped.bitmapbytes");
            Bitmap eraseBitmap = BitmapStorage.decodeBitmap(bytes);
            if (eraseBitmap == null) {
                return false;
            }
            activity.originalBitmap = eraseBitmap;
            activity.bitmapWidth = activity.originalBitmap.getWidth();
            activity.bitmapHeight = activity.originalBitmap.getHeight();

            activity.bitmap = Bitmap.createBitmap(activity.bitmapWidth, activity.bitmapHeight, Bitmap.Config.ARGB_8888);
            activity.canvas = new Canvas(activity.bitmap);
            activity.canvas.drawBitmap(activity.originalBitmap, 0, 0, null);

            String initialKey = "cropped.bitmapbytes";
            activity.undoKeys.add(0, initialKey);
            activity.bitmapCache.put(initialKey, eraseBitmap);
        }

        // Freshly created ARGB_8888 bitmaps start fully transparent, so both layers begin empty.
        activity.workBitmap = Bitmap.createBitmap(activity.bitmapWidth, activity.bitmapHeight, Bitmap.Config.ARGB_8888);
        activity.workCanvas = new Canvas(activity.workBitmap);

        activity.markerBitmap = Bitmap.createBitmap(activity.bitmapWidth, activity.bitmapHeight, Bitmap.Config.ARGB_8888);
        activity.markerCanvas = new Canvas(activity.markerBitmap);
        // Restores the marker state from the first marker key. Otherwise a copy of the empty layer
        // is cached and written under a new key, so the marker list has a base entry.
        if (activity.markerKeys.size() > 0) {
            String initialKey = (String) activity.markerKeys.get(0);
            byte[] initialBytes = BitmapStorage.readBytes(activity, initialKey);
            Bitmap initialBitmap = BitmapStorage.decodeBitmap(initialBytes);
            if (initialBitmap == null) {
                return false;
            }
            activity.bitmapCache.put(initialKey, initialBitmap);
            activity.markerCanvas.drawBitmap(initialBitmap, 0, 0, null);
        } else {
            Bitmap initialBitmap = activity.markerBitmap.copy(Bitmap.Config.ARGB_8888, true);
            String initialKey = BitmapStorage.newKey();
            activity.bitmapCache.put(initialKey, initialBitmap);
            activity.markerKeys.add(0, initialKey);
            byte[] initialBytes = BitmapStorage.encodeBitmap(initialBitmap);
            BitmapStorage.writeBytes(activity, initialKey, initialBytes);
        }

        // The extractor tool gets its own mutable copy of the current image, prepared before the
        // UI shows it.
        if (activity.selectedToolId == R.id.eraserExtractorButton) {
            activity.extractorBitmap = activity.bitmap.copy(Bitmap.Config.ARGB_8888, true);
            activity.prepareExtractor();
        }

        // Undo/redo depth scales with available memory relative to the bitmap size (in KB).
        long eraserBitmapSize = Math.max(activity.originalBitmap.getByteCount() / 1024L, 1L);
        long memoryClass = BitmapStorage.getMemorySizeKb(activity);
        // The max of 1 KB above keeps this division from dividing by zero. Example: a 1000 x 1000
        // ARGB_8888 image is 4,000,000 bytes, or 3906 KB. With 262144 KB reported, 262144 / 3906 =
        // 67, and 67 / 3 = 22, which lies inside the 5 to 200 clamp.
        activity.maxUndoRedoCount = (memoryClass / eraserBitmapSize) / 3L;
        activity.maxUndoRedoCount = Math.max(activity.maxUndoRedoCount, 5L);
        activity.maxUndoRedoCount = Math.min(activity.maxUndoRedoCount, 200L);

        // Keep the wait dialog up for at least 500 ms.
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed < 500) {
            try {
                // An interrupted sleep just ends the wait early.
                Thread.sleep(500 - elapsed);
            } catch (InterruptedException e) {
                // do nothing
            }
        }
        // Every decode failure has already returned false, so this only confirms that both bitmaps
        // were built.
        return activity.originalBitmap != null && activity.bitmap != null;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return loadBitmaps();
    }

    @Override
    protected final void onPostExecute(Object o) {
        Boolean result = (Boolean) o;
        // A null imageView also counts as failure, so the activity is finished rather than left
        // half set up.
        if (result && activity.imageView != null) {
            // Refreshes the undo and redo buttons and the cursor, hands the three bitmaps to the
            // view, then re-applies the saved tool and option.
            EraserActivity.updateUndoRedoButtons(activity);
            EraserActivity.updateCursor(activity);
            activity.imageView.setBitmap(activity.bitmap);
            activity.imageView.setOriginalBitmap(activity.originalBitmap);
            activity.imageView.setMarkerBitmap(activity.markerBitmap);
            activity.imageView.invalidate();
            activity.selectTool(activity.selectedToolId, activity.selectedToolOption);
            // Back and done become clickable only when this 500 ms fade-in ends.
            ObjectAnimator anim = ObjectAnimator.ofFloat(activity.imageView, View.ALPHA, 0.0f, 1.0f);
            anim.setDuration(500);
            anim.addListener(new EnableViewsAnimatorListener(this));
            anim.start();
        } else {
            activity.finish();
        }
        // Dismissed in both outcomes, including after finish() on failure.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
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
