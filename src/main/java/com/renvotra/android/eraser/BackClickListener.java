/*
 * Click handler that ends the activity it was built with by calling finish().
 */
package com.renvotra.android.eraser;

import android.app.Activity;
import android.view.View;

final class BackClickListener implements View.OnClickListener {

    final Activity activity;

    BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
