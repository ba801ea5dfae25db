/*
 * Shows only a spinner, and setCancelable(false) stops back from dismissing it; the tests see it
 * while the eraser loads.
 */
package com.renvotra.android.eraser;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

final class WaitDialog extends Dialog {

    WaitDialog(Activity activity) {
        super(activity);
        setContentView(new ProgressBar(activity));
        setCancelable(false);
    }
}
