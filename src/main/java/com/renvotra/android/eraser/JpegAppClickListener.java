/*
 * Opens the store details page of another package by sending an ACTION_VIEW intent with a market
 * scheme URI; the click does nothing else.
 */
package com.renvotra.android.eraser;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class JpegAppClickListener implements View.OnClickListener {

    final SaveActivity activity;

    JpegAppClickListener(SaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.renvotra.android.jpeg")));
    }
}
