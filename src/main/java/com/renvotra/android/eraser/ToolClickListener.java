/*
 * Selects the clicked tool by its view id with option 0, except that clicking the extractor while
 * it is already selected flips the current option.
 */
package com.renvotra.android.eraser;

import android.view.View;

final class ToolClickListener implements View.OnClickListener {

    final EraserActivity activity;

    ToolClickListener(EraserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        int option = 0;
        if (v.getId() == R.id.eraserExtractorButton && activity.selectedToolId == R.id.eraserExtractorButton) {
            // 1 - option turns 0 into 1 and 1 into 0, so repeated clicks on the extractor toggle
            // between its two modes.
            option = 1 - activity.selectedToolOption;
        }
        activity.selectTool(v.getId(), option);
    }
}
