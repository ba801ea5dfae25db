package com.renvotra.android.eraser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/** Drives the app's screens from its launcher activity on, as a user would. */
final class Screens {

    static void installPackage(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The launcher activity with Play services there, tasks run at once. */
    static MainActivity startMain() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        installPackage("com.google.android.gms");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs what is posted, the 500 ms fade-ins included. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    static Uri writePng(Bitmap bitmap) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Picks the file at uri on the main screen; returns the activity that opens, or null. */
    static Intent pick(MainActivity main, Uri uri) {
        main.findViewById(R.id.mainChooseButton).performClick();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
        return shadowOf(main).getNextStartedActivity();
    }

    static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    /** A photo: the left half red, the right half blue, a green square in the middle. */
    static Bitmap photo() {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 100; y++) {
            for (int x = 0; x < 100; x++) {
                boolean square = x >= 40 && x < 60 && y >= 40 && y < 60;
                bitmap.setPixel(x, y, square ? 0xFF00FF00 : (x < 50 ? 0xFFFF0000 : 0xFF0000FF));
            }
        }
        return bitmap;
    }

    static ActivityController<EraserActivity> startEraser() throws IOException {
        MainActivity main = startMain();
        return open(EraserActivity.class, pick(main, writePng(photo())));
    }
}
