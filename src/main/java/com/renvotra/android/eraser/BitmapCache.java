/*
 * An LruCache of bitmaps that counts each entry by its byte count, so maxSize is a limit in bytes,
 * not in entries.
 */
package com.renvotra.android.eraser;

import android.graphics.Bitmap;
import android.util.LruCache;

final class BitmapCache extends LruCache {

    final EraserActivity activity;

    BitmapCache(EraserActivity activity, int maxSize) {
        super(maxSize);
        this.activity = activity;
    }

    @Override
    protected final int sizeOf(Object key, Object value) {
        return ((Bitmap) value).getByteCount();
    }
}
