/*
 * Shows live GPS readings (latitude, altitude, accuracy, satellite count and a status line) while
 * the screen is in the foreground. onResume first checks that the GPS provider is enabled. If it
 * is, it registers a Location_Receiver for position fixes and a GPSSats status listener, and hands
 * them the shared text views and labels. If it is not, it offers a dialog leading to the location
 * settings. The check and gpsStarted flags record what onResume managed to start, so the pause,
 * stop, destroy and back-key paths remove only listeners that were registered.
 */
package com.wellelix.mreaccelerationmeter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class GPSReceiver extends Activity {

	private Location_Receiver mlistener;
	private LocationManager locationManager;

	/**
	 * fields and strings are indexed in parallel: 0 latitude, 1 altitude, 2 accuracy, 3 status, 4
	 * satellites; strings holds the label for each slot and is passed to the receivers, which
	 * prefix the values with it.
	 */
	private TextView[] fields = new TextView[5];
	private String[] strings = new String[5];

	private ImageView gps2phone;
	private AnimationDrawable anim;
	private GPSSats gpsSats;

	/**
	 * check holds whether the GPS provider was enabled at the last onResume; gpsStarted becomes
	 * true only after both listeners were registered without an exception.
	 */
	private boolean check = false;
	private boolean gpsStarted = false;
	
	private Context context = this;

	@Override
	//Standard method to show the textviews
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.method_1);

		// The status field gets no waiting text here because onResume sets it on every resume,
		// depending on the GPS check.
		fields[3] = (TextView) findViewById(R.id.gps_status);

		fields[0] = (TextView) findViewById(R.id.gps_latitude);
		fields[1] = (TextView) findViewById(R.id.gps_altitude);
		fields[2] = (TextView) findViewById(R.id.gps_accuracy);
		fields[4] = (TextView) findViewById(R.id.gps_sats);
		gps2phone = (ImageView) findViewById(R.id.gps2phone);

		fields[0].setText(getString(R.string.latitude) + ": "
				+ getString(R.string.waiting));
		fields[1].setText(getString(R.string.altitude) + ": "
				+ getString(R.string.waiting));
		fields[2].setText(getString(R.string.accuracy) + ": "
				+ getString(R.string.waiting));
		fields[4].setText(getString(R.string.satellites) + ": "
				+ getString(R.string.waiting));

		strings[0] = getString(R.string.latitude);
		strings[1] = getString(R.string.altitude);
		strings[2] = getString(R.string.accuracy);
		strings[3] = getString(R.string.status3);
		strings[4] = getString(R.string.satellites);
		
	}

	/**
	 * type "EXIT" builds the dialog offered when leaving, and each of its buttons closes the
	 * activity; any other type, such as "RESUME", only opens the settings or dismisses. In both
	 * cases the positive button opens the system location-source settings.
	 */
	private void showGPSDialog(final String type) {
		
		//Show a dialog to activate GPS
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (type == "EXIT") {
			builder.setTitle(R.string.active);
			builder.setMessage(R.string.diactivate);

			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(
									Settings.ACTION_LOCATION_SOURCE_SETTINGS));
							dialog.cancel();
							finish();
						}
					});
			builder.setNeutralButton(getString(R.string.never),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							SharedPreferences preferences = PreferenceManager
									.getDefaultSharedPreferences(context);
							SharedPreferences.Editor editor = preferences
									.edit();
							// onKeyDown reads "CloseGPS" with a default of true, so storing false
							// stops this exit dialog from being offered on later back presses.
							editor.putBoolean("CloseGPS", false);
							editor.commit();

							dialog.cancel();
							finish();
						}

					});
		} else {
			builder.setTitle(R.string.inactive);
			builder.setMessage(R.string.activate);
			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(
									Settings.ACTION_LOCATION_SOURCE_SETTINGS));
							dialog.cancel();
						}
					});
		}

		builder.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						if (type == "EXIT")
							finish();
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Also assigns locationManager, which onResume and the teardown methods use, so it must run
	 * before any of them touches the manager.
	 */
	private Boolean checkGPS() {
		
		//Check if GPS is enabled
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	@Override
	protected void onDestroy() {

		// mlistener and gpsSats exist only after a successful start, so removal is limited to
		// gpsStarted; the animation is stopped whenever GPS was on.
		if (check) {
			if (gpsStarted) {
				//Stop receiving data and deregister receivers
				locationManager.removeUpdates(mlistener);
				locationManager.removeGpsStatusListener(gpsSats);
			}
			anim.stop();
		}

		super.onDestroy();
	}

	@Override
	protected void onPause() {

		if (check) {
			if (gpsStarted) {
				//Stop receiving data and deregister receivers
				locationManager.removeUpdates(mlistener);
				locationManager.removeGpsStatusListener(gpsSats);
			}
			anim.stop();
		}

		super.onPause();
	}

	@Override
	protected void onStop() {

		if (check) {
			if (gpsStarted) {
				locationManager.removeUpdates(mlistener);
				locationManager.removeGpsStatusListener(gpsSats);
			}
			anim.stop();
		}

		super.onStop();
	}

	/**
	 * The dish animation starts before the check result is used; when GPS is off, the background
	 * is swapped for a still image further down.
	 */
	@Override
	protected void onResume() {
		
		//Check if the GPS is enabled
		check = checkGPS();
		gps2phone.setBackgroundResource(R.anim.gps_anim);
		anim = (AnimationDrawable) gps2phone.getBackground();
		anim.start();
		if (check) {
			fields[3].setText(getString(R.string.status2));
			try {
				//Initialize the receivers
				mlistener = new Location_Receiver(context, fields, strings);
				// A minimum time of 0 ms and a minimum distance of 0 m ask for every fix the
				// provider produces.
				locationManager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER, 0, 0, mlistener);
				gpsSats = new GPSSats(locationManager, fields[4], strings[4]);
				locationManager.addGpsStatusListener(gpsSats);
				// Sets the satellite text before the first status event arrives; the counters
				// start at zero, so it reads e.g. "Satellites: 0/0".
				fields[4].setText(gpsSats.satellites());
				gpsStarted = true;
			} catch (Exception e) {
				Toast.makeText(context, "Error", Toast.LENGTH_LONG).show();
				fields[3].setText(R.string.status4);
			}
		} else {
			fields[3].setText(getString(R.string.status4));
			gps2phone.setBackgroundResource(R.drawable.gps2phone1);
			showGPSDialog("RESUME");
		}
		super.onResume();
	}

	/**
	 * When the back key is pressed with GPS on, the updates are stopped first. The key is consumed
	 * only when the exit dialog is shown; otherwise the animation stops and the default back
	 * handling runs.
	 */
	@Override
	//When user presses the back button
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && check) {
			if(gpsStarted) {
			
				locationManager.removeUpdates(mlistener);
				locationManager.removeGpsStatusListener(gpsSats);
				SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(context);
				if (preferences.getBoolean("CloseGPS", true)) {
					showGPSDialog("EXIT");
					// The dialog's buttons close the activity, so back does not close it here.
					return true;
				}
			}
			anim.stop();
		}
		return super.onKeyDown(keyCode, event);
	}

}
