/*
 * Hosts the photo eraser. Touches handled by EraserTouchListener edit the working bitmap that
 * EraserImageView draws, using brush erase, a color threshold, or an extractor that keeps only
 * marked areas. Each finished edit is copied into an undo state, which is kept in a BitmapCache
 * and also written to private storage under a fresh key; undo moves keys between two lists and
 * redraws from the stored state. Key lists and tool settings survive recreation through the
 * instance state. The bitmap and canvas fields are not assigned in this class, and the touch
 * listener does nothing to the image while bitmap is still null.
 */
package com.renvotra.android.eraser;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.widget.Button;
import android.widget.SeekBar;

import java.util.ArrayList;

public class EraserActivity extends BaseActivity {

    EraserImageView imageView;
    Button backButton;
    Button doneButton;
    Button eraseButton;
    Button thresholdButton;
    Button extractorButton;
    Button undoButton;
    Button redoButton;
    Button toggleButton;
    SeekBar sizeSeekBar;
    SeekBar offsetSeekBar;

    /**
     * threshold is a percentage of the 0 to 255 channel range used by applyThreshold; brushSize is
     * the cursor diameter in dip, which updateCursor halves into a radius.
     */
    int threshold = 10;
    int brushSize = 30;
    /**
     * Pixel in bitmap coordinates whose original color the threshold tool matches; it is null
     * until a tap lands inside the bitmap and is reset by selectTool.
     */
    Point thresholdPoint;
    boolean thresholdPending;
    boolean toggleState;

    /**
     * undoKeys holds storage keys of saved states with the state on screen last, and redoKeys
     * receives keys removed by undo; both hold String keys and are saved and restored as string
     * lists.
     */
    ArrayList undoKeys = new ArrayList();
    ArrayList redoKeys = new ArrayList();
    /**
     * markerKeys.get(0) names the file where the extractor's marker layer is written after each
     * stroke, so it must hold a key before an extractor stroke ends.
     */
    ArrayList markerKeys = new ArrayList();
    BitmapCache bitmapCache;

    /**
     * originalBitmap holds the unedited colors that applyThreshold matches against. bitmap is the
     * edited image, drawn on through canvas. markerBitmap holds extractor marks and is drawn on
     * through markerCanvas. extractorBitmap is the copy of bitmap taken when the extractor is
     * selected.
     */
    Bitmap originalBitmap;
    Bitmap bitmap;
    Bitmap workBitmap;
    Bitmap markerBitmap;
    Bitmap extractorBitmap;
    Canvas canvas;
    Canvas workCanvas;
    Canvas markerCanvas;
    /**
     * Shared pixel size of all the bitmaps; pixelsOf and the threshold bounds check both assume
     * every bitmap has exactly this size.
     */
    int bitmapWidth;
    int bitmapHeight;

    /**
     * selectedToolOption is read only for the extractor, where 0 paints marks and any other value
     * erases them.
     */
    int selectedToolId = R.id.eraserEraseButton;
    int selectedToolOption;
    long maxUndoRedoCount = 5L;


    /**
     * Needs at least two keys, because the last key is the state on screen. It moves that key to
     * redo and shows the one before: undo [A, B, C] becomes [A, B] with redo [C], and B is drawn.
     */
    static void undo(EraserActivity activity) {
        if (activity.undoKeys.size() > 1) {
            activity.redoKeys.add(activity.undoKeys.remove(activity.undoKeys.size() - 1));
            activity.showState((String) activity.undoKeys.get(activity.undoKeys.size() - 1));
        }
    }


    static void updateUndoRedoButtons(EraserActivity activity) {
        // Undo stays disabled with a single key, since undo never removes that baseline state.
        activity.undoButton.setEnabled(activity.undoKeys.size() > 1);
        activity.redoButton.setEnabled(activity.redoKeys.size() > 0);
    }


    static void updateCursor(EraserActivity activity) {
        // The brush size is a diameter, so half of it becomes the cursor radius; the offset bar's
        // progress is used directly as the dip offset.
        activity.imageView.setCursorRadiusDip(activity.brushSize / 2.0);
        activity.imageView.setCursorOffsetDip(activity.offsetSeekBar.getProgress());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eraser);

