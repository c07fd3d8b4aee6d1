package com.wellelix.mreaccelerationmeter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Lists the two calculation methods through ListAdapter and shows the last calculated gravity,
 * the float "gravity" that Location_Receiver and Method_2 store.
 */
public class GravityCalc extends Activity {

	private ListView list;
	private TextView gravity_txt;
	private Button links_btn;

	private SharedPreferences preferences;
	Context context = this;

	@Override
	//Standard method to create the view. Shows the methods
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.gravity_calculator);

		list = (ListView) findViewById(R.id.gravity_list);
		gravity_txt = (TextView) findViewById(R.id.gravity_txt);
		links_btn = (Button) findViewById(R.id.gravity_more);

		preferences = PreferenceManager.getDefaultSharedPreferences(context);

		String[] methods = { getString(R.string.method1), getString(R.string.method2) };
		ListAdapter adapter = new ListAdapter(context, methods);
		list.setAdapter(adapter);

		links_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, Links.class);
				startActivity(intent);
			}
		});
	}

	@Override
	// Read again on every resume, so a value that a method just stored shows on return.
	protected void onResume() {
		super.onResume();
		gravity_txt.setText(getString(R.string.lastGrav) + " " + preferences.getFloat("gravity", 0));
	}
}
