package com.torravia.wotingche;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Launcher. On a first use ("tag" in userDataPref is "1" or not stored) it shows the welcome guide
 * until the user enters; otherwise it goes straight on to registration or the home page. Started by
 * another screen of the app (not by the launcher's ACTION_MAIN), it always shows the guide.
 */
public class GuideActivity extends Activity {
	private SharedPreferences pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pref = getSharedPreferences("userDataPref", MODE_PRIVATE);
		if (!Intent.ACTION_MAIN.equals(getIntent().getAction()) || pref.getString("tag", "1").equals("1")) {
			setContentView(R.layout.activity_guide);
			Button enterBtn = (Button) findViewById(R.id.guide_enter_Btn);
			enterBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SharedPreferences.Editor editor = pref.edit();
					editor.putString("tag", "0");
					editor.commit();
					goOn();
				}
			});
		} else {
			goOn();
		}
	}

	// 没有保存用户时先注册登录，否则进入首页
	private void goOn() {
		Intent intent = new Intent();
		if (pref.getString("userID", "").length() < 1) {
			intent.setClass(this, RegisteredFirstActivity.class);
		} else {
			intent.setClass(this, HomePageActivity.class);
		}
		startActivity(intent);
		finish();
	}
}
