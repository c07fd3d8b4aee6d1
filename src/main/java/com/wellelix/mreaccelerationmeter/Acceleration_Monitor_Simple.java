/*
 * Shows the live length of the accelerometer vector as a number and as a scrolling line graph, in
 * a unit the user cycles through and that is saved under "metric". On resume it reads the per-axis
 * flags that Calibration saves; if calibration is still pending it sends the user there instead of
 * registering the listener. Once registered, onSensorChanged multiplies each reading by operator,
 * which onCreate and the unit button set along with the title and the graph's Y ceiling. The
 * pause, stop and destroy callbacks unregister under the same axis-flag test that onResume uses to
 * register. The other buttons only open dialogs or other screens.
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
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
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

public class Acceleration_Monitor_Simple extends Activity implements SensorEventListener {

    /**
     * At least one integer digit and four to five decimals, so 9.81 shows as 9.8100 and 9.80665 as
     * 9.80665.
     */
    DecimalFormat Format = new DecimalFormat("#0.0000#");

    private SensorManager sensorManager;
    private Sensor mSensor;
    /**
     * operator multiplies every m/s^2 magnitude into the unit on screen; accel keeps the last
     * unscaled magnitude in m/s^2.
     */
    private double operator, accel;
    private String top;
    /**
     * The axis flags come from Calibration's saved results; ready becomes true only after the
     * listener is registered, and it gates onSensorChanged.
     */
    private boolean accel_x, accel_y, accel_z, ready = false;
    /**
     * unit is 0 for m/s^2, 1 for ft/s^2 and 2 for G; width is the graph line thickness chosen from
     * screen density.
     */
    private int unit, width = 3;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private AdView adView;

    private TextView title_txt, main_txt;
    private Button main_btn, unit_btn, help_btn, about_btn, ads_btn;

    Context context = this;

    private GraphView graph_view;
    private LineGraphSeries<DataPoint> ac_x_line;
    /**
     * Counts accelerometer events, and each event moves the graph one step to the right.
     */
    private double graphLastXValue = 0d;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acceleration_monitor_simple);

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();

        adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        title_txt = (TextView)findViewById(R.id.calibration_title);
        main_txt = (TextView)findViewById(R.id.main_reading);

        main_btn = (Button)findViewById(R.id.main_btn);
        unit_btn = (Button)findViewById(R.id.accel_unit);
        help_btn = (Button)findViewById(R.id.help);
        about_btn = (Button)findViewById(R.id.about);
        ads_btn = (Button)findViewById(R.id.ads);

        graph_view = (GraphView)findViewById(R.id.graph);
        sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);

        top = getString(R.string.acceleration);
        // Falls back to m/s^2 when no unit has been saved yet.
        unit = preferences.getInt("metric", 0);

        // This is the same three-way setup the unit button repeats, and it handles only 0, 1 and
        // 2. The Y ceilings keep a resting reading well inside the graph: 9.81 m/s^2 shows as
        // about 32.2 ft/s^2 of 65, or 1.0 G of 3.
        if (unit == 0){
            title_txt.setText(top+" (m/s^2)");
            operator = 1;
            graph_view.getViewport().setYAxisBoundsManual(true);
            graph_view.getViewport().setMaxY(20);
        }else if (unit == 1){
            title_txt.setText(top+" (ft/s^2)");
            // Feet per metre, so a resting 9.81 m/s^2 reads about 32.18 ft/s^2.
            operator = 3.2808;
            graph_view.getViewport().setYAxisBoundsManual(true);
            graph_view.getViewport().setMaxY(65);
        }else if (unit == 2){
            title_txt.setText(top+" (G)");
            // One over standard gravity, so 9.80665 m/s^2 reads 1.0 G.
            operator = 0.10197162129779283;
            graph_view.getViewport().setYAxisBoundsManual(true);
            graph_view.getViewport().setMaxY(3);
        }

        help_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowInfo();
            }
        });

        about_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), About.class);
                startActivity(intent);
            }
        });

        ads_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            //Promo Ad
                AlertDialog.Builder alertExit = new AlertDialog.Builder(context);
                alertExit.setTitle(R.string.prov);
                alertExit.setMessage(R.string.remove);
                alertExit.setPositiveButton(R.string.play, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.wellelix.mreaccelerationmeterpro"));
                        startActivity(intent);
                        Toast.makeText(context, "Thank you !", Toast.LENGTH_SHORT).show();
                    }
                });
                alertExit.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
                AlertDialog alertDialog = alertExit.create();
                alertDialog.show();
            }
        });

        unit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cycles 0, 1, 2 and back to 0, then saves the choice at once so onCreate restores
                // it on the next launch.
                if (unit<2){
                    unit++;
                }else{
                    unit=0;
                }

                editor.putInt("metric", unit);
                editor.commit();

                // Re-applies title, factor and Y ceiling; points already drawn keep the values
                // they were scaled with, because only new readings use the new operator.
                if (unit == 0){
                    title_txt.setText(top+" (m/s^2)");
                    operator = 1;
                    graph_view.getViewport().setYAxisBoundsManual(true);
                    graph_view.getViewport().setMaxY(20);

                }else if (unit == 1){
                    title_txt.setText(top+" (ft/s^2)");
                    operator = 3.2808;
                    graph_view.getViewport().setYAxisBoundsManual(true);
                    graph_view.getViewport().setMaxY(65);
                }else if (unit == 2){
                    title_txt.setText(top+" (G)");
                    operator = 0.10197162129779283;
                    graph_view.getViewport().setYAxisBoundsManual(true);
                    graph_view.getViewport().setMaxY(3);
                    Toast.makeText(context, R.string.Gdef, Toast.LENGTH_LONG).show();
                }
            }
        });

        main_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any saved axis flag is taken to mean an accelerometer is present, so its details
                // are fetched; otherwise the dialog shows the missing-sensor text.
                if (accel_x || accel_y || accel_z) {
                    mSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                    showInfoDialog(mSensor, true);
                } else {
                   showInfoDialog(mSensor, false);
                }
            }
        });

        //Line width scaling on High Resolution devices
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The thresholds follow Android's 160 and 240 dpi density buckets; a 320 dpi screen, for
        // example, falls through to width 5.
        if(metrics.densityDpi <= 160) {
            width = 2;
        }else if(metrics.densityDpi <= 240) {
            width = 3;
        }else {
            width = 5;
        }

        //Graph-----------------------------------------------------------------------------
        ac_x_line = new LineGraphSeries<DataPoint>();
        ac_x_line.setColor(Color.RED);
        ac_x_line.setTitle("X");
        ac_x_line.setThickness(width);

        graph_view.addSeries(ac_x_line);
        // X spans 0 to 40 to match the 40 points appendData keeps, so the whole buffer fits on
        // screen.
        graph_view.getViewport().setXAxisBoundsManual(true);
        graph_view.getViewport().setMinX(0);
        graph_view.getViewport().setMaxX(40);
        graph_view.getViewport().setYAxisBoundsManual(true);
        // Y starts at 0 because the plotted value is a vector length and cannot be negative; the
        // top was set by the unit branch above.
        graph_view.getViewport().setMinY(0);

        NumberFormat nf = NumberFormat.getInstance();
        nf.setMinimumFractionDigits(2);
        nf.setMinimumIntegerDigits(1);
        // Axis labels get at least two decimals, truncated rather than rounded; horizontal labels
        // are hidden because X is only an event counter.
        nf.setRoundingMode(RoundingMode.DOWN);
        graph_view.getGridLabelRenderer().setLabelFormatter(new DefaultLabelFormatter(nf, nf));
        graph_view.getGridLabelRenderer().setHorizontalLabelsVisible(false);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Events that arrive before onResume has registered and set ready are ignored.
        if (ready){
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // Taking the length of the vector makes orientation irrelevant: a device lying
                // still reads about 9.81 whichever side faces down.
                accel = Math.sqrt((event.values[0]*event.values[0]) + (event.values[1]*event.values[1]) + (event.values[2]*event.values[2]));
                main_txt.setText(Format.format(accel*operator));
                //Graphing using x axis
                graphLastXValue += 1d;
                // true scrolls the view to the newest point and 40 caps the stored points, so the
                // oldest ones are dropped as new ones arrive.
                ac_x_line.appendData(new DataPoint(graphLastXValue, accel*operator), true, 40);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters under the same condition onResume used to register.
        if (accel_x || accel_y || accel_z) {
            sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
        }
        if (adView != null) {
            adView.removeAllViews();
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (accel_x || accel_y || accel_z) {
            sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
        }
        adView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // calibrate defaults to true, so until Calibration saves false the user is sent there
        // instead of measurement starting.
        if (!preferences.getBoolean("calibrate", true)) {
            // These flags are written by Calibration's OK button; the true defaults apply only if
            // calibrate was cleared without them.
            accel_x = preferences.getBoolean("accel_x", true);
            accel_y = preferences.getBoolean("accel_y", true);
            accel_z = preferences.getBoolean("accel_z", true);
            if (accel_x || accel_y || accel_z) {
                // SENSOR_DELAY_NORMAL sets the event rate, and so how fast the 40-point graph
                // scrolls.
                sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
                ready=true;
            }
        }else{
            ShowDialog(1);
        }
        super.onResume();
        adView.resume();
    }

    @Override
    protected void onStop() {
        if (accel_x || accel_y || accel_z) {
            sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
        }
        super.onStop();
    }

    /**
     * Tells the user calibration is needed; OK calls finish() on this screen before starting
     * Calibration, so it is closed rather than kept beneath.
     */
    private void ShowDialog(int id) {
        AlertDialog.Builder alertExit = new AlertDialog.Builder(context);
        alertExit.setTitle(getString(R.string.cali_1));
        alertExit.setMessage(getString(R.string.cali_2));
        alertExit.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
                finish();
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), Calibration.class);
                startActivity(intent);
            }
        });
        AlertDialog alertDialog = alertExit.create();
        alertDialog.show();
    }

    /**
     * Builds the detail text from the sensor's getters when found is true, so sensor must be
     * non-null in that case.
     */
    private void showInfoDialog(Sensor sensor, boolean found) {

        // Slots 0 to 7 hold the sensor fields in the order they are printed.
        String[] info = new String[9];

        if (found) {
            info[0] = sensor.getName();
            info[1] = Integer.toString(sensor.getVersion());
            info[2] = Integer.toString(sensor.getType());
            info[3] = sensor.getVendor();
            info[4] = Float.toString(sensor.getMaximumRange());
            info[5] = Float.toString(sensor.getPower());
            info[6] = Float.toString(sensor.getResolution());
            info[7] = Integer.toString(sensor.getMinDelay());
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(context);

        String description;
        description = getString(R.string.func_accel);

        alert.setTitle(R.string.acceleration);

        if (found){
            // The Sensor API reports power in mA and min delay in microseconds, hence the
            // suffixes.
            alert.setMessage(getString(R.string.function)+"\n"+ description
                    +"\n"+"\n"+
                    getString(R.string.sensor_info)+"\n"+
                    "Name: "+info[0]+"\n"+
                    "Version: "+info[1]+"\n"+
                    "Type: "+info[2]+"\n"+
                    "Vendor: "+info[3]+"\n"+
                    "Max Range: "+info[4]+"\n"+
                    "Power: "+info[5]+" mA\n"+
                    "Resolution: "+info[6]+"\n"+
                    "Min Delay: "+info[7]+" uS");
        }else{
            alert.setMessage(getString(R.string.function)+"\n"+ description
                    +"\n"+"\n"+
                    getString(R.string.sensor_info)+"\n"+
                    getString(R.string.sensor_missing));
        }

        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        AlertDialog dialog = alert.create();
        dialog.show();
    }

  //Help
    private void ShowInfo() {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(getString(R.string.help));
        alert.setMessage(getString(R.string.simple_help));
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        AlertDialog dialog1 = alert.create();
        dialog1.show();
    }
}
