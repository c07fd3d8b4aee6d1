package com.wellelix.mreaccelerationmeter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Takes a gravity value from the user and stores it in metres per second squared under
 * "gravity_input".
 */
public class InputGrav extends Activity{

	private EditText input;
	private Button ok;
	private Button cancel;
	private Button unit;
	
	private String tmp;
	private double gravity;
	/**
	 * 0 means metres, 1 feet and 2 g. The unit button cycles 0, 1, 2, 0, and saving converts
	 * according to this value.
	 */
	private int unit_val = 0;
	private Boolean check;
	
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	
	Context context = this;


	@Override
	//Standard method to create the view
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.method_3);

		unit = (Button) findViewById(R.id.method_3_unit);
		ok = (Button) findViewById(R.id.btn_ok);
		cancel = (Button) findViewById(R.id.btn_cancel);
		
		input = (EditText) findViewById(R.id.method_3_input);
			
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		editor = preferences.edit();

		
		
		//If user presses the OK button
		ok.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				
				//Function - Evaluate the input
				tmp = input.getText().toString();
				check = true;
				// String.matches tests the whole string as a regex, so check turns false only when
				// the input is exactly one digit 0-9.
				for(int i = 0; i < 10; ++i) {

					if(tmp.matches(String.valueOf(i))) check = false;
				}
				// Any other input goes on unless it is empty, a lone comma, or any single
				// character, because "." as a regex matches one arbitrary character; text that is
				// still no number is refused when it is parsed.
				if(!check || (!tmp.matches("") && !tmp.matches(",") && !tmp.matches(".")))  {
					
					// Conversion to metres: feet are divided by 3.2808, so 32.2 ft gives about
					// 9.81. g is multiplied by 9.80665, so 1 g gives 9.80665.
					try {
						gravity = Double.parseDouble(input															.getText().toString());
					} catch (NumberFormatException e) {
						Toast.makeText(context, getString(R.string.grav_problem), Toast.LENGTH_LONG).show();
						return;
					}
					
					//Function - Check if the unit is feet or g and convert it to meters
					if(unit_val == 0) editor.putFloat("gravity_input", (float) gravity);
					else if(unit_val == 1) editor.putFloat("gravity_input", (float) (gravity/3.2808));
					else if(unit_val == 2) editor.putFloat("gravity_input", (float) (gravity*9.80665));
					
					// commit writes synchronously, so the value is stored before finish closes the
					// activity.
					editor.commit();										
					
					Toast.makeText(context, "OK", Toast.LENGTH_LONG).show();
					finish();
				}
				else Toast.makeText(context, getString(R.string.grav_problem), Toast.LENGTH_LONG).show();
			}
		});
		
		//When user presses the Cancel button finish this activity
		cancel.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				finish();
			}
		});
		
		
		//OnClick listener of the unit button. Changes the label of the input field
		unit.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				
				// Each press moves to the next unit and shows its name on both the button and the
				// input hint.
				if(unit_val == 0) {
					unit_val = 1;
					unit.setText(R.string.feet);
					input.setHint(R.string.feet);
				}
				else if(unit_val == 1) {
					unit_val = 2;
					unit.setText(R.string.g);
					input.setHint(R.string.g);
				}
				else if(unit_val == 2) {
					unit_val = 0;
					unit.setText(R.string.meter);
					input.setHint(R.string.meter);
				}	
			}
		});
	}
}
