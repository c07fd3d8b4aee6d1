/*
 * Drives the Calibration screen through Robolectric with simulated accelerometer, gravity and
 * linear-acceleration sensors. Readings go in through Device.send. Progress is read from the
 * screen title, and each source's result is read from the drawable behind its tick view. Pressing
 * OK then stores one boolean per source, plus calibrate set to false, in the default preferences,
 * and the tests read them back.
 */
package com.wellelix.mreaccelerationmeter;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.wellelix.mreaccelerationmeter.Device.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CalibrationTest {

    private Sensor accelerometer, gravity, linear;
    private Calibration calibration;

    @Before
    public void startAfterTheIntroDialog() {
        // The accelerometer feature is declared and all three sensors are put on the device before
        // the screen is built, because Device.send only reaches listeners already registered for a
        // sensor.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER, true);
        accelerometer = sensor(Sensor.TYPE_ACCELEROMETER);
        gravity = sensor(Sensor.TYPE_GRAVITY);
        linear = sensor(Sensor.TYPE_LINEAR_ACCELERATION);
        calibration = Robolectric.buildActivity(Calibration.class).setup().get();
        // Dismisses the dialog the screen opens on start with its positive button, so every test
        // begins from the sampling state.
        press(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void samplesEverySourceAndOkStoresTheFlags() {
        // OK before any reading only shows the wait toast and leaves the screen open.
        calibration.findViewById(R.id.btn_ok).performClick();
        assertEquals(calibration.getString(R.string.wait), ShadowToast.getTextOfLatestToast());
        assertFalse(calibration.isFinishing());

        // Twenty-five accelerometer readings show 50%, which fits progress counted against 50
        // readings. Gravity and linear readings go in the same rounds so those sources also have
        // data when the averages are taken.
        for (int i = 0; i < 25; i++) {
            send(gravity, 0f, 0f, 9.8f);
            send(linear, 0.1f, 0f, 0f);
            send(accelerometer, 0.1f, 0.2f, 9.8f);
        }
        assertEquals("Calibration: 50%", text(calibration, R.id.calibration_title));
        // The 51st reading takes the averages.
        for (int i = 0; i < 26; i++) {
            send(accelerometer, 0.1f, 0.2f, 9.8f);
        }
        assertEquals("Calibration: 100%", text(calibration, R.id.calibration_title));
        // All five ticks, in the same order as the keys checked below (accel_x, accel_y, accel_z,
        // grav, lin), show the tick drawable once every source has reported non-zero values.
        for (int tick : new int[] {R.id.tick_1, R.id.tick_2, R.id.tick_3, R.id.tick_4, R.id.tick_5}) {
            assertEquals(R.drawable.tick, mark(tick));
        }
        // No dialog is left showing after a full success.
        assertFalse(dialog().isShowing());

        calibration.findViewById(R.id.btn_ok).performClick();
        SharedPreferences preferences = preferences();
        for (String source : new String[] {"accel_x", "accel_y", "accel_z", "grav", "lin"}) {
            assertTrue(source, preferences.getBoolean(source, false));
        }
        assertFalse(preferences.getBoolean("calibrate", true));
        assertTrue(calibration.isFinishing());
    }

    @Test
    public void aSourceThatGaveNothingIsMarkedAndStoredAsMissing() {
        // Only the accelerometer reports, and its x value stays 0. Tick_1 (x) gets the cross like
        // the silent gravity and linear sources, while tick_3 (z) gets the tick, so an axis that
        // stays at zero is marked as missing.
        for (int i = 0; i < 51; i++) {
            send(accelerometer, 0f, 0.2f, 9.8f);
        }
        assertEquals(R.drawable.ex, mark(R.id.tick_1));
        assertEquals(R.drawable.tick, mark(R.id.tick_3));
        assertEquals(R.drawable.ex, mark(R.id.tick_4));
        assertEquals(R.drawable.ex, mark(R.id.tick_5));
        assertEquals(calibration.getString(R.string.cali_3), message(dialog()));

        calibration.findViewById(R.id.btn_ok).performClick();
        // The stored flags follow the marks: false for x and gravity, true for z, and calibration
        // is still recorded as done.
        assertFalse(preferences().getBoolean("accel_x", true));
        assertTrue(preferences().getBoolean("accel_z", false));
        assertFalse(preferences().getBoolean("grav", true));
        assertFalse(preferences().getBoolean("calibrate", true));
    }

    /**
     * Returns the drawable resource id that the tick view's background was made from, so tests can
     * compare it with R.drawable.tick or R.drawable.ex.
     */
    private int mark(int id) {
        View tick = calibration.findViewById(id);
        return shadowOf(tick.getBackground()).getCreatedFromResId();
    }
}
