/*
 * Custom view that draws an image fitted and centred in its bounds, with user zoom and pan. It can
 * also draw a faint underlay of the original, a half-transparent marker layer on top, and a red
 * circular cursor. getImageMatrix is the single mapping from bitmap to view coordinates: onDraw
 * draws with it, and the cursor methods invert it to turn a touch point and a dip radius into
 * bitmap units. handleTouch pans on drags and zooms on pinches.
 */
package com.renvotra.android.eraser;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class EraserImageView extends View {

    Bitmap bitmap;
    Bitmap originalBitmap;
    Bitmap markerBitmap;
    /**
     * scale multiplies the fit-to-view scale, so 1.0 means exactly fitted; offsetX and offsetY
     * shift the image from its centred position in view pixels.
     */
    float scale = 1.0f;
    float offsetX;
    float offsetY;
    /**
     * Cursor radius and upward offset are kept in dip and converted with the display density when
     * used; cursorX and cursorY are the raw touch point in view pixels.
     */
    double cursorRadiusDip;
    int cursorOffsetDip;
    boolean cursorVisible;
    float cursorX;
    float cursorY;

    final Paint originalPaint = new Paint();
    final Paint markerPaint = new Paint();
    final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Values from the previous touch event, compared with the next event to get pan and pinch
     * changes.
     */
    int touchCount;
    float touchX;
    float touchY;
    float touchDistance;

    public EraserImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Alpha 48 of 255 keeps the original underlay faint, and 128 draws marker strokes at about
        // half opacity.
        originalPaint.setAlpha(48);
        markerPaint.setAlpha(128);
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setStrokeWidth(2.0f);
        cursorPaint.setColor(Color.RED);
    }

    void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    void setOriginalBitmap(Bitmap originalBitmap) {
        this.originalBitmap = originalBitmap;
    }

    void setMarkerBitmap(Bitmap markerBitmap) {
        this.markerBitmap = markerBitmap;
    }

    void setScale(float scale) {
        this.scale = scale;
    }

    void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    void setCursorRadiusDip(double cursorRadiusDip) {
        this.cursorRadiusDip = cursorRadiusDip;
    }

    void setCursorOffsetDip(int cursorOffsetDip) {
        this.cursorOffsetDip = cursorOffsetDip;
    }

    void setCursor(boolean visible, float x, float y) {
        cursorVisible = visible;
        cursorX = x;
        cursorY = y;
    }

    PointF getCursorBitmapPoint() {
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        // The cursor circle sits cursorOffsetDip above the finger, so the point is raised by that
        // offset in pixels before mapping back through the inverse matrix; 20 dip at density 2
        // raises it by 40 px.
        float[] point = {cursorX, cursorY - cursorOffsetDip * getResources().getDisplayMetrics().density};
        inverse.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    float getCursorBitmapRadius() {
        // Converts the on-screen radius to bitmap pixels by dividing by the uniform matrix scale
        // that mapRadius(1) returns. For example, 15 dip at density 2 is 30 px, and at scale 0.5
        // that covers 60 bitmap pixels.
        return (float) (cursorRadiusDip * getResources().getDisplayMetrics().density) / getImageMatrix().mapRadius(1.0f);
    }

    Matrix getImageMatrix() {
        Matrix matrix = new Matrix();
        // Without a bitmap or before layout gives the view a size, the identity matrix is
        // returned.
        if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
            // Uses the smaller of the two size ratios so the whole bitmap fits, then applies the
            // user zoom; a 2000x1000 bitmap in a 1000x1000 view gives min(0.5, 1.0) = 0.5.
            float fitted = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight()) * scale;
            matrix.setScale(fitted, fitted);
            // Centres the scaled bitmap and then adds the pan offsets; in the example above, the
            // 1000x500 image gets a 250 px margin at the top and the bottom.
            matrix.postTranslate((getWidth() - bitmap.getWidth() * fitted) / 2.0f + offsetX,
                    (getHeight() - bitmap.getHeight() * fitted) / 2.0f + offsetY);
        }
        return matrix;
    }

    boolean handleTouch(MotionEvent event) {
        int count = event.getPointerCount();
        float x = event.getX(0);
        float y = event.getY(0);
        float distance = 0.0f;
        // With two or more pointers, the first two define the gesture: their midpoint replaces the
        // touch point and their distance measures the pinch.
        if (count > 1) {
            x = (x + event.getX(1)) / 2.0f;
            y = (y + event.getY(1)) / 2.0f;
            distance = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
        }
        int action = event.getActionMasked();
        // Changes are applied only when the pointer count has not changed since the last event.
        // Adding or lifting a finger makes the tracked point jump, and this check keeps that jump
        // from moving the image.
        if (action == MotionEvent.ACTION_MOVE && count == touchCount) {
            offsetX += x - touchX;
            offsetY += y - touchY;
            if (count > 1 && touchDistance > 0.0f) {
                float factor = distance / touchDistance;
                // Zooms about the pinch midpoint by scaling the image centre's distance from it by
                // the same factor as the finger spread, so the content under the fingers stays in
                // place; a spread going from 100 to 150 gives a factor of 1.5.
                offsetX = x + (getWidth() / 2.0f + offsetX - x) * factor - getWidth() / 2.0f;
                offsetY = y + (getHeight() / 2.0f + offsetY - y) * factor - getHeight() / 2.0f;
                scale *= factor;
            }
            invalidate();
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scale < 1.0f) {
            ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(
                    PropertyValuesHolder.ofFloat("scale", scale, 1.0f),
                    PropertyValuesHolder.ofFloat("offsetX", offsetX, 0.0f),
                    PropertyValuesHolder.ofFloat("offsetY", offsetY, 0.0f));
            animator.addUpdateListener(new ScaleOffsetUpdateListener(this));
            animator.setDuration(300);
            animator.start();
        }
        // Recorded for every event, including down and up, so the next move is compared with the
        // latest touch.
        touchCount = count;
        touchX = x;
        touchY = y;
        touchDistance = distance;
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        Matrix matrix = getImageMatrix();
        // All layers use the same matrix and are drawn bottom to top: faint original, edited
        // image, then markers, so erased areas show the original faintly.
        if (originalBitmap != null) {
            canvas.drawBitmap(originalBitmap, matrix, originalPaint);
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (markerBitmap != null) {
            canvas.drawBitmap(markerBitmap, matrix, markerPaint);
        }
        if (cursorVisible) {
            float density = getResources().getDisplayMetrics().density;
            // The cursor is drawn in view coordinates, not through the matrix, so it keeps its dip
            // size at any zoom.
            canvas.drawCircle(cursorX, cursorY - cursorOffsetDip * density, (float) (cursorRadiusDip * density), cursorPaint);
        }
    }
}
