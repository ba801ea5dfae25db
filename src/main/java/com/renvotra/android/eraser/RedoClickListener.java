/*
 * Moves the newest redo key back onto the undo list and shows the state that key names, so the
 * shown state is the one on top of undoKeys.
 */
package com.renvotra.android.eraser;

import android.view.View;

final class RedoClickListener implements View.OnClickListener {

    final EraserActivity activity;

    RedoClickListener(EraserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // An empty redo list makes the click do nothing, so no key is moved and nothing is shown.
        if (activity.redoKeys.size() > 0) {
            activity.undoKeys.add(activity.redoKeys.remove(activity.redoKeys.size() - 1));
            activity.showState((String) activity.undoKeys.get(activity.undoKeys.size() - 1));
        }
    }
}
