/*
 * Routes one seek bar to two EraserActivity settings: the threshold while the threshold button is
 * selected, otherwise the brush size.
 */
package com.renvotra.android.eraser;

import android.widget.SeekBar;

final class CursorRadiusSeekListener implements SeekBar.OnSeekBarChangeListener {

    final EraserActivity activity;

    CursorRadiusSeekListener(EraserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.prepareBrushChange();
        if (activity.thresholdButton.isSelected()) {
            activity.threshold = progress;
        } else {
            activity.brushSize = progress;
            // The cursor radius is half the brush size, so progress 30 gives a 15 dip radius.
            activity.imageView.setCursorRadiusDip(activity.brushSize / 2.0);
        }
        activity.imageView.invalidate();
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // The threshold is applied only when the drag ends. If an earlier threshold result is
        // still pending, it is undone first, so the new threshold starts from the state before it.
        if (activity.thresholdButton.isSelected()) {
            if (activity.thresholdPending) {
                EraserActivity.undo(activity);
            }
            activity.applyThreshold();
        }
    }
}
