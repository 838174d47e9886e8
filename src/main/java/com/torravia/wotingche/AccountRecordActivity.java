/*
 * Shows one account record passed in from AccountDetailsActivity: it reads six string extras,
 * picks consumption or top-up captions by key_tag, and puts the passed values beside them.
 */
package com.torravia.wotingche;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class AccountRecordActivity extends Activity {
	ImageButton account_record_backBtn;
	TextView money_TextView1;
	TextView money_TextView2;
	TextView platform_TextView1;
	TextView platform_TextView2;
	TextView carnumber_TextView1;
	TextView carnumber_TextView2;
	TextView type_TextView1;
	TextView type_TextView2;
	TextView time_TextView1;
	TextView time_TextView2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_record);
		Intent intent = getIntent();  
		Bundle bunde = intent.getExtras();  
		String moneyString ;
		String platformString ;
		String promptString ;
		String typeString;
		String timeString ;
		String  tagString;
		// Every key is needed, since toString is called on each value; AccountDetailsActivity sets
		// all six, and none of them is null there.
		moneyString = bunde.getString("key_money").toString();
		platformString = bunde.getString("key_platform").toString();
		promptString = bunde.getString("key_prompt").toString();
		typeString = bunde.getString("key_type").toString();
		timeString = bunde.getString("key_time").toString();
		tagString = bunde.getString("key_tag").toString();

		// Each field has a caption view (TV1) and a value view (TV2).
		money_TextView1 = (TextView) findViewById(R.id.xiangximoney_TV1);
		money_TextView2 = (TextView) findViewById(R.id.xiangximoney_TV2);
		platform_TextView1 = (TextView) findViewById(R.id.xiangxiplatform_TV1);
		platform_TextView2 = (TextView) findViewById(R.id.xiangxiplatform_TV2);
		carnumber_TextView1 = (TextView) findViewById(R.id.xiangxiprompt_TV1);
		carnumber_TextView2 = (TextView) findViewById(R.id.xiangxiprompt_TV2);
		type_TextView1 = (TextView) findViewById(R.id.xiangxiway_TV1);
		type_TextView2 = (TextView) findViewById(R.id.xiangxiway_TV2);
		time_TextView1 = (TextView) findViewById(R.id.xiangxitime_TV1);
		time_TextView2 = (TextView) findViewById(R.id.xiangxitime_TV2);
		// Tag "2" gives top-up captions, where the prompt field is the balance before the top-up;
		// tag "1" gives consumption captions, where it is the plate number. Any other tag keeps
		// the layout's own captions.
		if(tagString.equals("2")){
			money_TextView1 .setText("充值金额:");
			platform_TextView1.setText("充值平台:");
			carnumber_TextView1.setText("充值前余额:");
			type_TextView1 .setText("充值方式:");
			time_TextView1 .setText("充值时间:");
		}else if(tagString.equals("1")){
			money_TextView1 .setText("消费金额:");
			platform_TextView1.setText("消费平台:");
			carnumber_TextView1.setText("车牌号码:");
			type_TextView1 .setText("消费方式:");
			time_TextView1 .setText("消费时间:");
		}
		// Values are set the same way in both modes; only the captions change.
		money_TextView2.setText(moneyString);
		platform_TextView2.setText(platformString);
		carnumber_TextView2.setText(promptString);
		type_TextView2.setText(typeString);
		time_TextView2.setText(timeString);

		account_record_backBtn = (ImageButton) findViewById(R.id.activity_account_record_back_Btn);
		account_record_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

	}
}
