package com.wellelix.mreaccelerationmeter;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;
import android.widget.Toast;

/*
   This Listener class receives location updates and with this does an
   approximation for gravity on Earth's surface.
*/
public class Location_Receiver implements LocationListener {

    //Context and TextView objects
    private Context context;
    private TextView lat;
    private TextView alt;
    private TextView acc;
    private TextView status;

    //Things we want to calculate here
    private float latitude;
    private float altitude;
    /**
     * Replaced by sentStrings. Indexes 0 to 3 are read, so at least 4 entries are needed.
     */
    private String[] strings = new String[4];
    /**
     * False while the latest fix lacks altitude, so only a fix with altitude triggers the
     * calculation.
     */
    private boolean allgood = true;
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;

    //Constructor method
    Location_Receiver(Context aContext, TextView[] views, String[] sentStrings) {
        // Cast to GPSReceiver when the gravity is saved, so the listener must be built with that
        // activity.
        context = aContext;

        // The views array must hold latitude, altitude, accuracy and status, in this order.
        lat = views[0];
        alt = views[1];
        acc = views[2];
        status = views[3];

        strings = sentStrings;
    }

    /*
       Called when a new location is received
    */
    public void onLocationChanged(Location location) {

        //Latitude
        lat.setText(strings[0] + ": " + String.valueOf(location.getLatitude()));
        latitude = (float) (location.getLatitude());

        //Altitude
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
            status.setText(strings[3]);
            //Calculate gravity when accuracy is at 50 m or less
            if (allgood && location.getAccuracy() <= 50) {
                // The first fix with accuracy of 50 m or less saves the value and closes the
                // activity, so only one value is stored per visit.
                Gravity();
            }
        } else {
            acc.setText(strings[2] + " N/A");
        }
    }

    /*
       If GPS is disabled
    */
    public void onProviderDisabled(String provider) {
        Toast.makeText(context, "GPS\n" + "disabled", Toast.LENGTH_LONG).show();
    }

    /*
       If GPS is re-enabled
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
     Calculates the gravity using latitude and altitude, saves it and closes the activity
    */
    private void Gravity() {
        // Same default preferences and "gravity" key as Method_2, so whichever method ran last
        // sets the value.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();

        float k = (float) Math.sqrt(1 - (0.00669437999013 * Math.pow(Math.sin(latitude * Math.PI / 180), 2)));
        float n = (float) (1 + 0.00193185138639 * Math.pow(Math.sin(latitude * Math.PI / 180), 2));
        // Same formula as the live receiver: latitude 0 at 0 m gives 9.7803267714, and each 1000 m
        // subtracts 0.003086.
        double Gravity = (double) n / k * 9.7803267714 + Math.pow(10, -6) * -3.086 * altitude;

        Toast.makeText(context, context.getString(R.string.done), Toast.LENGTH_LONG).show();

        editor.putFloat("gravity", (float) Gravity);
        // commit writes synchronously, so the value is stored before the activity finishes.
        editor.commit();

        ((GPSReceiver) context).finish();

    }

}
