/*
 * Shows live acceleration readings from the device sensors as three quantities (total
 * acceleration, gravity and linear acceleration), each in one of three units, with running maximum
 * and minimum values and a scrolling graph. onResume reads the calibration and gravity-source
 * preferences, registers the needed sensors and, for gravity source 4, GPS listeners, then sets
 * ready so that onSensorChanged starts handling events. Each accelerometer event computes the
 * magnitude, takes gravity from the chosen source and subtracts it to get linear acceleration. It
 * then updates the extremes and writes the text views and graph according to primary and
 * graph_type. onPause, onStop and onDestroy unregister the sensors under the same conditions used
 * to register them, and buttons cycle the unit and graph mode or open dialogs that can change the
 * primary quantity.
 */
package com.wellelix.mreaccelerationmeter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jjoe64.graphview.DefaultLabelFormatter;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * The activity is its own SensorEventListener, so the registrations made in onResume deliver their
 * events to onSensorChanged below.
 */
public class Acceleration_Monitor extends Activity implements SensorEventListener {

    /**
     * Both come from the default preferences, and editor is created once in onCreate. The click
     * handlers, dialogs and onResume share it and commit right after each put, so every change is
     * saved at once.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Line thickness in pixels for the three graph series; onCreate picks it from the screen
     * density.
     */
    private int width = 3;
    /**
     * X coordinate of the last graph point. It goes up by 1 for each plotted accelerometer event
     * and is set back to 0 when the graph mode changes.
     */
    private double graphLastXValue = 0d;
    private GraphView graph_view;
    /**
     * Display unit: 0 m/s^2, 1 ft/s^2, 2 G. It is saved under "metric" and restored in onCreate.
     */
    private int unit;
    /**
     * Factor that converts every value, all kept internally in m/s^2, to the current unit: 1,
     * 3.2808 or 1/9.80665. For example, 9.81 m/s^2 in unit 1 is shown as 32.18.
     */
    private double operator;
    private SensorManager sensorManager;
    /**
     * The sensor looked up for the last info dialog. It is looked up only when the availability
     * flags say the sensor exists, and otherwise passes unused into showInfoDialog.
     */
    private Sensor mSensor;
    private TextView main_txt;
    private TextView second_txt;
    private TextView third_txt;
    private TextView x_txt;
    private TextView y_txt;
    private TextView z_txt;
    private TextView max_txt;
    private TextView min_txt;
    private TextView graph_txt;
    private AdView adView;
    /**
     * At least two integer digits and three or four fraction digits, so 1.5 prints as "01.500".
     * Format2 adds one more fraction digit ("01.5000") and is used for gravity.
     */
    DecimalFormat Format = new DecimalFormat("#00.000#");
    DecimalFormat Format2 = new DecimalFormat("#00.0000#");
    private Button main_btn;
    private Button second_btn;
    private Button third_btn;
    private Button unit_btn;
    private Button grav_btn;
    private Button help_btn;
    private Button about_btn;
    private Button ads_btn;
    private Button graph_btn;
    /**
     * Magnitudes in m/s^2 of the latest accelerometer reading, the derived linear acceleration and
     * the gravity estimate.
     */
    private double accel;
    private double lin_accel;
    private double gravity;
    /**
     * Fixed gravity value used for sources 1 to 4. onResume loads it from "std_grav" and replaces
     * it for sources 2 and 3, and dialog 3 can replace it for source 1.
     */
    private double gravity_tmp;
    /**
     * Sensor availability flags read from preferences in onResume. They decide which sensors are
     * registered and unregistered and whether the info dialogs show sensor details.
     */
    private boolean lin;
    private boolean grav;
    private boolean accel_x;
    private boolean accel_y;
    private boolean accel_z;
    /**
     * The single value plotted in graph modes 1 to 3.
     */
    private double graph_in;
    /**
     * Which quantity is the main reading: 0 acceleration, 1 gravity, 2 linear acceleration. Only
     * the negative button of showInfoDialog changes it.
     */
    private int primary = 0;
    /**
     * Gravity source from preferences. 0 uses the gravity and linear-acceleration sensors, 1 to 3
     * use the scalar gravity_tmp, 4 takes gravity from the GPS receiver, and 5 low-pass filters
     * the accelerometer.
     */
    private int gravity_source = 0;
    /**
     * onSensorChanged drops every event while this is false. onResume sets it only after setup on
     * a run where calibration is already done.
     */
    private boolean ready = false;
    private TextView title_txt;
    /**
     * Name of the primary quantity, used as the prefix of the title text.
     */
    private String top;
    /**
     * Graph mode, cycled 0 to 4: 0 static demo picture, 1 acceleration, 2 linear acceleration, 3
     * gravity, 4 the three axes of the primary quantity.
     */
    private int graph_type = 0;
    /**
     * Set to true only after the GPS listeners are registered without an exception in onResume.
     * The lifecycle methods then remove those listeners only when this and check are both true.
     */
    private boolean gps_on = false;
    /**
     * GPS-related views by index: 0 latitude, 1 altitude, 2 accuracy, 3 status, 4 satellites, 5
     * the wifi_speed view. They are shown only for gravity source 4.
     */
    private TextView[] fields = new TextView[6];
    private Live_Gravity_Receiver mlistener;
    private LocationManager locationManager;
    private ImageView line;
    private GPSSats gpsSats;
    /**
     * X, Y and Z series drawn in red, green and blue. Graph modes 1 to 3 feed only ac_x_line.
     */
    private LineGraphSeries<DataPoint>
            ac_x_line,
            ac_y_line,
            ac_z_line;
    /**
     * Result of checkGPS for source 4, that is, whether the GPS provider was enabled at resume
     * time.
     */
    private boolean check = false;


