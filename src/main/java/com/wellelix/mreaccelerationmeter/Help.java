package com.wellelix.mreaccelerationmeter;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the help text of the full monitor.
 */
public class Help extends Activity {

	@Override
	//Standard method to create the view. Shows the help text
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
	}
}
