/*
 * Drives Acceleration_Monitor with simulated accelerometer, gravity and linear sensors, and with
 * the gravity_source preference that start() stores before each build. reading_2 shows gravity
 * from the chosen source and reading_3 the linear acceleration. main_reading shows the primary
 * quantity, magnet_x and magnet_z its axes, and max and min its range. The tests cover sources 0
 * to 5 (device sensors, calculated, standard, manual, live GPS and filtered) and the unit, graph
 * and navigation buttons.
 */
package com.wellelix.mreaccelerationmeter;

import android.app.AlertDialog;
import android.hardware.Sensor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.wellelix.mreaccelerationmeter.Device.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MonitorTest {

    private Sensor accelerometer, gravity, linear;

    @Before
    public void calibrated() {
        // Every test starts calibrated, with all three sensors on the device.
        preferences().edit().putBoolean("calibrate", false).commit();
        accelerometer = sensor(Sensor.TYPE_ACCELEROMETER);
        gravity = sensor(Sensor.TYPE_GRAVITY);
        linear = sensor(Sensor.TYPE_LINEAR_ACCELERATION);
    }

    /**
     * Stores the source before building, so the monitor starts with it.
     */
    private Acceleration_Monitor start(int source) {
        preferences().edit().putInt("gravity_source", source).commit();
        return Robolectric.buildActivity(Acceleration_Monitor.class).setup().get();
    }

    @Test
    public void deviceSensorsFillTheReadingsAndThePrimaryCanSwitch() {
        Acceleration_Monitor monitor = start(0);
        // The accelerometer goes last in each round. main_reading = √(1² + 9.8²) ≈ 9.85, reading_2
        // is the gravity magnitude 9.8, and reading_3 is |(0, 3, 4)| = 5.
        send(gravity, 0f, 0f, 9.8f);
        send(linear, 0f, 3f, 4f);
        send(accelerometer, 1f, 0f, 9.8f);
        assertEquals(Math.sqrt(1 + 9.8 * 9.8), number(monitor, R.id.main_reading), 0.001);
        assertEquals(9.8, number(monitor, R.id.reading_2), 0.0001);
        assertEquals(5.0, number(monitor, R.id.reading_3), 0.001);
        assertEquals(1.0, number(monitor, R.id.magnet_x), 0.001);
        assertEquals(9.8, number(monitor, R.id.magnet_z), 0.001);
        // After one reading, max and min both equal main_reading.
        assertEquals(number(monitor, R.id.main_reading), number(monitor, R.id.max), 0);
        assertEquals(number(monitor, R.id.main_reading), number(monitor, R.id.min), 0);

        monitor.findViewById(R.id.main_btn).performClick();
        assertEquals(monitor.getString(R.string.acceleration), shadowOf(dialog()).getTitle().toString());
        // third_btn's dialog, answered with its negative button, makes linear acceleration the
        // primary. The title and the main_btn label change, and main_reading and magnet_z then
        // follow the linear sensor.
        monitor.findViewById(R.id.third_btn).performClick();
        assertEquals(monitor.getString(R.string.type_5), shadowOf(dialog()).getTitle().toString());
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Linear acceleration (m/s2)", text(monitor, R.id.calibration_title));
        assertEquals("la", text(monitor, R.id.main_btn));
        send(linear, 0f, 0f, 2f);
        send(accelerometer, 1f, 0f, 9.8f);
        assertEquals(2.0, number(monitor, R.id.main_reading), 0.001);
        assertEquals(2.0, number(monitor, R.id.magnet_z), 0.001);
        // Max 5 and min 2 span the two linear readings, not the earlier total acceleration of
        // 9.85.
        assertEquals(5.0, number(monitor, R.id.max), 0.001);
        assertEquals(2.0, number(monitor, R.id.min), 0.001);
    }

    @Test
    public void unitAndGraphButtonsCycleAndOtherButtonsOpenTheirScreens() {
        Acceleration_Monitor monitor = start(0);
        // Units cycle through m/s², ft/s², g and back to m/s². 9.80665 shows as 32.17 ft/s² and as
        // 1.0 g, and the third press stores metric 0.
        monitor.findViewById(R.id.accel_unit).performClick();
        assertEquals("Acceleration (ft/s^2)", text(monitor, R.id.calibration_title));
        send(accelerometer, 0f, 0f, 9.80665f);
        assertEquals(32.17, number(monitor, R.id.main_reading), 0.01);
        monitor.findViewById(R.id.accel_unit).performClick();
        send(accelerometer, 0f, 0f, 9.80665f);
        assertEquals(1.0, number(monitor, R.id.main_reading), 0.0001);
        monitor.findViewById(R.id.accel_unit).performClick();
        assertEquals(0, preferences().getInt("metric", 2));

        // Each press of graph_off moves to the next graph mode, and the cycle wraps to graph_1
        // after graph_5.
        int[] modes = {R.string.graph_2, R.string.graph_3, R.string.graph_4, R.string.graph_5, R.string.graph_1};
        for (int mode : modes) {
            monitor.findViewById(R.id.graph_off).performClick();
            assertEquals(monitor.getString(mode), text(monitor, R.id.graph_txt));
        }

        monitor.findViewById(R.id.help).performClick();
        assertEquals(Help.class.getName(), next(monitor));
        monitor.findViewById(R.id.about).performClick();
        assertEquals(About.class.getName(), next(monitor));
        monitor.findViewById(R.id.accel_grav).performClick();
        assertEquals(GravitySource.class.getName(), next(monitor));
    }

    @Test
    public void scalarSourcesSubtractTheirGravity() {
        Acceleration_Monitor standard = start(2);
        // The standard source shows 9.80665 as gravity and 10 − 9.80665 = 0.19335 as linear
        // acceleration.
        send(accelerometer, 0f, 0f, 10f);
        assertEquals(9.80665, number(standard, R.id.reading_2), 0.00001);
        assertEquals(10 - 9.80665, number(standard, R.id.reading_3), 0.0001);

        preferences().edit().putFloat("gravity_input", 9.7f).commit();
        Acceleration_Monitor manual = start(3);
        // 9.5 − 9.7 = −0.2, which shows as 0.2.
        send(accelerometer, 0f, 0f, 9.5f);
        assertEquals(9.7, number(manual, R.id.reading_2), 0.0001);
        // The linear acceleration is a magnitude.
        assertEquals(0.2, number(manual, R.id.reading_3), 0.0001);
    }

    @Test
    public void calculatedSourceOffersTheCalculatedGravity() {
        preferences().edit().putInt("show_calc", 1).putFloat("gravity", 9.78f).commit();
        Acceleration_Monitor monitor = start(1);
        // show_calc 1 makes the monitor offer the stored 9.78 in a source_1 dialog. Accepting it
        // clears show_calc and uses 9.78 as gravity.
        assertEquals(monitor.getString(R.string.source_1), shadowOf(dialog()).getTitle().toString());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, preferences().getInt("show_calc", 1));
        send(accelerometer, 0f, 0f, 10f);
        assertEquals(9.78, number(monitor, R.id.reading_2), 0.0001);
    }

    @Test
    public void filteredSourceFollowsTheAccelerometerWhateverThePrimary() {
        Acceleration_Monitor monitor = start(5);
        // The asserted values fit each accelerometer reading moving the filtered gravity a fifth
        // of the way toward 10: 0 → 2 → 3.6 → 4.88 → 5.904. reading_3 is 10 − 2 = 8 after the
        // first reading.
        send(accelerometer, 0f, 0f, 10f);
        assertEquals(2.0, number(monitor, R.id.reading_2), 0.0001);
        assertEquals(8.0, number(monitor, R.id.reading_3), 0.0001);

        // second_btn answered with its negative button makes the filtered gravity the primary, and
        // doing it again swaps back. The filter keeps its value across both switches.
        monitor.findViewById(R.id.second_btn).performClick();
        press(AlertDialog.BUTTON_NEGATIVE);
        send(accelerometer, 0f, 0f, 10f);
        assertEquals(3.6, number(monitor, R.id.main_reading), 0.0001);
        assertEquals(3.6, number(monitor, R.id.magnet_z), 0.0001);

        monitor.findViewById(R.id.second_btn).performClick();
        press(AlertDialog.BUTTON_NEGATIVE);
        send(accelerometer, 0f, 0f, 10f);
        assertEquals(4.88, number(monitor, R.id.reading_2), 0.0001);
        send(accelerometer, 0f, 0f, 10f);
        assertEquals(5.904, number(monitor, R.id.reading_2), 0.0001);
    }

    @Test
    @Config(shadows = OldGpsShadow.class)
    public void liveGpsSourceTakesTheGravityOfAGoodFix() {
        // The cast works because @Config installs OldGpsShadow for the location manager.
        OldGpsShadow gps = (OldGpsShadow) gps(true);
        Acceleration_Monitor monitor = start(4);

        gps.satellites(3, 7);
        assertEquals("Satellites: 3/7", text(monitor, R.id.gps_sats));

        // A location without altitude comes first. The 10 m one after it sets gravity to about
        // 9.78033, for latitude 0 and altitude 0.
        fixWithoutAltitude(gps);
        fix(gps, 10);
        assertTrue(text(monitor, R.id.gps_accuracy).endsWith("10.0 m"));
        send(accelerometer, 0f, 0f, 10f);
        assertEquals(9.78033, number(monitor, R.id.reading_2), 0.0001);
    }

    @Test
    public void liveGpsSourceWithGpsOffAsksToTurnItOn() {
        // With GPS off, the live source shows status4, a waiting satellite line and the inactive
        // dialog.
        gps(false);
        Acceleration_Monitor monitor = start(4);
        assertEquals(monitor.getString(R.string.status4), text(monitor, R.id.gps_status));
        assertEquals("Satellites: " + monitor.getString(R.string.waiting), text(monitor, R.id.gps_sats));
        assertEquals(monitor.getString(R.string.inactive), shadowOf(dialog()).getTitle().toString());
    }
}
