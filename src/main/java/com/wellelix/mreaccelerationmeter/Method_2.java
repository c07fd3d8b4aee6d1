package com.wellelix.mreaccelerationmeter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/*
   This Activity gives the user the possibility to calculate gravity by inserting the
   latitude and altitude of a place he passes by near Earth's surface.
   The user can choose between decimal degrees for latitude and degrees, minutes,
   seconds and whether to input the latitude to the north or south of the equator.
 */
public class Method_2 extends Activity {

    //The Context
    Context context = this;

    //The View objects
    private Button ok;
    private Button cancel;
    private Button system;
    private Button help;
    private Button north_btn;
    private Button type;
    private EditText lat;
    private EditText d;
    private EditText m;
    private EditText s;
    private EditText alt;
    private String tmp;

    /*
      SharedPreferences: PreferenceManager to help write the Settings and retrieve if needed,
      Editor to write the needed values
    */
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;

    //Flags for the units, the latitude type and the input checks
    private boolean metric;
    private boolean number;
    private boolean degr;
    private boolean decimal = true;
    private boolean north = true;
    private boolean alti = false;
    private boolean lati = false;

    //The double values used to calculate gravity
    private double altitude;
    private double latitude;
    private double degrees;
    private double minutes;
    private double seconds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //Basic method to create the Activity
        super.onCreate(savedInstanceState);
        setContentView(R.layout.method_2);

        //Get the views so they can be used
        ok = (Button) findViewById(R.id.btn_ok);
        cancel = (Button) findViewById(R.id.btn_cancel);
        system = (Button) findViewById(R.id.method_2_unit);
        help = (Button) findViewById(R.id.method_2_help);
        north_btn = (Button) findViewById(R.id.method_2_north);
        type = (Button) findViewById(R.id.method_2_type);
        lat = (EditText) findViewById(R.id.method_2_input);
        d = (EditText) findViewById(R.id.method_2_d);
        m = (EditText) findViewById(R.id.method_2_m);
        s = (EditText) findViewById(R.id.method_2_s);
        alt = (EditText) findViewById(R.id.method_2_alt);

        //The preferences, and their settings
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();

        // "system" defaults to true, meaning metric. The button below only flips this screen's
        // flag; the setting is only read here.
        metric = preferences.getBoolean("system", true);
        if (metric) {
            system.setText(getString(R.string.meter2));
        } else {
            system.setText(getString(R.string.feet2));
        }

