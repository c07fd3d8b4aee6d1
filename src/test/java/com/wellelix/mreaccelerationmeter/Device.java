package com.wellelix.mreaccelerationmeter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSensor;

import static org.robolectric.Shadows.shadowOf;

/** What the tests do as the device and its user: sensors, preferences, dialogs and screens. */
final class Device {

    private Device() {
    }

    static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    /** Puts a sensor of this type on the device. */
    static Sensor sensor(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        shadowOf(sensors()).addSensor(sensor);
        return sensor;
    }

    /** Delivers a reading to the listeners registered for this sensor. */
    static void send(Sensor sensor, float... values) {
        shadowOf(sensors()).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).setTimestamp(1).build(), sensor);
    }

    /** Turns the GPS on or off and gives the location manager's shadow. */
    static ShadowLocationManager gps(boolean on) {
        ShadowLocationManager gps = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        return gps;
    }

    /** A GPS fix at latitude 0 and altitude 0 m, delivered to the registered listeners. */
    static void fix(ShadowLocationManager gps, float accuracy) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(0);
        fix.setAltitude(0);
        fix.setAccuracy(accuracy);
        gps.simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A GPS fix within 10 m that has no altitude. */
    static void fixWithoutAltitude(ShadowLocationManager gps) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setAccuracy(10);
        gps.simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /** Presses a button of the dialog on top and lets its listener run. */
    static void press(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Types a value into an input field of the screen. */
    static void enter(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    static double number(Activity activity, int id) {
        return Double.parseDouble(text(activity, id));
    }

    /** The class of the next activity that this one started, passing over implicit intents. */
    static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        while (intent.getComponent() == null) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent.getComponent().getClassName();
    }
}
