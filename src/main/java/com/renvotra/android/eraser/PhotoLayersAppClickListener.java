/*
 * Sends the save screen to a store listing when clicked, by starting an ACTION_VIEW intent for a
 * market: URI with a fixed package id; the promo test checks only that URI string.
 */
package com.renvotra.android.eraser;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class PhotoLayersAppClickListener implements View.OnClickListener {

    final SaveActivity activity;

    PhotoLayersAppClickListener(SaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.renvotra.android.photolayers")));
    }
}
