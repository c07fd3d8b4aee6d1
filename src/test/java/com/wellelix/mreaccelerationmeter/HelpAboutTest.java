/*
 * Opens Help from the full monitor and About from the simple monitor, and checks that each screen
 * shows its text. open follows the intent the monitor started, and shown counts the views holding
 * a string.
 */
package com.wellelix.mreaccelerationmeter;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static com.wellelix.mreaccelerationmeter.Device.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpAboutTest {

    @Test
    public void monitorsOpenHelpAndAboutWithTheirText() {
        // Calibration is marked done and an accelerometer is added, the same starting state the
        // monitor tests use.
        preferences().edit().putBoolean("calibrate", false).commit();
        sensor(Sensor.TYPE_ACCELEROMETER);
        Activity monitor = Robolectric.buildActivity(Acceleration_Monitor.class).setup().get();
        monitor.findViewById(R.id.help).performClick();
        Activity help = open(monitor, Help.class);
        assertEquals(1, shown(help, R.string.helpA));
        assertEquals(1, shown(help, R.string.helpB));

        Activity simple = Robolectric.buildActivity(Acceleration_Monitor_Simple.class).setup().get();
        simple.findViewById(R.id.about).performClick();
        Activity about = open(simple, About.class);
        assertEquals(1, shown(about, R.string.about));
    }

    /**
     * Checks that the next started intent targets the expected class, then builds that screen from
     * the same intent.
     */
    private static Activity open(Activity from, Class<? extends Activity> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** How many views of the screen show this text. */
    private static int shown(Activity activity, int text) {
        ArrayList<View> views = new ArrayList<>();
        // A count of exactly 1 means the string appears in a single view of the screen.
        activity.getWindow().getDecorView().findViewsWithText(views, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        return views.size();
    }
}
