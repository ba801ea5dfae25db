/*
 * Opens the system content picker for any image type and expects a result under
 * MainActivity.REQUEST_PICK_IMAGE. MainActivity.onActivityResult checks that code before it
 * decodes the chosen image.
 */
package com.renvotra.android.eraser;

import android.content.Intent;
import android.view.View;

final class ChoosePhotoClickListener implements View.OnClickListener {

    final MainActivity activity;

    ChoosePhotoClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, MainActivity.REQUEST_PICK_IMAGE);
    }
}