        // The cache gets an eighth of maxMemory(), which is in bytes, cast to int; a 256 MB limit
        // gives 33554432.
        bitmapCache = new BitmapCache(this, (int) (Runtime.getRuntime().maxMemory() / 8L));
        // Restored lists replace the fresh empty ones. The tool array must keep the order written
        // in onSaveInstanceState: tool id, option, brush size, threshold.
        if (savedInstanceState != null) {
            undoKeys = savedInstanceState.getStringArrayList("undoKeys");
            redoKeys = savedInstanceState.getStringArrayList("redoKeys");
            markerKeys = savedInstanceState.getStringArrayList("markerKeys");
            int[] tool = savedInstanceState.getIntArray("tool");
            selectedToolId = tool[0];
            selectedToolOption = tool[1];
            brushSize = tool[2];
            threshold = tool[3];
        }

        imageView = (EraserImageView) findViewById(R.id.eraserImageView);
        imageView.setOnTouchListener(new EraserTouchListener(this));

        backButton = (Button) findViewById(R.id.eraserBackButton);
        backButton.setOnClickListener(new BackClickListener(this));
        backButton.setClickable(false);
        doneButton = (Button) findViewById(R.id.eraserDoneButton);
        doneButton.setOnClickListener(new EraserDoneClickListener(this));
        doneButton.setClickable(false);

        eraseButton = (Button) findViewById(R.id.eraserEraseButton);
        thresholdButton = (Button) findViewById(R.id.eraserThresholdButton);
        extractorButton = (Button) findViewById(R.id.eraserExtractorButton);
        ToolClickListener toolClickListener = new ToolClickListener(this);
        eraseButton.setOnClickListener(toolClickListener);
        thresholdButton.setOnClickListener(toolClickListener);
        extractorButton.setOnClickListener(toolClickListener);

        undoButton = (Button) findViewById(R.id.eraserUndoButton);
        undoButton.setOnClickListener(new UndoClickListener(this));
        redoButton = (Button) findViewById(R.id.eraserRedoButton);
        redoButton.setOnClickListener(new RedoClickListener(this));
        toggleButton = (Button) findViewById(R.id.eraserToggleButton);
        toggleButton.setOnClickListener(new EraserToggleClickListener(this));

        sizeSeekBar = (SeekBar) findViewById(R.id.eraserSizeSeekBar);
        sizeSeekBar.setOnSeekBarChangeListener(new CursorRadiusSeekListener(this));
        offsetSeekBar = (SeekBar) findViewById(R.id.eraserOffsetSeekBar);
        offsetSeekBar.setOnSeekBarChangeListener(new CursorOffsetSeekListener(this));

