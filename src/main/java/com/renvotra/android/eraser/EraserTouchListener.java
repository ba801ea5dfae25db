/*
 * Touch handler for the eraser screen. Multi-finger gestures go to the view's zoom and pan, and
 * single-finger input goes to the selected tool. Strokes are drawn in bitmap coordinates as line
 * segments between successive touch points; lastPoint marks a stroke in progress. finishStroke
 * ends the stroke, stores the marker layer when the extractor is active, and records one undo
 * state per stroke.
 */
package com.renvotra.android.eraser;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

final class EraserTouchListener implements View.OnTouchListener {

    final EraserActivity activity;
    boolean zooming;
    PointF lastPoint;

    EraserTouchListener(EraserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        // zooming is cleared only when a new gesture starts, so once a second finger appears the
        // rest of the gesture stays in zoom mode, even after going back to one finger.
        if (action == MotionEvent.ACTION_DOWN) {
            zooming = false;
        }
        if (event.getPointerCount() > 1 || zooming) {
            zooming = true;
            // Ends any stroke in progress before zooming, so its undo state is recorded and the
            // next drawing starts a new line instead of joining across the jump.
            finishStroke();
            activity.imageView.setCursor(false, 0.0f, 0.0f);
            return activity.imageView.handleTouch(event);
        }
        if (activity.bitmap == null) {
            return true;
        }
        boolean up = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        // The cursor hides on release, and tools act on the point under the raised cursor rather
        // than under the finger.
        activity.imageView.setCursor(!up, event.getX(), event.getY());
        PointF point = activity.imageView.getCursorBitmapPoint();
        if (activity.selectedToolId == R.id.eraserThresholdButton) {
            // The threshold tool acts only when the finger lifts inside the bitmap bounds, and it
            // samples the color at the truncated cursor point.
            if (action == MotionEvent.ACTION_UP && new RectF(0, 0, activity.bitmapWidth, activity.bitmapHeight).contains(point.x, point.y)) {
                activity.thresholdPoint = new Point((int) point.x, (int) point.y);
                activity.thresholdPending = false;
                activity.applyThreshold();
            }
        } else if (up) {
            finishStroke();
        } else {
            drawStroke(point);
        }
        activity.imageView.invalidate();
        return true;
    }

    void drawStroke(PointF point) {
        boolean extractor = activity.selectedToolId == R.id.eraserExtractorButton;
        // The stroke width is twice the cursor radius in bitmap pixels, so the line matches the
        // circle shown at the current zoom.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(activity.imageView.getCursorBitmapRadius() * 2.0f);
        // Extractor option 0 paints opaque green marks; every other case clears pixels, on the
        // marker layer for the extractor and on the edited image otherwise.
        if (extractor && activity.selectedToolOption == 0) {
            paint.setColor(Color.GREEN);
        } else {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        Canvas canvas = extractor ? activity.markerCanvas : activity.canvas;
        // A stroke's first point draws a zero-length line, which the round cap shows as a dot.
        PointF from = (lastPoint == null) ? point : lastPoint;
        canvas.drawLine(from.x, from.y, point.x, point.y, paint);
        lastPoint = point;
    }

    void finishStroke() {
        // Returns when no stroke is in progress, so the calls on every release and zoom add no
        // empty undo states.
        if (lastPoint == null) {
            return;
        }
        lastPoint = null;
        if (activity.selectedToolId == R.id.eraserExtractorButton) {
            // Saves the marker layer under the first marker key, then rebuilds the image from the
            // marks before the undo state is taken, so that state includes the extraction.
            BitmapStorage.writeBytes(activity, (String) activity.markerKeys.get(0), BitmapStorage.encodeBitmap(activity.markerBitmap));
            activity.prepareExtractor();
        }
        activity.saveUndoState();
    }
}
