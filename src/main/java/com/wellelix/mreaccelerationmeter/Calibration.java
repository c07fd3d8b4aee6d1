/*
 * Samples the accelerometer, gravity and linear-acceleration sensors once, to find which give
 * non-zero readings, and shows a tick or cross for each. Sampling stays off until the user
 * dismisses the opening dialog, whose OK clears finish. onSensorChanged then sums 50 accelerometer
 * readings and averages them on the next one; in that same call it sets finish, updates the five
 * icons and warns if any value is zero. The gravity and linear sums grow only while startA is
 * still true. The OK button saves each result as a boolean plus calibrate=false, which lets
 * Acceleration_Monitor_Simple start measuring.
 */
package com.wellelix.mreaccelerationmeter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class Calibration extends Activity implements SensorEventListener {

    private SensorManager sensorManager;
    /**
     * Icons in order: X, Y, Z, gravity, linear acceleration.
     */
    private ImageView[] tick = new ImageView[5];
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     * startA stays true until the accelerometer sums are averaged; finish starts true, so nothing
     * is sampled before the first dialog's OK sets it false.
     */
    private boolean hasAccelerometer, startA = true, finish = true, hasAX, hasAY, hasAZ, hasG, hasL;
    /**
     * These are running sums: the three axes become averages after 50 samples, while gravity and
     * linear stay sums and are only tested against zero.
     */
    private double accel_x = 0, accel_y = 0, accel_z = 0, gravity = 0, linear = 0;
    /**
     * Per-sensor sample counters, each capped at samples.
     */
    private int accel = 0, grav = 0, lin = 0, samples=50;

    private TextView title;
    private Button ok, info;

    Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.calibration);

        title = (TextView)findViewById(R.id.calibration_title);
        tick[0] = (ImageView)findViewById(R.id.tick_1);
        tick[1] = (ImageView)findViewById(R.id.tick_2);
        tick[2] = (ImageView)findViewById(R.id.tick_3);
        tick[3] = (ImageView)findViewById(R.id.tick_4);
        tick[4] = (ImageView)findViewById(R.id.tick_5);
        ok = (Button)findViewById(R.id.btn_ok);
        info = (Button)findViewById(R.id.info);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        hasAccelerometer = getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();

        ShowDialog(1);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an accelerometer nothing is sampled, so the results are saved as they are.
                if (!finish && hasAccelerometer) {
                    Toast.makeText(context, R.string.wait, Toast.LENGTH_LONG).show();
                } else {
                    // Each flag is true when that value is non-zero; with no accelerometer every
                    // value stays 0, so every flag is saved false.
                    editor.putBoolean("accel_x", accel_x != 0);
                    editor.putBoolean("accel_y", accel_y != 0);
                    editor.putBoolean("accel_z", accel_z != 0);
                    editor.putBoolean("grav", gravity != 0);
                    editor.putBoolean("lin", linear != 0);
                    // Clearing calibrate stops the measurement screen from sending the user back
                    // here.
                    editor.putBoolean("calibrate", false);
                    editor.commit();
                    finish();
                }
            }
        });

        //Info button dialog window displayed
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ShowDialog(2);
            }
        });
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onSensorChanged(SensorEvent event) {

        if (hasAccelerometer) {
            // finish is false only between the first dialog's OK and the end of averaging.
            if (!finish) {
                if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    // Events 1 to 50 add to the sums; the 51st, with accel at 50, takes the else
                    // branch once and divides each sum by 50.
                    if (accel < samples) {
                        accel_x += event.values[0];
                        accel_y += event.values[1];
                        accel_z += event.values[2];
                        accel++;
                    }else if (startA){
                        startA = false;
                        accel_x = accel_x/samples;
                        accel_y = accel_y/samples;
                        accel_z = accel_z/samples;
                    }
                    // accel runs from 0 to 50, so doubling it gives 0 to 100 percent; after
                    // averaging it stays at 100.
                    title.setText(getString(R.string.calibrate_title)+": "+String.valueOf(accel*2)+"%");

                    // True only on the call that just averaged, because finish is set inside and
                    // the block never runs again.
                    if (!finish && !startA){
                        finish = true;

                        System.out.println("ok");

                        // A value counts as present when it is anything other than exactly zero.
                        if (accel_x != 0){ hasAX = true;}else{ hasAX = false;}
                        if (accel_y != 0){ hasAY = true;}else{ hasAY = false;}
                        if (accel_z != 0){ hasAZ = true;}else{ hasAZ = false;}
                        if (gravity != 0){ hasG = true;}else{ hasG = false;}
                        if (linear != 0){ hasL = true;}else{ hasL = false;}

                        if (accel_x != 0){
                            tick[0].setBackgroundResource(R.drawable.tick);
                        }else{
                            tick[0].setBackgroundResource(R.drawable.ex);
                        }
                        if (accel_y != 0){
                            tick[1].setBackgroundResource(R.drawable.tick);
                        }else{
                            tick[1].setBackgroundResource(R.drawable.ex);
                        }
                        if (accel_z != 0){
                            tick[2].setBackgroundResource(R.drawable.tick);
                        }else{
                            tick[2].setBackgroundResource(R.drawable.ex);
                        }
                        if (gravity != 0){
                            tick[3].setBackgroundResource(R.drawable.tick);
                        }else{
                            tick[3].setBackgroundResource(R.drawable.ex);
                        }
                        if (linear != 0){
                            tick[4].setBackgroundResource(R.drawable.tick);
                        }else{
                            tick[4].setBackgroundResource(R.drawable.ex);
                        }
                        // Any zero value raises the problem dialog; its OK does not restart
                        // sampling, because only id 1 clears finish.
                        if (!hasAX || !hasAY || !hasAZ || !hasG || !hasL){
                            ShowDialog(3);
                        }
                    }
                }
                if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {
                    // Adding stops once the accelerometer average is taken, even if fewer than 50
                    // gravity events have arrived.
                    if (grav < samples && startA) {
                        // Adds the length of the gravity vector, about 9.81 per event on a device
                        // at rest.
                        gravity += Math.sqrt((event.values[0]*event.values[0]) + (event.values[1]*event.values[1]) + (event.values[2]*event.values[2]));
                        grav++;
                    }
                }
                if (event.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION) {
                    if (lin < samples && startA) {
                        // Linear acceleration leaves out gravity, so a still device adds values
                        // near zero; any non-zero sum still counts as present.
                        linear += Math.sqrt((event.values[0]*event.values[0]) + (event.values[1]*event.values[1]) + (event.values[2]*event.values[2]));
                        lin++;
                    }
                }
            }
        }
    }

    /**
     * id 1 is the opening prompt, 2 the info text, and anything else the problem warning; only id
     * 1's OK starts sampling.
     */
    private void ShowDialog (int id){

        AlertDialog.Builder alertExit = new AlertDialog.Builder(context);
        if (id==1){
            alertExit.setTitle(getString(R.string.cali_1));
            alertExit.setMessage(getString(R.string.cali_2));
        }else if (id==2){
            alertExit.setTitle(getString(R.string.info));
            alertExit.setMessage(getString(R.string.prob_2));
        }else{
            alertExit.setTitle(getString(R.string.prob_1));
            alertExit.setMessage(getString(R.string.cali_3));
        }
        alertExit.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
                // The listener can read id because the parameter is never reassigned, which makes
                // it effectively final.
                if (id==1){
                    finish = false;
                }
            }
        });

        AlertDialog alertDialog = alertExit.create();
        alertDialog.show();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onDestroy() {
        // Same three sensors onResume registers, under the same feature check.
        if (hasAccelerometer) {
            sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
            sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY));
            sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION));
        }
        super.onDestroy();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onPause() {
        if (hasAccelerometer) {
            sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
            sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY));
            sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION));
        }
        super.onPause();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
        // Rechecked on each resume so that registration and the sampling gate both follow the
        // device feature.
        hasAccelerometer = getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);

        if (hasAccelerometer) {
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL);
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY),SensorManager.SENSOR_DELAY_NORMAL);
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION),SensorManager.SENSOR_DELAY_NORMAL);
        }

        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        super.onResume();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onStop() {
        if (hasAccelerometer) {
            sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
            sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY));
            sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION));
        }
        super.onStop();
    }
}
