/*
 * Shows a list of links filled by LinksAdapter inside the links layout, and hides that layout's
 * subtitle view so only the list appears.
 */
package com.wellelix.mreaccelerationmeter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public class Links extends Activity {

	private ListView list;
	private TextView subtitle;
	Context context = this;

	@Override
	//Standard method to create the view. Shows the links
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.links);

		list = (ListView) findViewById(R.id.link_list);
		subtitle = (TextView) findViewById(R.id.source_subtitle);
		subtitle.setVisibility(View.GONE);
		LinksAdapter adapter = new LinksAdapter(context);
		list.setAdapter(adapter);
	}
}
