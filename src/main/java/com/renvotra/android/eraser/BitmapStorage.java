/*
 * Stores bitmaps as PNG byte files in the app's private files directory under string keys, and
 * offers helpers to encode, decode and create fresh keys. Read and write swallow IO errors: a
 * failed read returns null and decodeBitmap passes that null through, so a missing or unreadable
 * file yields a null bitmap rather than an exception.
 */
package com.renvotra.android.eraser;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

final class BitmapStorage {

    static byte[] readBytes(Context context, String key) {
        File file = new File(context.getFilesDir(), key);
        if (!file.exists()) {
            return null;
        }
        // The file length is cast to int so that the whole file is read into one array by a single
        // readFully call.
        byte[] bytes = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(bytes);
            return bytes;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * MODE_PRIVATE replaces any existing file for the key; a failed write is dropped without any
     * signal to the caller.
     */
    static void writeBytes(Context context, String key, byte[] bytes) {
        try (FileOutputStream out = context.openFileOutput(key, Context.MODE_PRIVATE)) {
            out.write(bytes);
        } catch (IOException e) {
            // do nothing
        }
    }

    static void deleteBytes(Context context, String key) {
        context.deleteFile(key);
    }

    static byte[] encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG keeps the alpha channel that erasing produces; the quality value 100 has no effect
        // on this lossless format.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static Bitmap decodeBitmap(byte[] bytes) {
        return (bytes == null) ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    static String newKey() {
        // A random UUID gives every saved state its own key, so states never overwrite one
        // another.
        return UUID.randomUUID() + ".bitmapbytes";
    }

    static long getMemorySizeKb(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getMemoryClass is in megabytes, so multiplying by 1024 gives kilobytes; the long literal
        // keeps the product in long arithmetic.
        return manager.getMemoryClass() * 1024L;
    }

    static boolean isValidData(String dataUri) {
        // Treats the string as a URI and accepts it only when its path names an existing regular
        // file; a null string or a URI without a path fails.
        String path = (dataUri == null) ? null : Uri.parse(dataUri).getPath();
        return path != null && new File(path).isFile();
    }
}
