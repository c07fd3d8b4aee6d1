/*
 * Counts the GPS satellites reported by the location manager and writes "label: used/visible" into
 * one text view. GPSReceiver builds it with its LocationManager, registers it as a status listener
 * and calls satellites() once for the starting text; each satellite-status event after that
 * recounts and rewrites the view.
 */
package com.wellelix.mreaccelerationmeter;

import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.widget.TextView;

public class GPSSats implements GpsStatus.Listener {

	/**
	 * SatellitesInFix counts satellites used in the current fix, and Satellites counts every
	 * reported satellite. Both are zero until the first status event.
	 */
	private int SatellitesInFix;
	private int Satellites;

	private LocationManager locationManager;
	private TextView sat;
	private String label;

	GPSSats(LocationManager locationManager, TextView sat, String label) {

		this.locationManager = locationManager;
		this.sat = sat;
		this.label = label;
	}

	public String satellites() {

		return (label + ": " + Integer.toString(SatellitesInFix) + "/" + Integer
				.toString(Satellites));
	}

	@Override
	//Overriding onGpsStatusChanged method from Listener
	public void onGpsStatusChanged(int event) {
		
		// Only react to satellite status updates
		if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
			// Both counters are reset before each recount so they describe only the latest status;
			// with 4 of 9 satellites used, the view reads "Satellites: 4/9".
			SatellitesInFix = 0;
			Satellites = 0;
			//Get the status of connected GPS Satellites
			GpsStatus status = locationManager.getGpsStatus(null);
			Iterable<GpsSatellite>iter=status.getSatellites();
			for (GpsSatellite satellite:iter) {
			    if(satellite.usedInFix())SatellitesInFix++;
			    Satellites++;
			}
			//Set the string
			sat.setText(label + ": " + Integer.toString(SatellitesInFix) + "/"
				+ Integer.toString(Satellites));

		}
	}

}
