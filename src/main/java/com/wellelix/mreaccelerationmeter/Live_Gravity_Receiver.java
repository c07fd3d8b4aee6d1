package com.wellelix.mreaccelerationmeter;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

/*
This Listener shows the received location data and
calculates the gravity with Gravity() when the data is good enough
*/
public class Live_Gravity_Receiver implements LocationListener {

    //TextView and Context objects
    private Context context;
    private TextView lat;
    private TextView alt;
    private TextView acc;
    private TextView status;

    //Just few variables we need
    private float latitude;
    /**
     * Stays -5 until a fix with accuracy arrives; a negative value therefore means no accuracy has
     * been received yet.
     */
    public float accuracy = -5f;
    private float altitude;
    /**
     * Replaced by sentStrings. Indexes 0, 1, 2, 3 and 5 are read, so at least 6 entries are
     * needed.
     */
    private String[] strings = new String[6];
    /**
     * Cleared by a fix without altitude and set again by the next fix that has one, so gravity is
     * calculated only from a fix with altitude.
     */
    private boolean allgood = true;

    //The calculated gravity, standard gravity until a value is calculated
    public double Gravity = 9.80665;

    //Constructor method
    Live_Gravity_Receiver(Context aContext, TextView[] views, String[] sentStrings) {
        context = aContext;

        // The views array must hold latitude, altitude, accuracy and status, in this order.
        lat = views[0];
        alt = views[1];
        acc = views[2];
        status = views[3];

        strings = sentStrings;
    }

    /*
       Gets the data and calls Gravity() if things are okay
    */
    public void onLocationChanged(Location location) {

        //Latitude
        lat.setText(strings[0] + ": " + String.valueOf(location.getLatitude()));
        latitude = (float) (location.getLatitude());

        //Get altitude
        if (location.hasAltitude()) {
            altitude = (float) (location.getAltitude() * 10);
            altitude = altitude / 10;
            alt.setText(strings[1] + ": " + altitude + " m");
            allgood = true;
        } else {
            alt.setText(strings[1] + " N/A");
            allgood = false;
        }

        //Accuracy
        if (location.hasAccuracy()) {
            acc.setText(strings[2] + ": " + location.getAccuracy() + " m");
            accuracy = location.getAccuracy();
            status.setText(strings[3]);
            //If accuracy is at most 50 m, then calculate gravity
            if (allgood && location.getAccuracy() <= 50) {
                status.setText(strings[5]);
                // Runs on every good fix, so Gravity always holds the latest value.
                Gravity();
            }
        } else {
            acc.setText(strings[2] + " N/A");
        }
    }

    /*
       If the GPS is not enabled
    */
    public void onProviderDisabled(String provider) {
        Toast.makeText(context, "GPS\n" + "disabled", Toast.LENGTH_LONG).show();
    }

    /*
       If the GPS is re-enabled
    */
    public void onProviderEnabled(String provider) {
        Toast.makeText(context, "GPS\n" + "enabled", Toast.LENGTH_LONG).show();
    }

    /*
       Not used
    */
    @SuppressWarnings("unused")
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /*
       Calculates gravity based on the latitude and altitude
    */
    private void Gravity() {
        // Latitude is in degrees and converted to radians. Only sin² is used, so north and south
        // give the same result. k and n are floats, so the result keeps float precision.
        float k = (float) Math.sqrt(1 - (0.00669437999013 * Math.pow(Math.sin(latitude * Math.PI / 180), 2)));
        float n = (float) (1 + 0.00193185138639 * Math.pow(Math.sin(latitude * Math.PI / 180), 2));
        // Worked values: latitude 0 at 0 m gives 9.7803267714. Latitude 90 gives about 9.83218.
        // Each 1000 m of altitude subtracts 0.003086.
        Gravity = (double) n / k * 9.7803267714 + Math.pow(10, -6) * -3.086 * altitude;
    }

}
