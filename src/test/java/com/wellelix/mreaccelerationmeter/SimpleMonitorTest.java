/*
 * Checks the simple acceleration monitor activity under Robolectric, using the Device helpers to
 * seed preferences, feed accelerometer readings and read back views, dialogs and started
 * activities. One test walks the three acceleration units and the graph, then the buttons. The
 * other shows the calibration prompt that appears when the calibrate preference is left unset.
 */
package com.wellelix.mreaccelerationmeter;

import android.app.AlertDialog;
import android.hardware.Sensor;

import com.jjoe64.graphview.GraphView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.wellelix.mreaccelerationmeter.Device.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SimpleMonitorTest {

    @Test
    public void showsTheMagnitudeInEachUnitAndGraphsIt() {
        // Storing calibrate as false before setup keeps the calibration prompt from appearing; the
        // second test leaves it unset and gets that prompt.
        preferences().edit().putBoolean("calibrate", false).commit();
        Sensor accelerometer = sensor(Sensor.TYPE_ACCELEROMETER);
        Acceleration_Monitor_Simple monitor = Robolectric.buildActivity(Acceleration_Monitor_Simple.class).setup().get();

        // A reading of (0, 0, 9.80665) has magnitude 9.80665, shown as-is in m/s^2.
        send(accelerometer, 0f, 0f, 9.80665f);
        assertEquals("Acceleration (m/s^2)", text(monitor, R.id.calibration_title));
        assertEquals("9.80665", text(monitor, R.id.main_reading));

        // The first click moves metric from 0 to 1, so the same 9.80665 m/s^2 reads as 9.80665 /
        // 0.3048 ≈ 32.17 ft/s^2.
        monitor.findViewById(R.id.accel_unit).performClick();
        assertEquals(1, preferences().getInt("metric", 0));
        assertEquals("Acceleration (ft/s^2)", text(monitor, R.id.calibration_title));
        send(accelerometer, 0f, 0f, 9.80665f);
        assertEquals(32.17, number(monitor, R.id.main_reading), 0.01);

        // The second click moves to the third unit, where (0, 3, 4) has magnitude 5 and reads 5 /
        // 9.80665 ≈ 0.51 in units of standard gravity.
        monitor.findViewById(R.id.accel_unit).performClick();
        send(accelerometer, 0f, 3f, 4f);
        assertEquals(5 / 9.80665, number(monitor, R.id.main_reading), 0.0001);

        // A third click wraps metric back to 0, so the unit button cycles through three units.
        monitor.findViewById(R.id.accel_unit).performClick();
        assertEquals(0, preferences().getInt("metric", 2));
        // Three readings have been sent so far, and the first graph series reaches x = 3.
        assertEquals(3, ((GraphView) monitor.findViewById(R.id.graph)).getSeries().get(0).getHighestValueX(), 0);

        monitor.findViewById(R.id.main_btn).performClick();
        assertTrue(message(dialog()).contains("Name: "));
        monitor.findViewById(R.id.help).performClick();
        assertEquals(monitor.getString(R.string.simple_help), message(dialog()));
        monitor.findViewById(R.id.ads).performClick();
        assertEquals(monitor.getString(R.string.remove), message(dialog()));
        monitor.findViewById(R.id.about).performClick();
        assertEquals(About.class.getName(), next(monitor));
    }

    @Test
    public void beforeCalibrationSendsTheUserToCalibration() {
        Acceleration_Monitor_Simple monitor = Robolectric.buildActivity(Acceleration_Monitor_Simple.class).setup().get();
        // With calibrate unset, setup shows the cali_2 message.
        assertEquals(monitor.getString(R.string.cali_2), message(dialog()));
        // Confirming the prompt finishes the monitor and starts Calibration in its place.
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(monitor.isFinishing());
        assertEquals(Calibration.class.getName(), next(monitor));
    }
}
