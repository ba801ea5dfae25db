/*
 * Feathering screen that softens the edges of the erased image by lowering alpha near transparent
 * areas, with three strengths to choose from. The buttons forward to listener objects, and
 * LoadErasedBitmapTask is started with the back and apply buttons. sourceBitmap and
 * featheredBitmap are not assigned in this class and must be set before applyFeather runs.
 * applyFeather reads sourceBitmap and writes featheredBitmap, so each call starts again from the
 * unfeathered image.
 */
package com.renvotra.android.eraser;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;

public class FeatherActivity extends BaseActivity {

    EraserImageView imageView;
    Button toggleButton;
    Button[] levelButtons;

    Bitmap sourceBitmap;
    Bitmap featheredBitmap;
    /**
     * featherLevel indexes levelButtons from 0 to 2 and multiplies the blur radius; level 0 gives
     * radius 0, which leaves every pixel unchanged.
     */
    int featherLevel = 1;
    boolean toggleState;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feather);

        imageView = (EraserImageView) findViewById(R.id.featherImageView);
        imageView.setOnTouchListener(new FeatherTouchListener(this));

        Button backButton = (Button) findViewById(R.id.featherBackButton);
        backButton.setOnClickListener(new FinishClickListener(this));
        // Back and apply start unclickable and are passed to the loading task together with the
        // activity.
        backButton.setClickable(false);
        Button applyButton = (Button) findViewById(R.id.featherApplyButton);
        applyButton.setOnClickListener(new ApplyFeatherClickListener(this));
        applyButton.setClickable(false);

        findViewById(R.id.featherHelpButton).setOnClickListener(new ShowHelpClickListener(this));
        toggleButton = (Button) findViewById(R.id.featherToggleButton);
        toggleButton.setOnClickListener(new ToggleFeatherClickListener(this));

        levelButtons = new Button[] {(Button) findViewById(R.id.featherLevel0Button),
                (Button) findViewById(R.id.featherLevel1Button), (Button) findViewById(R.id.featherLevel2Button)};
        for (int level = 0; level < levelButtons.length; level++) {
            // Each level listener receives its button's index, the same position that
            // updateLevelButtons compares with featherLevel.
            levelButtons[level].setOnClickListener(new FeatherModeClickListener(this, level));
        }

        updateLevelButtons();
        updateToggleViews();
        new LoadErasedBitmapTask(this, backButton, applyButton).execute();
    }


    // Lowers each pixel's alpha to the mean alpha of the box around it.
    void applyFeather() {
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();
        // The radius grows with the shorter side, one step per 100 pixels and at least 1; a
        // 1200x800 image at level 2 gets 2 * 8 = 16, which is a 33x33 box.
        int radius = featherLevel * Math.max(1, Math.min(width, height) / 100);
        int[] pixels = new int[width * height];
        sourceBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Builds a summed-area table of alpha with an extra zero row and column, so entry (y+1,
        // x+1) holds the total alpha above and left of (x, y) inclusive. Longs are needed because
        // 255 times more than about 8.4 million pixels exceeds the int range.
        long[] sums = new long[(width + 1) * (height + 1)];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                sums[(y + 1) * (width + 1) + x + 1] = Color.alpha(pixels[y * width + x])
                        + sums[y * (width + 1) + x + 1] + sums[(y + 1) * (width + 1) + x] - sums[y * (width + 1) + x];
            }
        }
        for (int y = 0; y < height; y++) {
            // Box bounds are clamped at the image edges and are exclusive at the bottom and right,
            // so edge pixels average over a smaller box.
            int top = Math.max(0, y - radius);
            int bottom = Math.min(height, y + radius + 1);
            for (int x = 0; x < width; x++) {
                int left = Math.max(0, x - radius);
                int right = Math.min(width, x + radius + 1);
                // Four table lookups give the box total, so each pixel costs the same whatever the
                // radius.
                long sum = sums[bottom * (width + 1) + right] - sums[top * (width + 1) + right]
                        - sums[bottom * (width + 1) + left] + sums[top * (width + 1) + left];
                // The divisor is the clamped box area, which is never 0 because every box contains
                // the pixel itself.
                int mean = (int) (sum / ((bottom - top) * (right - left)));
                int pixel = pixels[y * width + x];
                // Alpha only ever decreases, so fully opaque areas far from transparency stay
                // opaque and only edges fade; the RGB bits are kept unchanged.
                if (mean < Color.alpha(pixel)) {
                    pixels[y * width + x] = (mean << 24) | (pixel & 0x00FFFFFF);
                }
            }
        }
        // featheredBitmap must be mutable and the same size as sourceBitmap for this write to
        // succeed.
        featheredBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }


    void updateLevelButtons() {
        for (int level = 0; level < levelButtons.length; level++) {
            levelButtons[level].setSelected(level == featherLevel);
        }
    }


    void updateToggleViews() {
        toggleButton.setSelected(toggleState);
        imageView.setBackgroundColor(toggleState ? Color.DKGRAY : Color.LTGRAY);
    }
}
