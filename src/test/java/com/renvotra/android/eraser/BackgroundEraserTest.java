/*
 * Drives the app end to end under Robolectric: the main screen, picking a photo, the eraser's
 * tools and history, feathering, saving, and the support and promo screens. Static helpers chain
 * so that each test starts from a real screen. startMain runs AsyncTasks inline and reports Play
 * services present, pick answers the chooser with a file, open builds the activity that an intent
 * names, and idle advances the main looper. The static PlayServices.installed flag is shared by
 * every test; startMain sets it back to true.
 */
package com.renvotra.android.eraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BackgroundEraserTest {

    /** Stands in for the device's Play services, which Robolectric doesn't have. */
    @Implements(GooglePlayServicesUtil.class)
    public static class PlayServices {
        /**
         * The shadow reads this on every availability check, so changing it mid-test changes what
         * a resumed activity sees.
         */
        static boolean installed;

        @Implementation
        protected static int isGooglePlayServicesAvailable(Context context) {
            // Only SUCCESS or SERVICE_MISSING ever comes back from this method.
            return installed ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_MISSING;
        }
    }

    static MainActivity startMain() {
        // AsyncTask work runs on the calling thread, so loads and saves finish inside setup,
        // clicks and idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PlayServices.installed = true;
        // setup() runs create, start and resume and lays the views out, so the views are measured
        // before the test touches them.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void idle() {
        // Sixty steps of 10 ms move the paused main looper on by 600 ms, running posted work and
        // delayed fades that fall due in that span.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    static Intent pick(MainActivity main, byte[] bytes) throws Exception {
        File file = new File(main.getCacheDir(), "picked");
        Files.write(file.toPath(), bytes);
        main.findViewById(R.id.mainChooseButton).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals("image/*", request.getType());
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return shadowOf(main).getNextStartedActivity();
    }

    static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // Fails at once when the intent targets another activity, so a wrong navigation shows up
        // as a plain mismatch.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    static Bitmap photo() {
        // Builds a 100x100 image in row-major order, red where x < 50 and blue elsewhere; for
        // example i = 250 gives x 50 and y 2, which is blue.
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 10000; i++) {
            bitmap.setPixel(i % 100, i / 100, (i % 100 < 50) ? Color.RED : Color.BLUE);
        }
        return bitmap;
    }

    static ActivityController<EraserActivity> startEraser() throws Exception {
        ActivityController<EraserActivity> eraser = open(EraserActivity.class, pick(startMain(), BitmapStorage.encodeBitmap(photo())));
        idle();
        return eraser;
    }

    static ActivityController<FeatherActivity> startFeather() throws Exception {
        EraserActivity eraser = startEraser().get();
        // Done on the eraser starts the feather screen; the done test shows that the erased image
        // is stored under erased.bitmapbytes first.
        eraser.doneButton.performClick();
        ActivityController<FeatherActivity> feather = open(FeatherActivity.class, shadowOf(eraser).getNextStartedActivity());
        idle();
        return feather;
    }

    static void touch(View view, int action, float x, float y) {
        // Down time and event time are both 0, and the coordinates are in the view's own frame.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * Sends a single MOVE straight to the end point, so any pixels between the two ends must be
     * filled in by the brush itself.
     */
    static void drag(View view, float x0, float y0, float x1, float y1) {
        touch(view, MotionEvent.ACTION_DOWN, x0, y0);
        touch(view, MotionEvent.ACTION_MOVE, x1, y1);
        touch(view, MotionEvent.ACTION_UP, x1, y1);
        idle();
    }

    static void pinch(View view, float spread) {
        // Uses two pointers with ids 0 and 1 on y = 0, centred on the view. They go down 100 px
        // apart and then move to spread px apart, so a spread of 200 asks for 2x and a spread of
        // 50 asks for 0.5x.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (float distance : new float[] {100, spread}) {
            at[0].x = (view.getWidth() - distance) / 2;
            at[1].x = (view.getWidth() + distance) / 2;
            int action = (distance == 100) ? MotionEvent.ACTION_POINTER_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // A single-pointer UP at (0, 0) ends the gesture.
        touch(view, MotionEvent.ACTION_UP, 0, 0);
    }

    @Test
    public void withPlayServicesTheMainScreenShows() {
        MainActivity main = startMain();
        assertTrue(!main.isFinishing() && main.findViewById(R.id.mainChooseButton).isShown());
    }

    @Test
    public void withoutPlayServicesTheCheckScreenHoldsUntilTheyAreInstalled() {
        // Without Play services MainActivity finishes itself and starts the check screen. That
        // screen's dialog survives back. Once the flag is true, a pause and resume makes the check
        // screen close the dialog, finish and start MainActivity again.
        PlayServices.installed = false;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        ActivityController<PLsGPSCheckActivity> check = open(PLsGPSCheckActivity.class, shadowOf(main).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        PlayServices.installed = true;
        check.pause().resume();
        assertTrue(check.get().isFinishing() && !dialog.isShowing());
        assertEquals(MainActivity.class.getName(), shadowOf(check.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPickedPhotoBecomesTheErasersImageAndANonImageOpensNothing() throws Exception {
        // sameAs compares pixels, so the encode, pick and decode round trip must not change the
        // image; a file that is not an image makes the main screen start nothing.
        assertTrue(photo().sameAs(startEraser().get().bitmap));
        assertNull(pick(startMain(), "no image".getBytes()));
    }

    @Test
    public void theSupportMailHoldsTheDeviceBlockAndTheMessage() {
        MainActivity main = startMain();
        main.findViewById(R.id.mainReportButton).performClick();
        // The report click passes no message, so the test adds one itself under the extra that the
        // mail screen reads.
        Intent start = shadowOf(main).getNextStartedActivity().putExtra("INTENT_EXTRA_SUPPORT_MAIL_MESSAGE", "It crashed");
        // Only create() runs here, which shows that the chooser is started from onCreate.
        SupportMailActivity mail = Robolectric.buildActivity(SupportMailActivity.class, start).create().get();
        Intent chooser = shadowOf(mail).getNextStartedActivity();
        assertEquals(main.getString(R.string.report_a_problem_ask), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("App : Background Eraser for Android") && text.contains("It crashed"));
    }

    static void stroke(EraserActivity eraser, float x0, float x1, float y) {
        float[] at = {x0, y, x1, y};
        eraser.imageView.getImageMatrix().mapPoints(at);
        drag(eraser.imageView, at[0], at[1], at[2], at[3]);
    }

    static int alpha(EraserActivity eraser, int x, int y) {
        return Color.alpha(eraser.bitmap.getPixel(x, y));
    }

    @Test
    public void loadsBehindAWaitDialogAndEnablesBackAndDoneAfterTheFadeIn() throws Exception {
        // A memory class of 1 MB is set before the eraser opens; from it the activity derives a
        // maxUndoRedoCount of 8, which is checked at the end of this test.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setMemoryClass(1);
        // The paused Choreographer holds back frame work until idle advances the clock, so the
        // dialog and the disabled buttons can be seen before the fade-in.
        ShadowChoreographer.setPaused(true);
        EraserActivity eraser = open(EraserActivity.class, pick(startMain(), BitmapStorage.encodeBitmap(photo()))).get();
        assertTrue(ShadowDialog.getLatestDialog() instanceof WaitDialog && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(eraser.backButton.isClickable() || eraser.doneButton.isClickable());
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(eraser.backButton.isClickable() && eraser.doneButton.isClickable());
        assertEquals(8L, eraser.maxUndoRedoCount);
    }

    @Test
    public void theBrushErasesAlongTheStrokeTheOffsetAboveTheFinger() throws Exception {
        EraserActivity eraser = startEraser().get();
        eraser.offsetSeekBar.setProgress(20);
        // Offset progress 20 counts in screen pixels, and dividing it by the matrix scale turns it
        // into image pixels. The finger therefore runs that far below row 50, and the brush,
        // offset above the finger, erases row 50. Row 30, outside the brush, stays opaque.
        stroke(eraser, 10, 90, 50 + 20 / eraser.imageView.getImageMatrix().mapRadius(1.0f));
        // The point x = 50, between the ends of the single-MOVE drag, must be erased as well.
        assertEquals(0, alpha(eraser, 10, 50) + alpha(eraser, 50, 50));
        assertEquals(255, alpha(eraser, 50, 30));
        // The history holds the initial state plus one state for the stroke.
        assertEquals(2, eraser.undoKeys.size());
    }

    @Test
    public void theThresholdClearsTheTappedColourAndAReleasedBarReappliesIt() throws Exception {
        EraserActivity eraser = startEraser().get();
        eraser.thresholdButton.performClick();
        // A tap at (20, 50) in the red half clears the red pixels, such as (10, 10), and leaves
        // the blue pixel (80, 10).
        stroke(eraser, 20, 20, 50);
        assertEquals(0, alpha(eraser, 10, 10));
        assertEquals(255, alpha(eraser, 80, 10));
        eraser.sizeSeekBar.setProgress(100);
        // Releasing the size bar at 100 reapplies the threshold more widely, so the blue clears
        // too, while the history still holds only two states.
        shadowOf(eraser.sizeSeekBar).getOnSeekBarChangeListener().onStopTrackingTouch(eraser.sizeSeekBar);
        assertEquals(0, alpha(eraser, 80, 10));
        assertEquals(2, eraser.undoKeys.size());
    }

    @Test
    public void theExtractorKeepsTheMarkedPartAndASecondClickRubsMarksOut() throws Exception {
        EraserActivity eraser = startEraser().get();
        eraser.extractorButton.performClick();
        // With the extractor, a stroke over x 10..30 on row 50 keeps the marked part and clears
        // the rest, such as (80, 50).
        stroke(eraser, 10, 30, 50);
        assertEquals(255, alpha(eraser, 20, 50));
        assertEquals(0, alpha(eraser, 80, 50));
        // The second click flips the extractor to option 1, and the same stroke then rubs the
        // marker out at (20, 50).
        eraser.extractorButton.performClick();
        stroke(eraser, 10, 30, 50);
        assertEquals(0, Color.alpha(eraser.markerBitmap.getPixel(20, 50)));
    }

    @Test
    public void undoAndRedoFollowTheHistoryAndANewEditDropsTheRedoStates() throws Exception {
        EraserActivity eraser = startEraser().get();
        // Both buttons start disabled, since the initial state is all there is.
        assertFalse(eraser.undoButton.isEnabled() || eraser.redoButton.isEnabled());
        stroke(eraser, 10, 90, 50);
        eraser.undoButton.performClick();
        assertEquals(255, alpha(eraser, 50, 50));
        assertTrue(eraser.redoButton.isEnabled() && !eraser.undoButton.isEnabled());
        eraser.redoButton.performClick();
        assertEquals(0, alpha(eraser, 50, 50));
        // Undoing and then making a new stroke empties redoKeys and disables redo.
        eraser.undoButton.performClick();
        stroke(eraser, 10, 90, 20);
        assertTrue(eraser.redoKeys.isEmpty() && !eraser.redoButton.isEnabled());
    }

    @Test
    public void trimmingDropsTheOldestStatesButTheFirst() throws Exception {
        EraserActivity eraser = startEraser().get();
        // With the cap at 5, seven strokes leave the first key, which names the cropped source,
        // plus the four newest strokes, which are made[3] to made[6].
        eraser.maxUndoRedoCount = 5;
        ArrayList<Object> made = new ArrayList<>();
        for (int y = 10; y < 80; y += 10) {
            stroke(eraser, 10, 90, y);
            made.add(eraser.undoKeys.get(eraser.undoKeys.size() - 1));
        }
        assertEquals("cropped.bitmapbytes", eraser.undoKeys.get(0));
        assertEquals(made.subList(3, 7), eraser.undoKeys.subList(1, 5));
    }

    @Test
    public void aRecreatedEraserKeepsItsEditsMarksToolAndBackground() throws Exception {
        ActivityController<EraserActivity> controller = startEraser();
        controller.get().extractorButton.performClick();
        stroke(controller.get(), 10, 30, 50);
        // Recreation must restore the tool, the erased pixels and the marker from storage.
        EraserActivity eraser = controller.recreate().get();
        idle();
        assertEquals(R.id.eraserExtractorButton, eraser.selectedToolId);
        assertEquals(0, alpha(eraser, 80, 50));
        assertEquals(255, alpha(eraser, 20, 50));
        assertTrue(Color.alpha(eraser.markerBitmap.getPixel(20, 50)) > 0);
        eraser.toggleButton.performClick();
        assertTrue(eraser.toggleButton.isSelected());
        // The toggle switches the view background to dark grey.
        assertEquals(Color.DKGRAY, ((ColorDrawable) eraser.imageView.getBackground()).getColor());
        // Deletes one stored state at a time, cumulatively: the first marker key, then the latest
        // undo key, then the first undo key. After each deletion a recreated eraser finishes, so
        // every one of these files is needed.
        for (Object key : new Object[] {eraser.markerKeys.get(0), eraser.undoKeys.get(1), eraser.undoKeys.get(0)}) {
            eraser.deleteFile(key.toString());
            assertTrue(controller.recreate().get().isFinishing());
        }
    }

    @Test
    public void doneHandsTheImageOnTwoFingersZoomAndBackFinishes() throws Exception {
        EraserActivity eraser = startEraser().get();
        stroke(eraser, 10, 90, 50);
        pinch(eraser.imageView, 200);
        // Spreading the pointers from 100 to 200 doubles the scale.
        assertEquals(2.0f, eraser.imageView.scale, 0.01f);
        pinch(eraser.imageView, 50);
        idle();
        // Pinching to 50 gives 2.0 × 0.5 = 1.0.
        assertEquals(1.0f, eraser.imageView.scale, 0.0f);
        // Row 20 staying opaque shows that the pinch touches did not paint with the brush.
        assertEquals(255, alpha(eraser, 90, 20));
        eraser.doneButton.performClick();
        assertEquals(FeatherActivity.class.getName(), shadowOf(eraser).getNextStartedActivity().getComponent().getClassName());
        // Done writes the current bitmap under erased.bitmapbytes before it starts the feather
        // screen.
        assertTrue(BitmapStorage.decodeBitmap(BitmapStorage.readBytes(eraser, "erased.bitmapbytes")).sameAs(eraser.bitmap));
        eraser.backButton.performClick();
        assertTrue(eraser.isFinishing());
    }

    static void assertHelp(Activity activity, int helpButton, int text) {
        // Clicks a help button and compares the latest alert's message with the given string
        // resource.
        activity.findViewById(helpButton).performClick();
        assertEquals(activity.getString(text), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void theFeatherScreenShowsTheImageAndItsControlsWork() throws Exception {
        FeatherActivity feather = startFeather().get();
        // The feathered bitmap is shown at first, with level 1 selected.
        assertTrue(feather.imageView.bitmap == feather.featheredBitmap && feather.levelButtons[1].isSelected());
        assertTrue(feather.findViewById(R.id.featherApplyButton).isClickable());
        int dialogs = ShadowDialog.getShownDialogs().size();
        feather.levelButtons[2].performClick();
        // Clicking the same level twice shows only one new dialog.
        feather.levelButtons[2].performClick();
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        assertTrue(feather.levelButtons[2].isSelected() && !feather.levelButtons[1].isSelected());
        assertHelp(feather, R.id.featherHelpButton, R.string.help_feather);
        feather.toggleButton.performClick();
        assertTrue(feather.toggleButton.isSelected());
        // A 10 px drag while the toggle is selected pans the image by 10 px.
        drag(feather.imageView, 100, 100, 110, 100);
        assertEquals(10.0f, feather.imageView.offsetX, 0.0f);
        feather.findViewById(R.id.featherBackButton).performClick();
        assertTrue(feather.isFinishing());
        feather.deleteFile("erased.bitmapbytes");
        // When erased.bitmapbytes is missing, a fresh feather screen finishes itself.
        assertTrue(Robolectric.buildActivity(FeatherActivity.class).setup().get().isFinishing());
    }

    @Test
    public void featherRampsAHardEdgeByLevelAndKeepsErasedPixelsClear() throws Exception {
        FeatherActivity feather = startFeather().get();
        // Clears x 50..99 for every row (i % 50 + 50 and i / 50 over 5000 steps), which makes a
        // hard vertical edge at x = 50.
        for (int i = 0; i < 5000; i++) {
            feather.sourceBitmap.setPixel(50 + i % 50, i / 50, Color.TRANSPARENT);
        }
        // Alpha at x = 48, 49, 50 by level.
        int[][] expected = {{255, 255, 0}, {255, 170, 0}, {204, 153, 0}};
        for (int level = 0; level < 3; level++) {
            feather.featherLevel = level;
            // Each higher level lowers more of the opaque pixels left of the edge, while the
            // cleared x = 50 stays at 0; each alpha may differ by 1.
            feather.applyFeather();
            for (int i = 0; i < 3; i++) {
                assertEquals(expected[level][i], Color.alpha(feather.featheredBitmap.getPixel(48 + i, 50)), 1);
            }
        }
    }

    @Test
    public void applySavesAPngThatTheSaveScreenShowsThenDoneGoesHome() throws Exception {
        FeatherActivity feather = startFeather().get();
        // Apply writes a PNG whose path comes back as the data of the next started intent.
        feather.findViewById(R.id.featherApplyButton).performClick();
        idle();
        Intent saved = shadowOf(feather).getNextStartedActivity();
        Bitmap png = BitmapFactory.decodeFile(saved.getData().getPath());
        assertTrue(png.sameAs(feather.featheredBitmap));

        // The paused Choreographer lets the test see Done unclickable before the fade-in.
        ShadowChoreographer.setPaused(true);
        SaveActivity save = open(SaveActivity.class, saved).get();
        View done = save.findViewById(R.id.saveDoneButton);
        assertFalse(done.isClickable());
        idle();
        assertTrue(done.isClickable() && save.findViewById(R.id.saveTitleAndBackButton).isClickable());
        assertTrue(save.imageView.bitmap.sameAs(png));
        // The ad banner must be placed in the layout's ad frame.
        assertTrue(save.adView.getParent() == save.findViewById(R.id.saveFrameLayoutForAdView));
        assertHelp(save, R.id.saveHelpButton, R.string.help_save);
        drag(save.imageView, 100, 100, 110, 100);
        assertEquals(10.0f, save.imageView.offsetX, 0.0f);
        done.performClick();
        Intent home = shadowOf(save).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Done returns home with CLEAR_TOP, so the screens above MainActivity are dropped.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        save.findViewById(R.id.saveTitleAndBackButton).performClick();
        assertTrue(save.isFinishing());
    }

    @Test
    public void promoButtonsShowForMissingAppsAndNoDataFinishesTheSaveScreen() {
        PackageInfo jpeg = new PackageInfo();
        jpeg.packageName = "com.renvotra.android.jpeg";
        // Only the jpeg package is installed, so only the jpeg promo button is hidden.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(jpeg);
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class).setup().get();
        // Opened with no intent, the save screen finishes itself, yet its buttons still respond to
        // clicks.
        assertTrue(save.isFinishing());
        assertEquals(View.GONE, save.findViewById(R.id.saveAppJpegButton).getVisibility());
        save.findViewById(R.id.saveAppPhotoLayersButton).performClick();
        assertEquals("market://details?id=com.renvotra.android.photolayers", shadowOf(save).getNextStartedActivity().getDataString());
    }
}
