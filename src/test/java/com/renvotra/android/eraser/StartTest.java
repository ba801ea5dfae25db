package com.renvotra.android.eraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void withPlayServicesTheMainScreenShows() {
        MainActivity main = Screens.startMain();
        assertFalse(main.isFinishing());
        assertNotNull(main.findViewById(R.id.mainChooseButton));
        assertNotNull(main.findViewById(R.id.mainReportButton));
    }

    @Test
    public void withoutPlayServicesTheCheckScreenHoldsUntilTheyAreInstalled() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        Intent check = shadowOf(main).getNextStartedActivity();
        assertEquals(PLsGPSCheckActivity.class.getName(), check.getComponent().getClassName());

        ActivityController<PLsGPSCheckActivity> controller = Robolectric.buildActivity(PLsGPSCheckActivity.class, check).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        assertFalse(controller.get().isFinishing());

        Screens.installPackage("com.google.android.gms");
        controller.pause().resume();
        assertFalse(dialog.isShowing());
        assertTrue(controller.get().isFinishing());
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
