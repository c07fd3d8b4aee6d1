/*
 * Exercises Intro, the start screen, across first and later runs. A first run starts Calibration,
 * requests fine location and shows the pro prompt. Later runs depend on the calibrate, show2,
 * permission and showRate2 preferences, which the tests seed beforehand and read back afterwards.
 */
package com.wellelix.mreaccelerationmeter;

import android.Manifest;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.wellelix.mreaccelerationmeter.Device.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    /**
     * Fetched once per test instance. Robolectric resets the application between tests, so each
     * test starts with empty preferences unless it stores values itself.
     */
    private final SharedPreferences preferences = preferences();

    @Test
    public void firstRunCalibratesAsksForLocationAndPromptsForPro() {
        Intro intro = Robolectric.buildActivity(Intro.class).setup().get();

        assertEquals("Acceleration Monitor", text(intro, R.id.accel_btn));
        assertEquals("Simple Monitor", text(intro, R.id.accel_sim_btn));
        assertEquals("Gravity Calculator", text(intro, R.id.gravity_btn));
        assertEquals("More apps", text(intro, R.id.more));

        // With empty preferences, the pro dialog is already showing after setup.
        AlertDialog pro = dialog();
        assertTrue(pro.isShowing());
        assertEquals(intro.getString(R.string.prov), shadowOf(pro).getTitle().toString());

        // next() skips intents that have no component, so only the start of Calibration is checked
        // here.
        assertEquals(Calibration.class.getName(), next(intro));
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(intro).getLastRequestedPermission().requestedPermissions);

        // The neutral button stores show2 false, which keeps the prompt away on later runs, and
        // dismisses the dialog.
        press(AlertDialog.BUTTON_NEUTRAL);
        assertFalse(preferences.getBoolean("show2", true));
        assertFalse(pro.isShowing());
    }

    @Test
    public void calibratedButtonsOpenTheMonitorsAndNoProPromptOnceDeclined() {
        // With calibrate and show2 both false, neither the calibration start nor the pro prompt
        // happens, so no dialog exists at all.
        preferences.edit().putBoolean("calibrate", false).putBoolean("show2", false).commit();
        Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
        assertNull(dialog());

        intro.findViewById(R.id.accel_btn).performClick();
        assertEquals(Acceleration_Monitor.class.getName(), next(intro));
        intro.findViewById(R.id.accel_sim_btn).performClick();
        assertEquals(Acceleration_Monitor_Simple.class.getName(), next(intro));
        intro.findViewById(R.id.gravity_btn).performClick();
        assertEquals(GravityCalc.class.getName(), next(intro));
    }

    @Test
    public void grantStoredAndRatingDialogFromTheSecondBackPress() {
        preferences.edit().putBoolean("calibrate", false).putBoolean("show2", false).commit();
        ActivityController<Intro> controller = Robolectric.buildActivity(Intro.class).setup();
        Intro intro = controller.get();
        // A grant result of 0 is PackageManager.PERMISSION_GRANTED, and Intro stores permission
        // true.
        intro.onRequestPermissionsResult(Intro.PERMISSION_FINEGPS,
                new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, new int[] {0});
        assertTrue(preferences.getBoolean("permission", false));

        // onKeyDown is called directly. The first back press opens nothing and stores showRate2 as
        // 1, one below the default of 2 the assertion reads with.
        intro.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(dialog());
        assertEquals(1, preferences.getInt("showRate2", 2));

        // The second back press shows the rate dialog. Its neutral button stores 0 and closes
        // Intro.
        intro.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog rate = dialog();
        assertEquals(intro.getString(R.string.rate), shadowOf(rate).getTitle().toString());
        press(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(0, preferences.getInt("showRate2", 2));
        assertTrue(intro.isFinishing());

        // A grant never asks again.
        Intro again = Robolectric.buildActivity(Intro.class).setup().get();
        assertNull(shadowOf(again).getLastRequestedPermission());
    }
}
