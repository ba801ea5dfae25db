/*
 * Each instance is bound to one feather level. Clicking a button that is not yet selected stores
 * that level, updates the level buttons and recomputes the feather in the background.
 */
package com.renvotra.android.eraser;

import android.view.View;

final class FeatherModeClickListener implements View.OnClickListener {

    final FeatherActivity activity;
    final int value;

    FeatherModeClickListener(FeatherActivity activity, int value) {
        this.activity = activity;
        this.value = value;
    }

    @Override
    public final void onClick(View v) {
        if (!v.isSelected()) {
            activity.featherLevel = value;
            activity.updateLevelButtons();
            new RefreshFeatherTask(activity).execute();
        }
    }
}
