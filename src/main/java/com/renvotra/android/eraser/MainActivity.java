/*
 * Start screen that, after a check through PLsGPSCheckActivity, offers choosing a photo and
 * reporting a problem. The picked image comes back in onActivityResult, where it is decoded and
 * stored as PNG under the fixed key cropped.bitmapbytes before EraserActivity is started.
 */
package com.renvotra.android.eraser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;

public class MainActivity extends BaseActivity {

    static final int REQUEST_PICK_IMAGE = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When redirectIfServicesUnavailable returns true, the layout and listeners are never set
        // up.
        if (PLsGPSCheckActivity.redirectIfServicesUnavailable(this)) {
            return;
        }
        setContentView(R.layout.activity_main);
        findViewById(R.id.mainChooseButton).setOnClickListener(new ChoosePhotoClickListener(this));
        findViewById(R.id.mainReportButton).setOnClickListener(new ReportProblemClickListener(this));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, cancelled picks and results without a content URI.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Bitmap bitmap = null;
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            // decodeStream returns null for data it cannot decode; that case, like a failure to
            // open the stream, starts nothing.
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // do nothing
        }
        if (bitmap != null) {
            // The write finishes before EraserActivity is started, so the file exists by the time
            // the next screen starts.
            BitmapStorage.writeBytes(this, "cropped.bitmapbytes", BitmapStorage.encodeBitmap(bitmap));
            startActivity(new Intent(this, EraserActivity.class));
        }
    }
}
