/*
 * Returns the display width and height in pixels from the resources' DisplayMetrics, as the x and
 * y of a Point.
 */
package com.renvotra.android.eraser;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

final class DisplayUtils {

    static Point getDisplaySize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