        // Called only after toggleButton and imageView have been looked up, because it uses both.
        updateToggleViews();
        new LoadBitmapsTask(this).execute();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only keys and tool settings are stored; the state bitmaps can be read back from their
        // key files through showState.
        outState.putStringArrayList("undoKeys", undoKeys);
        outState.putStringArrayList("redoKeys", redoKeys);
        outState.putStringArrayList("markerKeys", markerKeys);
        outState.putIntArray("tool", new int[] {selectedToolId, selectedToolOption, brushSize, threshold});
    }


    /**
     * Redraws the working bitmap from a saved state, trying the cache first and then the PNG file
     * for the key. If neither yields a bitmap, the image is left unchanged but the undo and redo
     * buttons are still updated.
     */
    void showState(String key) {
        Bitmap state = (Bitmap) bitmapCache.get(key);
        if (state == null) {
            state = BitmapStorage.decodeBitmap(BitmapStorage.readBytes(this, key));
        }
        if (state != null) {
            // Clearing first makes the state's transparent pixels transparent on screen too;
            // drawing over the old pixels alone would leave those pixels showing.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.drawBitmap(state, 0, 0, null);
            imageView.invalidate();
        }
        updateUndoRedoButtons(this);
    }


    /**
     * Takes an immutable ARGB_8888 copy so later strokes on bitmap cannot change the stored state.
     * It adds the key as the newest undo entry, caches the copy, and writes it in the background
     * under the same key.
     */
    void saveUndoState() {
        Bitmap state = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        String key = BitmapStorage.newKey();
        undoKeys.add(key);
        bitmapCache.put(key, state);
        new SaveBitmapTask(this, state, key).execute();
    }


    /**
     * Reads the whole bitmap with row stride bitmapWidth into an ARGB int array, where index y *
     * bitmapWidth + x is pixel (x, y).
     */
    int[] pixelsOf(Bitmap source) {
        int[] pixels = new int[bitmapWidth * bitmapHeight];
        source.getPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
        return pixels;
    }


    void applyThreshold() {
        if (thresholdPoint == null) {
            return;
        }
        // Colors are matched on the original image while clearing is applied to the edited pixels,
        // so areas already erased stay erased.
        int[] original = pixelsOf(originalBitmap);
        int[] pixels = pixelsOf(bitmap);
        int color = original[thresholdPoint.y * bitmapWidth + thresholdPoint.x];
        // Turns the percentage into a per-channel distance using integer division: threshold 10
        // gives 10 * 255 / 100 = 25, so a pixel matches when red, green and blue each differ from
        // the tapped color by at most 25.
        int limit = threshold * 255 / 100;
        for (int i = 0; i < pixels.length; i++) {
            // Only the three color channels are compared; alpha is ignored.
            if (Math.abs(Color.red(original[i]) - Color.red(color)) <= limit
                    && Math.abs(Color.green(original[i]) - Color.green(color)) <= limit
                    && Math.abs(Color.blue(original[i]) - Color.blue(color)) <= limit) {
                pixels[i] = Color.TRANSPARENT;
            }
        }
        bitmap.setPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
        imageView.invalidate();
        // Every threshold application records a new undo state.
        saveUndoState();
        thresholdPending = true;
    }


    /**
     * Keeps the snapshot's pixels only where the marker layer is non-transparent and writes the
     * result into bitmap. Because the source is the snapshot, removing a mark brings those pixels
     * back. With no marks at all, bitmap is left unchanged instead of being wiped.
     */
    void prepareExtractor() {
        int[] marks = pixelsOf(markerBitmap);
        int[] pixels = pixelsOf(extractorBitmap);
        boolean marked = false;
        for (int i = 0; i < pixels.length; i++) {
            if (Color.alpha(marks[i]) == 0) {
                pixels[i] = Color.TRANSPARENT;
            } else {
                marked = true;
            }
        }
        if (marked) {
            bitmap.setPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
        }
    }


    void selectTool(int toolId, int option) {
        // The snapshot is taken only when switching to the extractor from another tool, so
        // reselecting it keeps the snapshot the marks were made against.
        if (toolId == R.id.eraserExtractorButton && selectedToolId != toolId) {
            extractorBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        selectedToolId = toolId;
        selectedToolOption = option;
        thresholdPoint = null;
        thresholdPending = false;
        eraseButton.setSelected(toolId == R.id.eraserEraseButton);
        thresholdButton.setSelected(toolId == R.id.eraserThresholdButton);
        extractorButton.setSelected(toolId == R.id.eraserExtractorButton);
        // The size bar is shared: it shows the threshold percentage for the threshold tool and the
        // brush size for the others.
        sizeSeekBar.setProgress(toolId == R.id.eraserThresholdButton ? threshold : brushSize);
        imageView.setMarkerBitmap(toolId == R.id.eraserExtractorButton ? markerBitmap : null);
        // Hides the cursor so it does not stay at its old position after a tool change.
        imageView.setCursor(false, 0.0f, 0.0f);
        imageView.invalidate();
    }


    void prepareBrushChange() {
        // Shows the cursor at the centre of the view, independent of any touch position.
        imageView.setCursor(true, imageView.getWidth() / 2.0f, imageView.getHeight() / 2.0f);
    }


    void updateToggleViews() {
        toggleButton.setSelected(toggleState);
        // Switches the background behind the image between dark and light gray; erased,
        // transparent areas show this color.
        imageView.setBackgroundColor(toggleState ? Color.DKGRAY : Color.LTGRAY);
    }
}
