/*
 * Shows a menu over a blurred, blue-tinted background with four choices: parking lock, stop
 * timing, in-site car finding and code scanning. Every choice starts its activity and closes this
 * menu, and the back button just closes it.
 */
package com.torravia.wotingche;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.faradaj.blurbehind.BlurBehind;

public class HomePageMoreActivity extends Activity {
	
	private static final int SCANNIN_GREQUEST_CODE =1 ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homepage_more);
		BlurBehind.getInstance().withAlpha(80).withFilterColor(Color.parseColor("#0075c0")).setBackground(this);
	}
	
	public void homePageMoreClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.homepage_more_back_btn:
			this.finish();
			break;
		//停车锁
		case R.id.homepageMore_parking_lock_btn:
			intent = new Intent();
			intent.setClass(this, ParkingLockActivity.class);
			startActivity(intent);
			this.finish();
			break;
		//停车计时
		case R.id.homepageMore_stop_timing_btn:
			intent = new Intent();
			intent.setClass(this, StopTimingActivity.class);
			startActivity(intent);
			this.finish();
			break;
		case R.id.homepageMore_found_car_Btn:
			intent = new Intent();
			intent.setClass(this, InternalFoundCarActivity.class);
			startActivity(intent);
			this.finish();
			break;
		case R.id.homepageMore_saoma_btn:
			intent = new Intent();
			intent.setClass(this, MipcaActivityCapture.class);
			// CLEAR_TOP removes any activities above an existing scanner instance in the task
			// instead of stacking a new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
			// This menu finishes right after launching the scanner, in the same way as the other
			// choices.
			this.finish();
			break;
		default:
			break;
		}
	}
	

}
