package com.wellelix.mreaccelerationmeter;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the app's name and what it does.
 */
public class About extends Activity {

	@Override
	//Standard method to create the view. Shows the about text
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}
}
