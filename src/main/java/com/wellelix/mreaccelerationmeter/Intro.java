/*
 * Start screen of the app. It loads a banner ad and has buttons for the gravity calculator, the
 * two acceleration monitors and the developer's store page. Default SharedPreferences steer the
 * flow. "calibrate" (default true) sends the user to Calibration before either monitor and also at
 * startup. "permission" records a granted fine-location request. "show2" keeps the pro-version
 * dialog coming, and "showRate2" drives the rating dialog on back. The location permission result
 * returns through onRequestPermissionsResult, matched by PERMISSION_FINEGPS.
 */
package com.wellelix.mreaccelerationmeter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Intro extends Activity {

	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	/**
	 * calibrate is read again from the preferences at each use rather than cached, so a value
	 * changed by another screen is picked up on the next click.
	 */
	private boolean calibrate, permission;
	
	private Button accel_btn, accel_sim_btn, gravity_btn, more_btn;
	
	private Intent myintent;

	Context context = this;
	
	private AdView adView;
	
	
	/**
	 * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
	 */
	public static final int PERMISSION_FINEGPS = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro);

		accel_btn = (Button) findViewById(R.id.accel_btn);
		accel_sim_btn = (Button) findViewById(R.id.accel_sim_btn);
		gravity_btn = (Button) findViewById(R.id.gravity_btn);
		more_btn = (Button) findViewById(R.id.more);
		
		adView = (AdView) this.findViewById(R.id.adView);
		final AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		editor = preferences.edit();
		
		// The pro dialog appears on each creation until its play or don't button stores false;
		// cancel leaves the key at its default of true.
		if(preferences.getBoolean("show2", true)) {
			
			showAds();
		}

		//On Click listener of the gravity button. It directly calls GravityCalc
		gravity_btn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				myintent = new Intent();
				myintent.setClass(getApplicationContext(), GravityCalc.class);	
				startActivity(myintent);
			}
		});

		//If calibrate_preference is set to true then the user is called to calibrate the phone
		accel_btn.setOnClickListener(new View.OnClickListener() {

			// Either monitor is reached only when calibrate is false; otherwise Calibration opens
			// instead.
			public void onClick(View view) {

				calibrate = preferences.getBoolean("calibrate", true);
				if (calibrate) {

					myintent = new Intent();
					myintent.setClass(getApplicationContext(), Calibration.class);
					startActivity(myintent);
				} else {
					myintent = new Intent();
					myintent.setClass(getApplicationContext(), Acceleration_Monitor.class);
					startActivity(myintent);
				}
			}
		});
	
		//If calibrate_preference is set to true then the user is called to calibrate the phone
		accel_sim_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {

				calibrate = preferences.getBoolean("calibrate", true);
				if (calibrate) {

					myintent = new Intent();
					myintent.setClass(getApplicationContext(), Calibration.class);
					startActivity(myintent);
				} else {
					myintent = new Intent();
					myintent.setClass(getApplicationContext(), Acceleration_Monitor_Simple.class);
					startActivity(myintent);
				}
			}
		});
		
		more_btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=MRE+Programming"));
				startActivity(intent);
				
			}
			
		});
		
		// Automatically ask for calibration of the sensor while the calibrate preference is set
		calibrate = preferences.getBoolean("calibrate", true);
		
		// At startup, Calibration is pushed on top of this screen before the user sees the menu
		// whenever calibrate is still true.
		if(calibrate){
			myintent = new Intent();
			myintent.setClass(getApplicationContext(), Calibration.class);
			startActivity(myintent);	
		}
		
		// A denial stores nothing, so the permission is requested again on every creation until it
		// is granted.
		permission = preferences.getBoolean("permission", false);
		
		if(!permission){
			getPermission();
		}
	}
	
	@Override
	public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults) {

		switch (requestCode) {
			case PERMISSION_FINEGPS: {

				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(context, "Ready", Toast.LENGTH_LONG).show();
					editor.putBoolean("permission", true);
					editor.commit();
					
					// Read again, as the calibration started by onCreate may have been done since.
					if(preferences.getBoolean("calibrate", true)){
						myintent = new Intent();
						myintent.setClass(getApplicationContext(), Calibration.class);
						startActivity(myintent);
					}
					
				} else {
					// permission denied
					Toast.makeText(context, "Please accept the permission in order to calculate Gravity", Toast.LENGTH_LONG).show();
				}
			}
		}

	}
	
	private void getPermission(){
		
		// Asks only for ACCESS_FINE_LOCATION, which the GPS screen needs for its location updates.
		ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, PERMISSION_FINEGPS);
		
	}


	@Override
	public void onPause() {
		// The ad view is paused before the activity pauses and resumed after it resumes, matching
		// the activity lifecycle.
		adView.pause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.removeAllViews();
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		adView.resume();
	}
	
	@Override
	//When user presses the back button
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			
			SharedPreferences preferences = PreferenceManager
											.getDefaultSharedPreferences(context);
			
			// showRate2 works as a small state counter. It starts at 2, and the first back press
			// only moves it to 1 without a dialog. At 1, each back press shows the rating dialog.
			// OK and don't set it to 0, where neither branch runs, so the dialog stops appearing
			// from here.
			int showRate = preferences.getInt("showRate2", 2);
			
			if(showRate == 1) {
				
				dialogRate();
			}
			else if(showRate == 2) {
				
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("showRate2", 1);
				editor.commit();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Not now leaves showRate2 at 1, so the dialog returns on the next back press; the other two
	 * buttons set it to 0.
	 */
	public void dialogRate() {
		
			//Open a dialog to make a rating easier
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.rate);
			builder.setMessage(R.string.rateus);
			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							SharedPreferences preferences = PreferenceManager
									.getDefaultSharedPreferences(context);
							SharedPreferences.Editor editor = preferences
									.edit();
							editor.putInt("showRate2", 0);
							editor.commit();
							Uri uri = Uri
									.parse("market://details?id=com.wellelix.mreaccelerationmeter");
							Intent gotoMarket = new Intent(Intent.ACTION_VIEW, uri);
							// The market: scheme needs a store app to handle it; if none is
							// installed, ActivityNotFoundException is caught and the listing opens
							// as a web page instead.
							try {
								context.startActivity(gotoMarket);
							} catch (ActivityNotFoundException e) {
								gotoMarket = new Intent(Intent.ACTION_VIEW,
										Uri.parse("https://play.google.com/store/apps/details?id=com.wellelix.mreaccelerationmeter"));
								startActivity(gotoMarket);
							}

							dialog.cancel();
						}
					});
			builder.setNeutralButton(R.string.dont,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							SharedPreferences preferences = PreferenceManager
									.getDefaultSharedPreferences(context);
							SharedPreferences.Editor editor = preferences
									.edit();
							editor.putInt("showRate2", 0);
							editor.commit();
							finish();
						}
					});
			builder.setNegativeButton(R.string.notnow,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							finish();
						}

					});
	
			AlertDialog alert = builder.create();
			alert.show();
	}
	
	/**
	 * Play and don't both store false under "show2", so onCreate stops offering this dialog; play
	 * also opens the pro listing.
	 */
	private void showAds() {
		
			//dialog to promote the Pro version
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.prov);
			builder.setMessage(R.string.remove);
			builder.setPositiveButton(R.string.play,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("https://play.google.com/store/apps/details?id=com.wellelix.mreaccelerationmeterpro"));
							startActivity(intent);
							Toast.makeText(context, "Thank you !", Toast.LENGTH_SHORT).show();

							SharedPreferences preferences = PreferenceManager
									.getDefaultSharedPreferences(context);

							SharedPreferences.Editor editor = preferences
									.edit();
							editor.putBoolean("show2", false);
							editor.commit();

							dialog.cancel();

						}
					});
			builder.setNeutralButton(R.string.dont,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							SharedPreferences preferences = PreferenceManager
									.getDefaultSharedPreferences(context);
							SharedPreferences.Editor editor = preferences
									.edit();
							editor.putBoolean("show2", false);
							editor.commit();
							dialog.cancel();
						}
					});
			builder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}

					});

			AlertDialog alert = builder.create();
			alert.show();
		
	}


}
