/*
 * Covers the gravity calculator screens: GravityCalc's method list and last-value line, Method_2's
 * manual latitude entry, GPSReceiver's GPS-driven calculation and the Links list. Inputs are typed
 * with Device.enter and confirmations pass through the latest AlertDialog. Results are checked as
 * the float "gravity" in the default preferences or as the class of the next started activity. GPS
 * tests install OldGpsShadow through @Config so they can set satellite counts and deliver
 * locations.
 */
package com.wellelix.mreaccelerationmeter;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.wellelix.mreaccelerationmeter.Device.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GravityCalcTest {

    @Test
    public void listsBothMethodsTheLastGravityAndTheLinks() {
        // The value is stored before setup because GravityCalc reads it in onResume. 9.8f prints
        // as "9.8" after the lastGrav text and a single space.
        preferences().edit().putFloat("gravity", 9.8f).commit();
        ActivityController<GravityCalc> controller = Robolectric.buildActivity(GravityCalc.class).setup();
        GravityCalc calc = controller.get();
        assertEquals(calc.getString(R.string.lastGrav) + " 9.8", text(calc, R.id.gravity_txt));

        ListView list = calc.findViewById(R.id.gravity_list);
        // The shadow lays out the adapter's rows so getChildAt can reach them.
        shadowOf(list).populateItems();
        assertEquals("Method 1 (automatic)", text(list.getChildAt(0), R.id.list_title));
        assertEquals(calc.getString(R.string.method2), text(list.getChildAt(1), R.id.list_method));
        // Each click is followed at once by next(), which takes started intents in order, so every
        // check sees the intent of its own click.
        list.getChildAt(0).performClick();
        assertEquals(GPSReceiver.class.getName(), next(calc));
        list.getChildAt(1).performClick();
        assertEquals(Method_2.class.getName(), next(calc));
        calc.findViewById(R.id.gravity_more).performClick();
        assertEquals(Links.class.getName(), next(calc));

        // The new value shows only after pause and resume, since onResume rereads the preference
        // each time.
        preferences().edit().putFloat("gravity", 9.78f).commit();
        controller.pause().resume();
        assertEquals(calc.getString(R.string.lastGrav) + " 9.78", text(calc, R.id.gravity_txt));
    }

    @Test
    public void method2StoresTheGravityOfADecimalLatitude() {
        Method_2 method = Robolectric.buildActivity(Method_2.class).setup().get();
        // With no toggle pressed, the entry is a decimal latitude, which the confirmation reports
        // as North.
        enter(method, R.id.method_2_input, "45");
        enter(method, R.id.method_2_alt, "0");
        method.findViewById(R.id.btn_ok).performClick();
        assertTrue(message(dialog()).contains("45.0 North"));
        // The positive button of the confirmation stores the result. Latitude 45 at altitude 0
        // gives about 9.8062, and the screen closes.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(9.8062, preferences().getFloat("gravity", 0), 0.0001);
        assertTrue(method.isFinishing());
    }

    @Test
    public void method2TakesDegreesMinutesSecondsSouthAndFeet() {
        Method_2 method = Robolectric.buildActivity(Method_2.class).setup().get();
        // method_2_type switches to degree, minute and second fields and hides the decimal field.
        // method_2_north then flips the hemisphere to South, and method_2_unit switches the
        // altitude to feet.
        method.findViewById(R.id.method_2_type).performClick();
        assertEquals(View.VISIBLE, method.findViewById(R.id.method_2_s).getVisibility());
        assertEquals(View.INVISIBLE, method.findViewById(R.id.method_2_input).getVisibility());
        method.findViewById(R.id.method_2_north).performClick();
        method.findViewById(R.id.method_2_unit).performClick();
        // The fields combine as 45 + 30/60 + 36/3600 for the latitude and 1000 × 0.3048 for the
        // altitude in metres.
        enter(method, R.id.method_2_d, "45");
        enter(method, R.id.method_2_m, "30");
        enter(method, R.id.method_2_s, "36");
        enter(method, R.id.method_2_alt, "1000");
        method.findViewById(R.id.btn_ok).performClick();
        assertTrue(message(dialog()).contains("45.0\u00B0 30.0' 36.0\" South"));
        assertTrue(message(dialog()).contains("1000.0 ft"));
        press(AlertDialog.BUTTON_POSITIVE);
        // 45.51 degrees at 304.8 m.
        assertEquals(9.80572, preferences().getFloat("gravity", 0), 0.00001);
    }

    @Test
    public void method2RefusesWhatIsNoAltitudeOrLatitudeEvenAfterAGoodInput() {
        Method_2 method = Robolectric.buildActivity(Method_2.class).setup().get();
        enter(method, R.id.method_2_input, "45");
        enter(method, R.id.method_2_alt, "0");
        method.findViewById(R.id.btn_ok).performClick();
        // The negative button closes a valid confirmation without storing anything, as the final
        // assertion confirms.
        press(AlertDialog.BUTTON_NEGATIVE);

        // An empty altitude gets a toast and no new dialog. "1,5" is refused the same way, so a
        // comma is not accepted as a decimal separator.
        enter(method, R.id.method_2_alt, "");
        method.findViewById(R.id.btn_ok).performClick();
        assertEquals(method.getString(R.string.alti_problem), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog().isShowing());
        enter(method, R.id.method_2_alt, "1,5");
        method.findViewById(R.id.btn_ok).performClick();
        assertEquals(method.getString(R.string.alti_problem), ShadowToast.getTextOfLatestToast());

        // 91 parses but lies beyond 90 degrees and gets lati_problem2, while "4,5" fails to parse
        // and gets lati_problem.
        enter(method, R.id.method_2_input, "91");
        enter(method, R.id.method_2_alt, "0");
        method.findViewById(R.id.btn_ok).performClick();
        assertEquals(method.getString(R.string.lati_problem2), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog().isShowing());
        enter(method, R.id.method_2_input, "4,5");
        method.findViewById(R.id.btn_ok).performClick();
        assertEquals(method.getString(R.string.lati_problem), ShadowToast.getTextOfLatestToast());

        // The same parse rule holds in degree, minute and second mode: a comma in the minutes
        // gives lati_problem and opens no dialog.
        method.findViewById(R.id.method_2_type).performClick();
        enter(method, R.id.method_2_d, "45");
        enter(method, R.id.method_2_m, "3,5");
        enter(method, R.id.method_2_s, "0");
        method.findViewById(R.id.btn_ok).performClick();
        assertEquals(method.getString(R.string.lati_problem), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog().isShowing());
        assertFalse(preferences().contains("gravity"));
    }

    @Test
    @Config(shadows = OldGpsShadow.class)
    public void method1StoresTheGravityOfTheFirstFixWithin50Metres() {
        // @Config makes the location manager's shadow an OldGpsShadow, so the shadow returned by
        // gps(true) can be cast to it.
        OldGpsShadow gps = (OldGpsShadow) gps(true);
        GPSReceiver receiver = Robolectric.buildActivity(GPSReceiver.class).setup().get();
        // Before any satellite data, the status is status2 and the count reads 0/0. satellites(4,
        // 9) then shows 4/9.
        assertEquals(receiver.getString(R.string.status2), text(receiver, R.id.gps_status));
        assertEquals("Satellites: 0/0", text(receiver, R.id.gps_sats));
        gps.satellites(4, 9);
        assertEquals("Satellites: 4/9", text(receiver, R.id.gps_sats));

        // An accuracy of 80 m is displayed but stores nothing and keeps the screen open.
        fix(gps, 80);
        assertEquals("Accuracy: 80.0 m", text(receiver, R.id.gps_accuracy));
        assertFalse(preferences().contains("gravity"));
        assertFalse(receiver.isFinishing());

        // A location with no altitude shows N/A and also stores nothing.
        fixWithoutAltitude(gps);
        assertEquals("Altitude N/A", text(receiver, R.id.gps_altitude));
        assertFalse(preferences().contains("gravity"));

        // At 10 m accuracy, latitude 0 and altitude 0, the screen stores about 9.78033 and closes.
        fix(gps, 10);
        assertEquals(9.78033, preferences().getFloat("gravity", 0), 0.00001);
        assertTrue(receiver.isFinishing());
    }

    @Test
    @Config(shadows = OldGpsShadow.class)
    public void method1OffersToTurnGpsOnAndOffAgain() {
        // With GPS off, the screen opens the inactive dialog as soon as it starts.
        gps(false);
        Robolectric.buildActivity(GPSReceiver.class).setup();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.inactive), shadowOf(dialog()).getTitle().toString());

        gps(true);
        GPSReceiver receiver = Robolectric.buildActivity(GPSReceiver.class).setup().get();
        // A back key press while GPS is on does not close the screen. It shows the active dialog,
        // whose neutral button stores CloseGPS false and closes the screen.
        receiver.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        receiver.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(receiver.isFinishing());
        assertEquals(receiver.getString(R.string.active), shadowOf(dialog()).getTitle().toString());
        press(AlertDialog.BUTTON_NEUTRAL);
        assertFalse(preferences().getBoolean("CloseGPS", true));
        assertTrue(receiver.isFinishing());
    }

    @Test
    public void linksOpenTheirPagesAndClose() {
        Links links = Robolectric.buildActivity(Links.class).setup().get();
        ListView list = links.findViewById(R.id.link_list);
        shadowOf(list).populateItems();
        // Three rows are listed, and the second shows links2 as its title and links2_2 as its
        // method line.
        assertEquals(3, list.getChildCount());
        assertEquals(links.getString(R.string.links2), text(list.getChildAt(1), R.id.list_title));
        assertEquals(links.getString(R.string.links2_2), text(list.getChildAt(1), R.id.list_method));

        // The third row opens its page with an ACTION_VIEW intent and closes the list.
        list.getChildAt(2).performClick();
        Intent page = shadowOf(links).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://wikipedia.org/wiki/Normal_gravity_formula", page.getDataString());
        assertTrue(links.isFinishing());
    }
}
