/*
 * Shows the phone number passed in the launching Intent's "key_telNumber" extra and gives the
 * second button the submit label, with a click listener that has no body.
 */
package com.torravia.wotingche;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class RegisteredSecondActivity extends Activity{
	
	private TextView secondRegisteredTextView = null;
	private EditText secondRegisteredEditText = null;
	private Button secondRegisteredButton1 = null;
	private Button secondRegisteredButton2 = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registered_second);
		
		// The launching Intent must carry extras with a "key_telNumber" string; without them this
		// line throws before the layout is filled in.
		String telNumberStr = this.getIntent().getExtras().getString("key_telNumber").toString();
		
		secondRegisteredTextView     = (TextView)findViewById(R.id.secondRegisteredTextView2);
		secondRegisteredEditText     = (EditText)findViewById(R.id.secondRegisteredEditText);
		secondRegisteredButton1      = (Button)findViewById(R.id.secondRegisteredBtn1);
		secondRegisteredButton2      = (Button)findViewById(R.id.secondRegisteredBtn2);
		
        secondRegisteredTextView.setText(telNumberStr);
        
        // Uses the string resource rather than a literal, so the label follows the app's localized
        // strings.
        secondRegisteredButton2.setText(R.string.submit);
        secondRegisteredButton2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
			}
		});
		
		
		
	}

}
