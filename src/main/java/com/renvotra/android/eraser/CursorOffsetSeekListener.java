/*
 * Passes the seek bar's progress straight to the eraser view as the cursor offset in dip and
 * redraws it, for user and programmatic changes alike. The start and stop tracking callbacks do
 * nothing.
 */
package com.renvotra.android.eraser;

import android.widget.SeekBar;

final class CursorOffsetSeekListener implements SeekBar.OnSeekBarChangeListener {

    final EraserActivity activity;

    CursorOffsetSeekListener(EraserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.imageView.setCursorOffsetDip(progress);
        activity.imageView.invalidate();
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {

    }
}
