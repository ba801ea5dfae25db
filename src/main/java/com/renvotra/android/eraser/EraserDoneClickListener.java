/*
 * Saves the edited bitmap as PNG under the fixed key erased.bitmapbytes and then opens
 * FeatherActivity. The write finishes on the UI thread before startActivity is called.
 */
package com.renvotra.android.eraser;

import android.content.Intent;
import android.view.View;

final class EraserDoneClickListener implements View.OnClickListener {

    final EraserActivity activity;

    EraserDoneClickListener(EraserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        BitmapStorage.writeBytes(activity, "erased.bitmapbytes", BitmapStorage.encodeBitmap(activity.bitmap));
        activity.startActivity(new Intent(activity, FeatherActivity.class));
    }
}
