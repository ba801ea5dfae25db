/*
 * Lets subclasses return to MainActivity, closing the activities stacked above an existing
 * MainActivity in the task.
 */
package com.renvotra.android.eraser;

import android.app.Activity;
import android.content.Intent;

public class BaseActivity extends Activity {

    protected final void goToMainActivity() {
        // Called from MainActivity itself, this does nothing.
        if (getClass() != MainActivity.class) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
