package com.wellelix.mreaccelerationmeter;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    private final SharedPreferences preferences =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void firstRunCalibratesAsksForLocationAndPromptsForPro() {
        Intro intro = Robolectric.buildActivity(Intro.class).setup().get();

        assertEquals("Acceleration Monitor", ((Button) intro.findViewById(R.id.accel_btn)).getText().toString());
        assertEquals("Simple Monitor", ((Button) intro.findViewById(R.id.accel_sim_btn)).getText().toString());
        assertEquals("Gravity Calculator", ((Button) intro.findViewById(R.id.gravity_btn)).getText().toString());
        assertEquals("More apps", ((Button) intro.findViewById(R.id.more)).getText().toString());

        AlertDialog pro = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(pro.isShowing());
        assertEquals(intro.getString(R.string.prov), shadowOf(pro).getTitle().toString());

        assertEquals(Calibration.class.getName(), next(intro));
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(intro).getLastRequestedPermission().requestedPermissions);

        pro.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(preferences.getBoolean("show2", true));
        assertFalse(pro.isShowing());
    }

    @Test
    public void calibratedButtonsOpenTheMonitorsAndNoProPromptOnceDeclined() {
        preferences.edit().putBoolean("calibrate", false).putBoolean("show2", false).commit();
        Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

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
        intro.onRequestPermissionsResult(Intro.PERMISSION_FINEGPS,
                new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, new int[] {0});
        assertTrue(preferences.getBoolean("permission", false));

        intro.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, preferences.getInt("showRate2", 2));

        intro.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(intro.getString(R.string.rate), shadowOf(rate).getTitle().toString());
        rate.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, preferences.getInt("showRate2", 2));
        assertTrue(intro.isFinishing());

        // A grant never asks again.
        Intro again = Robolectric.buildActivity(Intro.class).setup().get();
        assertNull(shadowOf(again).getLastRequestedPermission());
    }

    /** The next activity that Intro started by class, passing over the permission request. */
    private static String next(Intro intro) {
        Intent intent = shadowOf(intro).getNextStartedActivity();
        while (intent.getComponent() == null) {
            intent = shadowOf(intro).getNextStartedActivity();
        }
        return intent.getComponent().getClassName();
    }
}
