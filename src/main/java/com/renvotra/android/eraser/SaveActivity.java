/*
 * The save screen reads the image's data URI from the launching intent and wires the back, done
 * and help buttons. It offers install buttons for two related packages and starts
 * EnableSaveButtonsTask with the back and done buttons, which start unclickable. It also creates a
 * banner ad and an interstitial and pauses, resumes and destroys them along with the activity
 * lifecycle. onStart finishes the screen when the data URI is not valid.
 */
package com.renvotra.android.eraser;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class SaveActivity extends BaseActivity {

    /**
     * Null until onCreate reads it. onStart runs after onCreate and checks it, so a missing or
     * invalid URI closes the screen.
     */
    String dataUri = null;
    EraserImageView imageView;

    AdView adView;
    InterstitialAd interstitialAd;


    // Shows the interstitial if it is ready, otherwise returns to the main screen.
    static void showInterstitialOrGoToMainActivity(SaveActivity activity) {
        if (activity.interstitialAd != null && activity.interstitialAd.isLoaded()) {
            activity.interstitialAd.show();
        } else {
            activity.goToMainActivity();
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_save);

        dataUri = getIntent().getDataString();

        Button titleAndBackButton = (Button) findViewById(R.id.saveTitleAndBackButton);
        Button doneButton = (Button) findViewById(R.id.saveDoneButton);
        Button helpButton = (Button) findViewById(R.id.saveHelpButton);

        titleAndBackButton.setOnClickListener(new BackClickListener(this));
        // Back and done start unclickable, and both are handed to EnableSaveButtonsTask below.
        titleAndBackButton.setClickable(false);

        doneButton.setOnClickListener(new DoneClickListener(this));
        doneButton.setClickable(false);

        helpButton.setOnClickListener(new SaveHelpClickListener(this));

        Button appJpegButton = (Button) findViewById(R.id.saveAppJpegButton);
        Button appPhotoLayersButton = (Button) findViewById(R.id.saveAppPhotoLayersButton);

        // Both install buttons are hidden by default. Each is shown, with its own click listener,
        // only on API 19 or later and only when its package is not installed.
        appJpegButton.setVisibility(View.GONE);
        appPhotoLayersButton.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= 19) {
            if (!PackageUtils.isPackageInstalled(this, "com.renvotra.android.jpeg")) {
                appJpegButton.setVisibility(View.VISIBLE);
                appJpegButton.setOnClickListener(new JpegAppClickListener(this));
            }
            if (!PackageUtils.isPackageInstalled(this, "com.renvotra.android.photolayers")) {
                appPhotoLayersButton.setVisibility(View.VISIBLE);
                appPhotoLayersButton.setOnClickListener(new PhotoLayersAppClickListener(this));
            }
        }

        imageView = (EraserImageView) findViewById(R.id.saveImageView);
        imageView.setOnTouchListener(new ImageTouchListener(this));

        new EnableSaveButtonsTask(this, titleAndBackButton, doneButton).execute();

        adView = AdHelper.createAdView(this, "ca-app-pub-0000000000000000/0000000000", R.id.saveFrameLayoutForAdView);

        interstitialAd = AdHelper.createInterstitialAd(this);
        // The listener is attached right after creation, so the interstitial's ad events reach
        // this activity.
        interstitialAd.setAdListener(new InterstitialAdListener(this));
    }


    @Override
    protected void onDestroy() {
        AdHelper.destroyAdView(adView);
        AdHelper.destroyInterstitialAd(interstitialAd);
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        AdHelper.pauseAdView(adView);
        super.onPause();
    }


    @Override
    protected void onResume() {
        AdHelper.resumeAdView(adView);
        super.onResume();
    }


    @Override
    protected void onStart() {
        // finish() only schedules the close, so super.onStart() must still be called, as the
        // platform requires in lifecycle overrides.
        if (!BitmapStorage.isValidData(dataUri)) {
            finish();
        }
        super.onStart();
    }
}
