/*
 * Checks GravitySource, the six-row list that chooses where the monitor's gravity comes from, and
 * InputGrav, where a gravity value is typed. Each choice lands in the default preferences: the row
 * index as gravity_source, sources set to false, show_calc for the calculated row, and
 * gravity_input for a typed value.
 */
package com.wellelix.mreaccelerationmeter;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.wellelix.mreaccelerationmeter.Device.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GravitySourceTest {

    @Test
    public void eachRowStoresItsSourceAndCloses() {
        for (int row = 0; row < 6; row++) {
            // Clearing before each row keeps values stored by the previous row from satisfying the
            // checks.
            preferences().edit().clear().commit();
            GravitySource screen = Robolectric.buildActivity(GravitySource.class).setup().get();
            ListView list = screen.findViewById(R.id.link_list);
            shadowOf(list).populateItems();
            assertEquals(6, list.getChildCount());

            list.getChildAt(row).performClick();
            // The stored source equals the row index, from 0 to 5.
            assertEquals(row, preferences().getInt("gravity_source", -1));
            assertFalse(preferences().getBoolean("sources", true));
            assertTrue(screen.isFinishing());
            // Only row 1 sets show_calc to 1, and only row 3 goes on to InputGrav; the other rows
            // start no activity.
            assertEquals(row == 1 ? 1 : 0, preferences().getInt("show_calc", 0));
            if (row == 3) {
                assertEquals(InputGrav.class.getName(), next(screen));
            } else {
                assertNull(shadowOf(screen).getNextStartedActivity());
            }
        }
    }

    @Test
    public void rowsAreTitledInOrder() {
        GravitySource screen = Robolectric.buildActivity(GravitySource.class).setup().get();
        ListView list = screen.findViewById(R.id.link_list);
        shadowOf(list).populateItems();
        // Titles are numbered from 1, so index 3 carries "4) " before source_3.
        assertEquals("4) " + screen.getString(R.string.source_3), text(list.getChildAt(3), R.id.list_title));
        assertEquals(screen.getString(R.string.method3), text(list.getChildAt(3), R.id.list_method));
    }

    @Test
    public void manualInputIsStoredInMetresPerSecondSquared() {
        InputGrav input = Robolectric.buildActivity(InputGrav.class).setup().get();
        // An empty field and "9,8" both get grav_problem, store nothing and keep the screen open.
        input.findViewById(R.id.btn_ok).performClick();
        assertEquals(input.getString(R.string.grav_problem), ShadowToast.getTextOfLatestToast());
        assertFalse(preferences().contains("gravity_input"));
        assertFalse(input.isFinishing());
        type(input, "9,8");
        assertEquals(input.getString(R.string.grav_problem), ShadowToast.getTextOfLatestToast());
        assertFalse(preferences().contains("gravity_input"));
        assertFalse(input.isFinishing());

        // One press switches to feet, and 32.2 × 0.3048 = 9.81456 lies within 0.005 of 9.81.
        input.findViewById(R.id.method_3_unit).performClick();
        assertEquals(input.getString(R.string.feet), text(input, R.id.method_3_unit));
        type(input, "32.2");
        assertEquals(9.81, preferences().getFloat("gravity_input", 0), 0.005);
        assertTrue(input.isFinishing());

        // A fresh screen needs two presses to reach the third unit, where 1 stores 9.80665, one
        // standard gravity.
        input = Robolectric.buildActivity(InputGrav.class).setup().get();
        input.findViewById(R.id.method_3_unit).performClick();
        input.findViewById(R.id.method_3_unit).performClick();
        type(input, "1");
        assertEquals(9.80665, preferences().getFloat("gravity_input", 0), 0.00001);
    }

    /**
     * Types the value into the input field and presses OK in one step.
     */
    private static void type(InputGrav input, String value) {
        enter(input, R.id.method_3_input, value);
        input.findViewById(R.id.btn_ok).performClick();
    }
}
