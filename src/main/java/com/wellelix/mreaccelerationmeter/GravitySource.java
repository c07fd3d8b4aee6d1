/*
 * Shows a titled list of sources, filled by SourceAdapter, and records in the default preferences
 * that the screen has been opened by storing false under "sources".
 */
package com.wellelix.mreaccelerationmeter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

public class GravitySource extends Activity {
	
	private ListView list;
	private TextView title;
	
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	Context context = this;

	

	@Override
	//Standard method to create the view. Shows the sources
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sources);

		
		list = (ListView)findViewById(R.id.link_list);
		title = (TextView)findViewById(R.id.source_title);
		title.setText(R.string.source_title);
			
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		editor = preferences.edit();

		// The key defaults to true when absent, so the commit happens only on the first opening;
		// later openings skip the write.
		if (preferences.getBoolean("sources", true)) {
			editor.putBoolean("sources", false);
			editor.commit();
		}
		SourceAdapter adapter = new SourceAdapter(context);
		list.setAdapter(adapter);
	}
}
