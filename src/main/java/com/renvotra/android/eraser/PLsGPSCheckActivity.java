/*
 * Gates the app on Google Play services. Another activity can call redirectIfServicesUnavailable
 * to hand off to this screen when the check fails. This screen re-checks on every resume and, once
 * services are available, starts MainActivity as a fresh launcher start. Until then it shows the
 * library's error dialog, which touch and back cannot dismiss, and drops the dialog on pause so
 * the next resume rebuilds it.
 */
package com.renvotra.android.eraser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class PLsGPSCheckActivity extends Activity {

    /**
     * Non-null only between a resume that shows a dialog and the following pause.
     */
    private Dialog dialog = null;


    /**
     * Returns true when the caller has been finished and replaced by this screen, so the caller
     * should stop its own setup. A nonzero result counts as unavailable.
     */
    public static boolean redirectIfServicesUnavailable(Activity self) {
        int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(self);
        if (result != ConnectionResult.SUCCESS) {
            self.startActivity(new Intent(self, PLsGPSCheckActivity.class));
            self.finish();
            return true;
        }
        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A black window background sits behind the error dialog.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (result == ConnectionResult.SUCCESS) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else {
            // Uses request code 0. If the library offers no dialog for this result, the screen
            // simply finishes.
            dialog = GooglePlayServicesUtil.getErrorDialog(result, this, 0);
            if (dialog != null) {
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            } else {
                finish();
            }
        }
    }
}