        //Sets the north button
        //What happens if we click on it
        north_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (north) {
                    north_btn.setText(R.string.south);
                } else {
                    north_btn.setText(R.string.north);
                }
                // The label is set first to the side being switched to, then the flag flips to
                // match it.
                north = !north;
            }
        });

        //The button showing the unit used
        //What happens onClick
        system.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (metric) {
                    system.setText(getString(R.string.feet2));
                    // The hint follows the unit, so the altitude field shows what it expects.
                    alt.setHint(getString(R.string.feet2));
                } else {
                    system.setText(getString(R.string.meter2));
                    alt.setHint(getString(R.string.meter2));
                }
                // Flipped after the labels, which show the new unit.
                metric = !metric;
            }
        });

        //The help button, pressed it shows the help dialog
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowDialog2();
            }
        });

        //The cancel button
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //This button switches between using normal degrees and decimal degrees for the latitude
        type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (decimal) {
                    lat.setVisibility(View.INVISIBLE);
                    // Hidden fields also lose focus, so typing cannot land in an invisible field.
                    lat.setFocusable(false);
                    lat.setFocusableInTouchMode(false);

                    d.setVisibility(View.VISIBLE);
                    d.setFocusable(true);
                    d.setFocusableInTouchMode(true);
                    m.setVisibility(View.VISIBLE);
                    m.setFocusable(true);
                    m.setFocusableInTouchMode(true);
                    s.setVisibility(View.VISIBLE);
                    s.setFocusable(true);
                    s.setFocusableInTouchMode(true);
                    type.setText(R.string.degr);
                } else {
                    lat.setVisibility(View.VISIBLE);
                    lat.setFocusable(true);
                    lat.setFocusableInTouchMode(true);

                    d.setVisibility(View.INVISIBLE);
                    d.setFocusable(false);
                    d.setFocusableInTouchMode(false);
                    m.setVisibility(View.INVISIBLE);
                    m.setFocusable(false);
                    m.setFocusableInTouchMode(false);
                    s.setVisibility(View.INVISIBLE);
                    s.setFocusable(false);
                    s.setFocusableInTouchMode(false);
                    type.setText(R.string.decimal);
                }

                // Switching the latitude form clears both checks, so earlier input must be
                // confirmed again with OK.
                alti = false;
                lati = false;
                decimal = !decimal;
            }
        });

        //The all-mighty OK button
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press checks its input afresh.
                alti = false;
                lati = false;
                //Checks the altitude
                tmp = alt.getText().toString();
                // A text that is exactly one digit clears this flag. Empty text or a single
                // non-digit character is refused here; other text that is no number is refused by
                // parseDouble.
                number = true;
                for (int i = 0; i < 10; i++) {
                    if (tmp.matches(String.valueOf(i))) {
                        number = false;
                    }
                }
                if (number && (tmp.matches("") || tmp.matches(",") || tmp.matches("."))) {
                    Toast.makeText(context, getString(R.string.alti_problem), Toast.LENGTH_LONG).show();
                } else {
                    try {
                        altitude = Double.parseDouble(alt.getText().toString());
                    } catch (NumberFormatException e) {
                        Toast.makeText(context, getString(R.string.alti_problem), Toast.LENGTH_LONG).show();
                        return;
                    }
                    alti = true;
                }

                //If altitude is OK
                if (alti) {
                    //If latitude is decimal type
                    if (decimal) {
                        tmp = lat.getText().toString();
                        number = true;
                        for (int i = 0; i < 10; i++) {
                            if (tmp.matches(String.valueOf(i))) {
                                number = false;
                            }
                        }
                        if (number && (tmp.matches("") || tmp.matches(",") || tmp.matches("."))) {
                            Toast.makeText(context, getString(R.string.lati_problem), Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                latitude = Double.parseDouble(lat.getText().toString());
                            } catch (NumberFormatException e) {
                                Toast.makeText(context, getString(R.string.lati_problem), Toast.LENGTH_LONG).show();
                                return;
                            }
                            // Values beyond 90 either way are refused; the hemisphere comes from
                            // the north button, not the sign.
                            if (Math.abs(latitude) > 90) {
                                Toast.makeText(context, getString(R.string.lati_problem2), Toast.LENGTH_LONG).show();
                            } else {
                                lati = true;
                            }
                        }
                    } else {//If latitude is normal degrees, minutes, seconds
                        tmp = d.getText().toString();
                        number = true;
                        for (int i = 0; i < 10; i++) {
                            if (tmp.matches(String.valueOf(i))) {
                                number = false;
                            }
                        }
                        // degr becomes true if any one of the three fields fails the check.
                        degr = number && (tmp.matches("") || tmp.matches(",") || tmp.matches("."));

                        tmp = m.getText().toString();
                        number = true;
                        for (int i = 0; i < 10; i++) {
                            if (tmp.matches(String.valueOf(i))) {
                                number = false;
                            }
                        }
                        degr = degr || (number && (tmp.matches("") || tmp.matches(",") || tmp.matches(".")));

                        tmp = s.getText().toString();
                        number = true;
                        for (int i = 0; i < 10; i++) {
                            if (tmp.matches(String.valueOf(i))) {
                                number = false;
                            }
                        }

                        degr = degr || (number && (tmp.matches("") || tmp.matches(",") || tmp.matches(".")));

                        if (degr) {
                            Toast.makeText(context, getString(R.string.lati_problem), Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                degrees = Double.parseDouble(d.getText().toString());
                                minutes = Double.parseDouble(m.getText().toString());
                                seconds = Double.parseDouble(s.getText().toString());
                            } catch (NumberFormatException e) {
                                Toast.makeText(context, getString(R.string.lati_problem), Toast.LENGTH_LONG).show();
                                return;
                            }
                            // Example: 45° 30' 36" gives 45 + 0.5 + 0.01 = 45.51.
                            latitude = degrees + (minutes / 60) + (seconds / 3600);
                            // The check runs on the combined value, so 89° 90' counts as 90.5 and
                            // is refused.
                            if (Math.abs(latitude) > 90) {
                                Toast.makeText(context, getString(R.string.lati_problem2), Toast.LENGTH_LONG).show();
                            } else {
                                lati = true;
                            }
                        }
                    }
                }

                //If both are ok show the dialog which asks to check
                if (alti && lati) {
                    // Written back with their fractions, so a second OK reads the same latitude.
                    d.setText(String.valueOf(degrees));
                    m.setText(String.valueOf(minutes));
                    String units;
                    if (metric) {
                        units = getString(R.string.meter2);
                    } else {
                        units = getString(R.string.feet2);
                    }
                    String northsouth;
                    if (north) {
                        northsouth = getString(R.string.north);
                    } else {
                        northsouth = getString(R.string.south);
                    }
                    String disp;
                    if (decimal) {
                        disp = getString(R.string.latitude) + ": " + String.valueOf(latitude) + " " + northsouth
                                + "\n" + getString(R.string.altitude) + ": " + String.valueOf(altitude) + " " + units;
                    } else {
                        disp = getString(R.string.latitude) + ": " + String.valueOf(degrees) + "\u00B0" + " "
                                + String.valueOf(minutes) + "'" + " " + String.valueOf(seconds) + "\""
                                + " " + northsouth + "\n" + getString(R.string.altitude) + ": "
                                + String.valueOf(altitude) + " " + units;
                    }

                    // Gravity is only calculated after the user confirms the values in this
                    // dialog.
                    ShowDialog(disp);
                }

            }
        });
    }

    /*
     Pops up a dialog which shows the latitude and altitude that should be verified
     If everything is OK press yes and get the value. If not press cancel and enter other values
    */
    private void ShowDialog(String disp) {

        // The message is check_input + disp + check_input2, with no added separators.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(getString(R.string.check_input)
                + disp
                + getString(R.string.check_input2));
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which) {
                // Gravity() calls finish(), so the screen closes right after this.
                Gravity();
                dialog.cancel();
            }
        });

        //If we cancel go back to input data
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.create().show();
    }

    /*
    This dialog shows a help text on how to use this stuff
    */
    private void ShowDialog2() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(getString(R.string.latitude_help));
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.create().show();
    }

    /**
     * Changes latitude and altitude in place, then saves and finishes, so it must run once per
     * confirmed input.
     */
    private void Gravity() {
        //If the latitude is south then it's better to correct it with "-" sign
        if (!north) {
            // The formula squares the sine, so the sign does not change the computed gravity.
            latitude = -latitude;
        }
        //If the altitude is inserted to feet, then change that to meters
        if (!metric) {
            // Divides by 3.2808 feet per metre: 1000 ft becomes about 304.8 m.
            altitude = altitude / 3.2808;
        }
        //The calculation
        float k = (float) Math.sqrt(1 - (0.00669437999013 * Math.pow(Math.sin((latitude) * Math.PI / 180), 2)));
        float n = (float) (1 + 0.00193185138639 * Math.pow(Math.sin((latitude) * Math.PI / 180), 2));
        // Latitude 0 at 0 m gives 9.7803267714. Latitude 90 gives about 9.83218. 1000 m lowers the
        // result by 0.003086.
        double Gravity = (double) n / k * 9.7803267714 + Math.pow(10, -6) * -3.086 * altitude;

        Toast.makeText(context, getString(R.string.done), Toast.LENGTH_LONG).show();

        // Stored as float under "gravity", the same key Location_Receiver writes.
        editor.putFloat("gravity", (float) Gravity);
        // commit is synchronous, so the value is saved before finish() runs.
        editor.commit();

        finish();
    }

}