    @Override
    protected void onCreate(Bundle icicle) {

        super.onCreate(icicle);
        setContentView(R.layout.acceleration_monitor);

        // context is a field initializer, so it already holds this when onCreate runs, even though
        // it is declared further down.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();

        adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        title_txt = (TextView) findViewById(R.id.calibration_title);
        main_txt = (TextView) findViewById(R.id.main_reading);
        second_txt = (TextView) findViewById(R.id.reading_2);
        third_txt = (TextView) findViewById(R.id.reading_3);
        x_txt = (TextView) findViewById(R.id.magnet_x);
        y_txt = (TextView) findViewById(R.id.magnet_y);
        z_txt = (TextView) findViewById(R.id.magnet_z);
        min_txt = (TextView) findViewById(R.id.min);
        max_txt = (TextView) findViewById(R.id.max);
        graph_txt = (TextView) findViewById(R.id.graph_txt);
        fields[3] = (TextView) findViewById(R.id.gps_status);
        fields[0] = (TextView) findViewById(R.id.gps_latitude);
        fields[1] = (TextView) findViewById(R.id.gps_altitude);
        fields[2] = (TextView) findViewById(R.id.gps_accuracy);
        fields[4] = (TextView) findViewById(R.id.gps_sats);
        fields[5] = (TextView) findViewById(R.id.wifi_speed);
        line = (ImageView) findViewById(R.id.line2);

        main_btn = (Button) findViewById(R.id.main_btn);
        second_btn = (Button) findViewById(R.id.second_btn);
        third_btn = (Button) findViewById(R.id.third_btn);
        unit_btn = (Button) findViewById(R.id.accel_unit);
        grav_btn = (Button) findViewById(R.id.accel_grav);
        graph_btn = (Button) findViewById(R.id.graph_off);
        help_btn = (Button) findViewById(R.id.help);
        about_btn = (Button) findViewById(R.id.about);
        ads_btn = (Button) findViewById(R.id.ads);
        graph_view = (GraphView) findViewById(R.id.graph);

        sensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
        top = this.getString(R.string.acceleration);


        // Restores the saved unit and sets the matching title suffix and conversion factor before
        // any reading is shown.
        unit = preferences.getInt("metric", 0);
        if (unit == 0) {
            title_txt.setText(top + " (m/s^2)");
            operator = 1;
        } else if (unit == 1) {
            title_txt.setText(top + " (ft/s^2)");
            operator = 3.2808;
        } else if (unit == 2) {
            title_txt.setText(top + " (G)");
            operator = (1 / 9.80665);
        }

        // Help and About only open their screens; no result comes back.
        help_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent myIntent = new Intent();
                myIntent.setClass(getApplicationContext(), Help.class);
                startActivity(myIntent);
            }
        });
        about_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent myIntent = new Intent();
                myIntent.setClass(getApplicationContext(), About.class);
                startActivity(myIntent);
            }
        });

        // The positive button opens a store page in a viewer app and shows a toast, and the
        // negative button only closes the dialog.
        ads_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder Builder = new AlertDialog.Builder(context);
                Builder.setTitle(R.string.prov);
                Builder.setMessage(R.string.remove);
                Builder.setPositiveButton(R.string.play, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.wellelix.mreaccelerationmeterpro"));
                        startActivity(intent);
                        Toast.makeText(context, "Thank you !", Toast.LENGTH_SHORT).show();
                    }
                });
                Builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                    }
                });

                Builder.create().show();
            }
        });

        // Cycles 0, 1, 2, 0 and saves the choice at once, so onCreate restores it next time. The
        // new operator takes effect on the next sensor event, and only the G unit shows an
        // explanatory toast.
        unit_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (unit < 2) {
                    unit++;
                } else {
                    unit = 0;
                }

                editor.putInt("metric", unit);
                editor.commit();

                if (unit == 0) {
                    title_txt.setText(top + " (m/s^2)");
                    operator = 1;
                } else if (unit == 1) {
                    title_txt.setText(top + " (ft/s^2)");
                    operator = 3.2808;
                } else if (unit == 2) {
                    title_txt.setText(top + " (G)");
                    operator = (1 / 9.80665);
                    Toast.makeText(context, R.string.Gdef, Toast.LENGTH_LONG).show();
                }
            }
        });


        // The chosen gravity source is saved by that screen and read back in onResume when this
        // activity returns.
        grav_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent myIntent = new Intent();
                myIntent.setClass(context, GravitySource.class);
                context.startActivity(myIntent);

            }
        });


        // Shows details of the sensor behind the primary quantity. The sensor is looked up only
        // when its availability flag is set; otherwise the dialog shows the missing-sensor text
        // and ignores mSensor.
        main_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (primary == 0) {
                    if (accel_x || accel_y || accel_z) {
                        mSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                        showInfoDialog(mSensor, 0, true);

                    } else {
                        showInfoDialog(mSensor, 0, false);
                    }
                } else if (primary == 1) {
                    if (grav) {
                        mSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
                        showInfoDialog(mSensor, 1, true);
                    } else {
                        showInfoDialog(mSensor, 1, false);
                    }
                } else if (primary == 2) {
                    if (lin) {
                        mSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
                        showInfoDialog(mSensor, 2, true);

                    } else {
                        showInfoDialog(mSensor, 2, false);
                    }
                }
            }
        });

        // Shows the first non-primary quantity, matching the button labels set in showInfoDialog:
        // gravity when primary is 0, otherwise acceleration.
        second_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (primary == 0) {
                    if (grav) {
                        mSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
                        showInfoDialog(mSensor, 1, true);
                    } else {
                        showInfoDialog(mSensor, 1, false);
                    }

                } else if (primary == 1) {
                    if (accel_x || accel_y || accel_z) {
                        mSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                        showInfoDialog(mSensor, 0, true);

                    } else {
                        showInfoDialog(mSensor, 0, false);
                    }
                } else if (primary == 2) {
                    if (accel_x || accel_y || accel_z) {
                        mSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                        showInfoDialog(mSensor, 0, true);

                    } else {
                        showInfoDialog(mSensor, 0, false);
                    }

                }
            }
        });

        // Shows the other non-primary quantity: linear acceleration when primary is 0 or 1,
        // gravity when primary is 2.
        third_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (primary == 0) {
                    if (lin) {
                        mSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
                        showInfoDialog(mSensor, 2, true);

                    } else {
                        showInfoDialog(mSensor, 2, false);
                    }

                } else if (primary == 1) {
                    if (lin) {
                        mSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
                        showInfoDialog(mSensor, 2, true);

                    } else {
                        showInfoDialog(mSensor, 2, false);
                    }
                } else if (primary == 2) {
                    if (grav) {
                        mSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
                        showInfoDialog(mSensor, 1, true);
                    } else {
                        showInfoDialog(mSensor, 1, false);
                    }
                }
            }
        });

        // Cycles the graph mode 0 to 4. It restarts the x counter and replaces each series with 40
        // points at (0,0), so data from the old mode disappears.
        graph_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (graph_type < 4) {
                    graph_type++;
                } else {
                    graph_type = 0;
                }

                graphLastXValue = 0d;

                ac_x_line.resetData(reset());
                ac_y_line.resetData(reset());
                ac_z_line.resetData(reset());

                if (graph_type == 0) {
                    drawDemo();
                    graph_txt.setText(R.string.graph_1);
                } else if (graph_type == 1) {
                    graph_txt.setText(R.string.graph_2);
                } else if (graph_type == 2) {
                    graph_txt.setText(R.string.graph_3);
                } else if (graph_type == 3) {
                    graph_txt.setText(R.string.graph_4);
                } else if (graph_type == 4) {
                    graph_txt.setText(R.string.graph_5);
                }

                // Mode 3 with a fixed gravity source (1 to 4) gets no live points, because the
                // append condition in onSensorChanged excludes it, so the demo picture is drawn
                // with a notice instead.
                if (graph_type == 3 && gravity_source > 0 && gravity_source < 5) {
                    Toast.makeText(context, R.string.gpsgrav, Toast.LENGTH_LONG).show();
                    drawDemo();
                }
            }
        });


        // Density thresholds: 160 dpi or less gives width 2, up to 240 gives 3, and anything above
        // gives 5.
        DisplayMetrics metrix = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrix);

        if (metrix.densityDpi <= 160) {
            width = 2;
        } else if (metrix.densityDpi <= 240) {
            width = 3;
        } else {
            width = 5;
        }

        ac_x_line = new LineGraphSeries<DataPoint>();
        ac_x_line.setColor(Color.RED);
        ac_x_line.setTitle("X");
        ac_x_line.setThickness(width);
        graph_view.addSeries(ac_x_line);

        ac_y_line = new LineGraphSeries<DataPoint>();
        ac_y_line.setColor(Color.GREEN);
        ac_y_line.setTitle("Y");
        ac_y_line.setThickness(width);
        graph_view.addSeries(ac_y_line);

        ac_z_line = new LineGraphSeries<DataPoint>();
        ac_z_line.setColor(Color.BLUE);
        ac_z_line.setTitle("Z");
        graph_view.addSeries(ac_z_line);
        ac_z_line.setThickness(width);

        // The x range is fixed at 0 to 40, which matches the 40-point cap passed to every
        // appendData call, so the view scrolls rather than rescales.
        graph_view.getViewport().setXAxisBoundsManual(true);
        graph_view.getViewport().setMinX(0);
        graph_view.getViewport().setMaxX(40);

        // Labels show at least one integer digit and two fraction digits and are truncated, so
        // 1.239 shows as "1.23" and 1.5 as "1.50".
        NumberFormat formatter = NumberFormat.getInstance();

        formatter.setMinimumFractionDigits(2);
        formatter.setMinimumIntegerDigits(1);
        formatter.setRoundingMode(RoundingMode.DOWN);

        graph_view.getGridLabelRenderer().setLabelFormatter(new DefaultLabelFormatter(formatter, formatter));
        // X values are only sample counts, so their labels are hidden.
        graph_view.getGridLabelRenderer().setHorizontalLabelsVisible(false);

        // The demo picture fills the graph until a live mode is chosen.
        drawDemo();
    }

    Context context = this;
    /**
     * Sentinels chosen so the first nonzero reading replaces them. onResume resets the gravity and
     * linear pairs on each resume but leaves the acceleration pair as it is.
     */
    private double accel_max = -100.0;
    private double lin_accel_max = -100.0;
    private double gravity_max = -100.0;
    private double accel_min = 100.0;
    private double lin_accel_min = 100.0;
    private double gravity_min = 100.0;
    /**
     * Per-axis values in m/s^2. The arrays are filled by the sensor events (source 0), by the
     * filter (source 5) or by subtraction.
     */
    private double[] lin_accel_axes = new double[3];
    private double[] gravity_axes = new double[3];
    private double[] graph_axes = new double[3];
    /**
     * Weight of the previous value in the low-pass filter. A stored 9.0 and a new reading of 10.0
     * give 0.8*9.0 + 0.2*10.0 = 9.2.
     */
    private double alpha = 0.8;
    /**
     * False while gravity is a single scalar (sources 1 to 4), so there are no real per-axis
     * gravity or linear values; the views then show N/A and the graph gets zeros.
     */
    private boolean xyz_capable = true;
    /**
     * True while GPS updates are requested with a 100 m minimum distance rather than 0.
     */
    private boolean update100 = false;

    /**
     * Only accelerometer events update the displays and graph. Gravity and linear-acceleration
     * events just store their values for the next accelerometer event.
     */
    public void onSensorChanged(SensorEvent event) {


        if (ready) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

                // Euclidean magnitude of the three axes; for example (3, 4, 0) gives 5 and (0, 0,
                // 9.81) gives 9.81.
                accel = Math.sqrt(event.values[0] * event.values[0]
                        + event.values[1] * event.values[1]
                        + event.values[2] * event.values[2]);

                // Sources 1 to 4 start from the scalar gravity_tmp. For source 4 it is replaced
                // below by the receiver's value once GPS is on.
                if (gravity_source < 5 && gravity_source > 0) {
                    xyz_capable = false;
                    gravity = gravity_tmp;
                } else {
                    xyz_capable = true;
                }

                // Low-pass filter: each axis keeps 80% of its old value and takes 20% of the new
                // one, so the result settles toward the steady gravity component.
                if (gravity_source == 5) {
                    gravity_axes[0] = alpha * gravity_axes[0] + (1 - alpha) * event.values[0];
                    gravity_axes[1] = alpha * gravity_axes[1] + (1 - alpha) * event.values[1];
                    gravity_axes[2] = alpha * gravity_axes[2] + (1 - alpha) * event.values[2];

                    gravity = Math.sqrt(gravity_axes[0] * gravity_axes[0]
                            + gravity_axes[1] * gravity_axes[1]
                            + gravity_axes[2] * gravity_axes[2]);
                }


                // Switches the GPS minimum update distance with accuracy. Under 30 (and not -5) it
                // re-registers with 100 m, and above 29 it goes back to 0. update100 ensures a
                // switch happens only once per change and not on every event.
                if (gravity_source == 4 && gps_on == true) {

                    gravity = mlistener.Gravity;

                    if (mlistener.accuracy < 30 && mlistener.accuracy != -5 && update100 == false) {
                        locationManager.removeUpdates(mlistener);
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 100, mlistener);
                        update100 = true;
                    } else if (mlistener.accuracy > 29 && update100 == true) {
                        update100 = false;
                        locationManager.removeUpdates(mlistener);
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mlistener);
                    }
                }

                // With scalar gravity the magnitude and each axis have the same value subtracted;
                // for example, accel 10.3 and gravity 9.8 give lin_accel 0.5.
                if (gravity_source > 0 && gravity_source < 5) {
                    lin_accel = accel - gravity;

                    lin_accel_axes[0] = event.values[0] - gravity;
                    lin_accel_axes[1] = event.values[1] - gravity;
                    lin_accel_axes[2] = event.values[2] - gravity;
                } else if (gravity_source == 5) {
                    lin_accel = accel - gravity;

                    lin_accel_axes[0] = event.values[0] - gravity_axes[0];
                    lin_accel_axes[1] = event.values[1] - gravity_axes[1];
                    lin_accel_axes[2] = event.values[2] - gravity_axes[2];
                }

                // Keeps lin_accel non-negative; accel 9.5 with gravity 9.8 gives -0.3, which is
                // stored as 0.3.
                if (lin_accel < 0) {
                    lin_accel = -lin_accel;

                }

                // Exact zeros are skipped, so a gravity of 0 (the field default before any gravity
                // event arrives with source 0) never becomes a minimum.
                if (accel > accel_max && accel != 0.0) {
                    accel_max = accel;
                }

                if (accel < accel_min && accel != 0.0) {
                    accel_min = accel;
                }

                if (lin_accel > lin_accel_max && lin_accel != 0.0) {
                    lin_accel_max = lin_accel;
                }

                if (lin_accel < lin_accel_min && lin_accel != 0.0) {
                    lin_accel_min = lin_accel;
                }

                if (gravity > gravity_max && gravity != 0.0) {
                    gravity_max = gravity;
                }

                if (gravity < gravity_min && gravity != 0.0) {
                    gravity_min = gravity;
                }

                // Modes 0 and 4 do not use graph_in, so it keeps its previous value there.
                if (graph_type == 1) {
                    graph_in = accel;
                } else if (graph_type == 2) {
                    graph_in = lin_accel;
                } else if (graph_type == 3) {
                    graph_in = gravity;
                }

                // The acceleration view graphs and shows the raw event axes.
                if (primary == 0) {
                    graph_axes[0] = event.values[0];
                    graph_axes[1] = event.values[1];
                    graph_axes[2] = event.values[2];

                    main_txt.setText(Format.format(accel * operator));
                    second_txt.setText(Format2.format(gravity * operator));
                    third_txt.setText(Format.format(lin_accel * operator));
                    x_txt.setText(Format.format(event.values[0] * operator));
                    y_txt.setText(Format.format(event.values[1] * operator));
                    z_txt.setText(Format.format(event.values[2] * operator));
                    max_txt.setText(Format.format(accel_max * operator));
                    min_txt.setText(Format.format(accel_min * operator));
                } else if (primary == 1) {
                    if (xyz_capable) {
                        // A copy, so that the acceleration branch writing graph_axes later never
                        // overwrites the gravity estimate.
                        graph_axes = gravity_axes.clone();
                    } else {
                        // No per-axis gravity exists for scalar sources, so the axis graph stays
                        // flat at zero.
                        graph_axes[0] = 0;
                        graph_axes[1] = 0;
                        graph_axes[2] = 0;
                    }

                    // Gravity uses the longer Format2, here and wherever it appears as a secondary
                    // value.
                    main_txt.setText(Format2.format(gravity * operator));
                    second_txt.setText(Format.format(accel * operator));
                    third_txt.setText(Format.format(lin_accel * operator));
                    if (xyz_capable) {
                        x_txt.setText(Format.format(gravity_axes[0] * operator));
                        y_txt.setText(Format.format(gravity_axes[1] * operator));
                        z_txt.setText(Format.format(gravity_axes[2] * operator));
                    } else {
                        x_txt.setText("N/A");
                        y_txt.setText("N/A");
                        z_txt.setText("N/A");
                    }
                    max_txt.setText(Format.format(gravity_max * operator));
                    min_txt.setText(Format.format(gravity_min * operator));
                } else if (primary == 2) {

                    if (xyz_capable) {
                        // A copy, as in the gravity branch.
                        graph_axes = lin_accel_axes.clone();
                    } else {
                        // Zero for the same reason as in the gravity branch.
                        graph_axes[0] = 0;
                        graph_axes[1] = 0;
                        graph_axes[2] = 0;
                    }

                    main_txt.setText(Format.format(lin_accel * operator));
                    second_txt.setText(Format.format(accel * operator));
                    third_txt.setText(Format2.format(gravity * operator));
                    if (xyz_capable) {
                        x_txt.setText(Format.format(lin_accel_axes[0] * operator));
                        y_txt.setText(Format.format(lin_accel_axes[1] * operator));
                        z_txt.setText(Format.format(lin_accel_axes[2] * operator));
                    } else {
                        x_txt.setText("N/A");
                        y_txt.setText("N/A");
                        z_txt.setText("N/A");
                    }
                    max_txt.setText(Format.format(lin_accel_max * operator));
                    min_txt.setText(Format.format(lin_accel_min * operator));
                }

                // A single magnitude is appended to the X series in modes 1 and 2, and in mode 3
                // only when gravity varies (source 0 or 5). appendData scrolls to the end and
                // keeps at most 40 points.
                if (graph_type == 1 || graph_type == 2 || ((graph_type == 3) && (gravity_source == 0 || gravity_source == 5))) {
                    graphLastXValue += 1d;
                    ac_x_line.appendData(new DataPoint(graphLastXValue, graph_in * operator), true, 40);

                } else if (graph_type == 4) {
                    // Mode 4 plots the three axes of the primary quantity, chosen above into
                    // graph_axes.
                    graphLastXValue += 1d;
                    ac_x_line.appendData(new DataPoint(graphLastXValue, graph_axes[0] * operator), true, 40);
                    ac_y_line.appendData(new DataPoint(graphLastXValue, graph_axes[1] * operator), true, 40);
                    ac_z_line.appendData(new DataPoint(graphLastXValue, graph_axes[2] * operator), true, 40);
                }
            }

            // Used only with source 0; the other sources never register this sensor.
            if (event.sensor.getType() == Sensor.TYPE_GRAVITY && gravity_source == 0) {
                gravity = Math.sqrt(event.values[0] * event.values[0]
                        + event.values[1] * event.values[1]
                        + event.values[2] * event.values[2]);

                gravity_axes[0] = event.values[0];
                gravity_axes[1] = event.values[1];
                gravity_axes[2] = event.values[2];
            }

            // With source 0 this sensor supplies lin_accel directly, and the accelerometer branch
            // leaves it unchanged.
            if (event.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION && gravity_source == 0) {
                lin_accel = Math.sqrt(event.values[0] * event.values[0]
                        + event.values[1] * event.values[1]
                        + event.values[2] * event.values[2]);

                lin_accel_axes[0] = event.values[0];
                lin_accel_axes[1] = event.values[1];
                lin_accel_axes[2] = event.values[2];
            }
        }
    }

    /**
     * Required by SensorEventListener; accuracy changes are not acted on.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * The conditions mirror those in onResume, so only sensors that were registered are
     * unregistered. GPS listeners are removed only if they were added, and the ad view is released
     * last.
     */
    protected void onDestroy() {

        if (accel_x || accel_y || accel_z) {
            sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
        }
        if (grav && gravity_source == 0) {
            sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY));
        }
        if (lin && gravity_source == 0) {
            sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION));
        }
        if (check && gps_on) {
            locationManager.removeUpdates(mlistener);
            locationManager.removeGpsStatusListener(gpsSats);
        }
        if (adView != null) {
            adView.removeAllViews();
            adView.destroy();
        }

        super.onDestroy();

    }

    /**
     * Same unregistration as onDestroy, followed by pausing the ad.
     */
    @Override
    protected void onPause() {
        if (accel_x || accel_y || accel_z) {
            sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
        }
        if (grav && gravity_source == 0) {
            sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY));
        }
        if (lin && gravity_source == 0) {
            sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION));
        }

        if (check && gps_on) {
            locationManager.removeUpdates(mlistener);
            locationManager.removeGpsStatusListener(gpsSats);
        }

        adView.pause();
        super.onPause();

    }

    /**
     * Reads the preferences fresh each time, since the gravity source screen, the calibration
     * screen and GravityCalc can change them while this activity is hidden.
     */
    protected void onResume() {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        gravity_source = preferences.getInt("gravity_source", 0);
        // Defaults to standard gravity 9.80665 when nothing is saved yet.
        gravity_tmp = preferences.getFloat("std_grav", 9.80665f);
        int calc = preferences.getInt("show_calc", 0);

        // True until calibration is done; in that case nothing is registered and dialog 1 sends
        // the user to the calibration screen.
        boolean first_run = preferences.getBoolean("calibrate", true);

        if (first_run == false) {

            accel_x = preferences.getBoolean("accel_x", true);
            accel_y = preferences.getBoolean("accel_y", true);
            accel_z = preferences.getBoolean("accel_z", true);
            grav = preferences.getBoolean("grav", true);
            lin = preferences.getBoolean("lin", true);

            // Registration conditions here must match the unregistration conditions in onPause,
            // onStop and onDestroy.
            if (accel_x || accel_y || accel_z) {
                sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
            }
            if (grav && gravity_source == 0) {
                sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY), SensorManager.SENSOR_DELAY_NORMAL);
            }
            if (lin && gravity_source == 0) {
                sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION), SensorManager.SENSOR_DELAY_NORMAL);
            }
            // Source 0 gives this notice itself below, so it is shown once.
            if (!grav && gravity_source != 0 && preferences.getBoolean("sources", true)) {
                ShowDialog(2);
            }

            // GPS views are hidden for every source except 4.
            if ((gravity_source == 4) == false) {
                fields[0].setVisibility(View.GONE);
                fields[1].setVisibility(View.GONE);
                fields[2].setVisibility(View.GONE);
                fields[3].setVisibility(View.GONE);
                fields[4].setVisibility(View.GONE);
                fields[5].setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }

            if (gravity_source == 0) {
                if (!grav) {
                    ShowDialog(2);
                }
            } else if (gravity_source == 1) {
                // show_calc is 1 after the user chose to recalculate in dialog 3, so the dialog
                // appears again with the newly stored value.
                if (calc == 1) {
                    ShowDialog(3);
                }
            } else if (gravity_source == 2) {
                //Std (Earth) - 9.80665

                gravity_tmp = 9.80665;

            } else if (gravity_source == 3) {
                //Manual Input

                gravity_tmp = preferences.getFloat("gravity_input", 9.81f);


            } else if (gravity_source == 4) {
                Toast.makeText(context, R.string.scroll, Toast.LENGTH_LONG).show();
                fields[0].setVisibility(View.VISIBLE);
                fields[1].setVisibility(View.VISIBLE);
                fields[2].setVisibility(View.VISIBLE);
                fields[3].setVisibility(View.VISIBLE);
                fields[4].setVisibility(View.VISIBLE);
                fields[5].setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);

                // strings[i] is the label for the view fields[i]: 0 latitude, 1 altitude, 2
                // accuracy, 3 status, 4 satellites, 5 the status5 text.
                String[]
                        strings = new String[6];

                // checkGPS also sets locationManager, which the GPS calls below and in
                // onSensorChanged depend on.
                check = checkGPS();
                fields[0].setText(getString(R.string.latitude) + ": " + getString(R.string.waiting));
                fields[1].setText(getString(R.string.altitude) + ": " + getString(R.string.waiting));
                fields[2].setText(getString(R.string.accuracy) + ": " + getString(R.string.waiting));
                fields[4].setText(getString(R.string.satellites) + ": " + getString(R.string.waiting));

                strings[0] = getString(R.string.latitude);
                strings[1] = getString(R.string.altitude);
                strings[2] = getString(R.string.accuracy);
                strings[3] = getString(R.string.status3_1);
                strings[4] = getString(R.string.satellites);
                strings[5] = getString(R.string.status5_1);

                // gps_on is set only if every step succeeds. After an exception, or when the
                // provider is off, the lifecycle methods do not try to remove GPS listeners.
                if (check) {

                    fields[3].setText(getString(R.string.status2_1));
                    try {
                        mlistener = new Live_Gravity_Receiver(context, fields, strings);
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mlistener);
                        gpsSats = new GPSSats(locationManager, fields[4], strings[4]);
                        locationManager.addGpsStatusListener(gpsSats);
                        fields[4].setText(gpsSats.satellites());
                        gps_on = true;
                    } catch (Exception e) {
                        Toast.makeText(context, "Error", Toast.LENGTH_LONG).show();
                        fields[3].setText(R.string.status4);
                    }
                } else {
                    fields[3].setText(getString(R.string.status4));
                    showGPSDialog("RESUME");
                }
            }

            // Saves the value in force so the next resume starts from it; source 2 stores 9.80665,
            // for example.
            editor.putFloat("std_grav", (float) gravity_tmp);
            editor.commit();

            // Handling starts only after gravity_tmp and the registrations are set, and gravity
            // and linear extremes restart because the source may have changed.
            ready = true;
            gravity_max = -100.0;
            gravity_min = 100.0;

            lin_accel_max = -100.0;
            lin_accel_min = 100.0;

        } else {
            ShowDialog(1);
        }
        // Runs on both paths, after the setup.
        super.onResume();
        adView.resume();
    }

    /**
     * Same unregistration rules as onPause.
     */
    @Override
    protected void onStop() {

        if (accel_x || accel_y || accel_z) {
            sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
        }
        if (grav && gravity_source == 0) {
            sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY));
        }
        if (lin && gravity_source == 0) {
            sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION));
        }

        if (check && gps_on) {
            locationManager.removeUpdates(mlistener);
            locationManager.removeGpsStatusListener(gpsSats);
        }

        super.onStop();
    }

    /**
     * "EXIT" offers the location settings and finishes the activity on any of its buttons, and its
     * neutral button also stores CloseGPS as false. Any other type, such as "RESUME" from
     * onResume, only suggests enabling location.
     */
    private void showGPSDialog(final String type) {

        AlertDialog.Builder Builder = new AlertDialog.Builder(context);

        if (type == "EXIT") {
            Builder.setTitle(R.string.active);
            Builder.setMessage(R.string.diactivate);
            Builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    dialog.cancel();
                    finish();
                }
            });
            Builder.setNeutralButton(getString(R.string.never), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                    SharedPreferences.Editor editor = preferences.edit();

                    editor.putBoolean("CloseGPS", false);
                    editor.commit();
                    dialog.cancel();
                    finish();
                }
            });
        } else {
            Builder.setTitle(R.string.inactive);
            Builder.setMessage(R.string.activate);
            Builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    dialog.cancel();
                }
            });
        }
        Builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                if (type == "EXIT") {
                    finish();
                }
            }
        });
        Builder.create().show();
    }

    /**
     * Besides reporting whether the GPS provider is on, this assigns locationManager, so it must
     * run before any GPS listener is registered.
     */
    private Boolean checkGPS() {
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * msg 1: calibration is needed, and OK finishes this activity and opens Calibration. msg 2:
     * notice only. msg 3: shows the stored "gravity" value converted to the current unit (9.8
     * m/s^2 appears as 32.15184 in feet) and lets the user adopt it or open GravityCalc.
     */
    private void ShowDialog(final int msg) {

        AlertDialog.Builder Builder = new AlertDialog.Builder(context);

        String suffix = getString(R.string.meter);
        float gravity_calc = 0;

        if (msg == 1) {
            Builder.setTitle(getString(R.string.cali_1));
            Builder.setMessage(getString(R.string.cali_2));
        } else if (msg == 2) {
            Builder.setTitle(getString(R.string.prob_1));
            Builder.setMessage(getString(R.string.prob_3));
        } else if (msg == 3) {
            gravity_calc = preferences.getFloat("gravity", 0);
            if (unit == 1) {
                gravity_calc *= 3.2808;
                suffix = getString(R.string.feet);
            } else if (unit == 2) {
                gravity_calc /= 9.80665;
                suffix = getString(R.string.g);
            }
            Builder.setTitle(getString(R.string.source_1));
            Builder.setMessage(getString(R.string.current) + " " + gravity_calc + " " + suffix + " " + getString(R.string.choose_calc));
        }

        Builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (msg == 1) {
                    dialog.cancel();
                    finish();
                    Intent myIntent = new Intent();
                    myIntent.setClass(getApplicationContext(), Calibration.class);
                    startActivity(myIntent);
                } else if (msg == 2) {
                    dialog.cancel();
                } else if (msg == 3) {
                    // Adopting the value clears show_calc and makes it both the live gravity_tmp
                    // and the saved std_grav.
                    editor.putInt("show_calc", 0);
                    editor.commit();
                    gravity_tmp = preferences.getFloat("gravity", 0);

                    editor.putFloat("std_grav", (float) gravity_tmp);
                    editor.commit();
                    dialog.cancel();
                }
            }
        });

        if (msg == 3) {
            // Sets show_calc to 1 so the next onResume shows this dialog again with the
            // recalculated value.
            Builder.setNegativeButton(getString(R.string.use_calc), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    editor.putInt("show_calc", 1);
                    editor.commit();
                    Intent intent = new Intent();
                    intent.setClass(context, GravityCalc.class);
                    context.startActivity(intent);
                    dialog.cancel();
                }
            });
        }
        Builder.create().show();
    }


    /**
     * Forty points at (0,0), passed to resetData to wipe a series to a flat line.
     */
    private DataPoint[] reset() {
        DataPoint[] values = new DataPoint[40];
        for (int i = 0; i < 40; i++) {
            values[i] = new DataPoint(0, 0);
        }
        return values;
    }

    /**
     * Appends fixed points to each series to draw the placeholder picture for mode 0 and for mode
     * 3 with a fixed source.
     */
    private void drawDemo() {
        ac_x_line.appendData(new DataPoint(0, 0d), true, 40);
        ac_y_line.appendData(new DataPoint(0, 0d), true, 40);
        ac_z_line.appendData(new DataPoint(0, 0d), true, 40);

        ac_x_line.appendData(new DataPoint(0, 4), true, 40);
        ac_y_line.appendData(new DataPoint(20, 2), true, 40);
        ac_z_line.appendData(new DataPoint(40, 0), true, 40);
    }

    /**
     * num selects the quantity (0 acceleration, 1 gravity, 2 linear) and exists says whether
     * sensor can be read. The negative button makes num the primary quantity and relabels the
     * three buttons and the title.
     */
    private void showInfoDialog(Sensor sensor, final int num, boolean exists) {

        String name, version, type, vendor, max_range, power, resolution, min_delay;
        String gravity = "";
        name = "";
        version = "";
        type = "";
        vendor = "";
        max_range = "";
        power = "";
        resolution = "";
        min_delay = "";

        // The sensor is read only when it exists, because otherwise callers pass whatever mSensor
        // already holds.
        if (exists) {
            name = sensor.getName();
            version = Integer.toString(sensor.getVersion());
            type = Integer.toString(sensor.getType());
            vendor = sensor.getVendor();
            max_range = Float.toString(sensor.getMaximumRange());
            power = Float.toString(sensor.getPower());
            resolution = Float.toString(sensor.getResolution());
            min_delay = Integer.toString(sensor.getMinDelay());
        }

        AlertDialog.Builder Builder = new AlertDialog.Builder(context);
        String function = "";

        if (num == 0) {
            function = getString(R.string.func_accel);
            Builder.setTitle(R.string.acceleration);
        } else if (num == 1) {
            Builder.setTitle(R.string.type_4);
            function = getString(R.string.func_grav);
        } else if (num == 2) {
            Builder.setTitle(R.string.type_5);
            function = getString(R.string.func_linear);
        }

        // Only the gravity dialog names the current gravity source; the others get just a line
        // break.
        if (num == 1) {
            if (gravity_source == 0) {
                gravity = "\n" + getString(R.string.source_title2) + " " + getString(R.string.source_0);
            } else if (gravity_source == 1) {
                gravity = "\n" + getString(R.string.source_title2) + " " + getString(R.string.source_1);
            } else if (gravity_source == 2) {
                gravity = "\n" + getString(R.string.source_title2) + " " + getString(R.string.source_2);
            } else if (gravity_source == 3) {
                gravity = "\n" + getString(R.string.source_title2) + " " + getString(R.string.source_3);
            } else if (gravity_source == 4) {
                gravity = "\n" + getString(R.string.source_title2) + " " + getString(R.string.source_4);
            } else if (gravity_source == 5) {
                gravity = "\n" + getString(R.string.source_title2) + " " + getString(R.string.source_5);
            }
        } else {
            gravity = "\n";
        }


        if (exists) {
            Builder.setMessage(getString(R.string.function) + "\n" + function + gravity + "\n\n"
                    + getString(R.string.sensor_info) + "\n" + "Name: " + name + "\n" + "Version: " + version + "\n" + "Type: " + type + "\n" + "Vendor: " + vendor + "\n" + "Max Range: " + max_range +
                    "\n" + "Power: " + power + " mA" + "\n" + "Resolution: " + resolution + "\n" + "Min Delay: " + min_delay + " uS");
        } else {
            Builder.setMessage(getString(R.string.function) + "\n" + function + gravity + "\n\n"
                    + getString(R.string.sensor_info) + "\n" + getString(R.string.sensor_missing));
        }

        Builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        // Buttons are relabelled so that second_btn and third_btn keep opening the two non-primary
        // quantities, as their click handlers expect.
        Builder.setNegativeButton(R.string.primary, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                primary = num;
                if (primary == 0) {
                    top = getString(R.string.acceleration);
                    main_btn.setText(R.string.a);
                    second_btn.setText(R.string.g);
                    third_btn.setText(R.string.la);
                } else if (primary == 1) {
                    top = getString(R.string.type_4);
                    main_btn.setText(R.string.g);
                    second_btn.setText(R.string.a);
                    third_btn.setText(R.string.la);

                    // Per-axis and extreme gravity values come from the sensor only when it exists
                    // and the source is 0. Otherwise N/A is shown until onSensorChanged next
                    // writes these views.
                    if ((grav && gravity_source <= 0) == false) {
                        x_txt.setText("N/A");
                        y_txt.setText("N/A");
                        z_txt.setText("N/A");
                        max_txt.setText("N/A");
                        min_txt.setText("N/A");
                    }
                } else if (primary == 2) {
                    top = getString(R.string.type_5);
                    main_btn.setText(R.string.la);
                    second_btn.setText(R.string.a);
                    third_btn.setText(R.string.g);

                    // Same rule for linear acceleration, depending on the lin flag.
                    if ((lin && gravity_source <= 0) == false) {
                        x_txt.setText("N/A");
                        y_txt.setText("N/A");
                        z_txt.setText("N/A");
                        max_txt.setText("N/A");
                        min_txt.setText("N/A");
                    }
                }
                // Rebuilds the title from the new top with the current unit suffix.
                if (unit == 0) {
                    title_txt.setText(top + " " + "(m/s2)");
                } else if (unit == 1) {
                    title_txt.setText(top + " " + "(ft/s2)");
                } else if (unit == 2) {
                    title_txt.setText(top + " " + "(G)");
                }
            }
        });
        Builder.create().show();
    }
}
