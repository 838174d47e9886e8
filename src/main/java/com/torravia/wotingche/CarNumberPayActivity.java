/*
 * Checks the plate the user typed and, only when it passes
 * VehicleManagementActivity.isCarnumberNO, opens SweepQrCodeActivity with the plate, the way it
 * was given and the heading; that screen looks up and pays the fee. An invalid plate stops with a
 * centred toast and nothing is opened.
 */
package com.torravia.wotingche;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

/**
 * 车牌缴费: the plate is typed in and checked; a valid one goes on to the fee of its parking stay.
 */
public class CarNumberPayActivity extends Activity {
	private EditText carNumberEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_number_pay);
		carNumberEditText = (EditText) findViewById(R.id.car_number_pay_EditText);
		ImageButton backBtn = (ImageButton) findViewById(R.id.car_number_pay_back_Btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button payBtn = (Button) findViewById(R.id.car_number_pay_Btn);
		payBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is read when pay is tapped, so the check sees what is in the field at
				// that moment.
				String carNumber = carNumberEditText.getText().toString();
				if (!VehicleManagementActivity.isCarnumberNO(carNumber)) {
					BackendRequest.tishimethod(CarNumberPayActivity.this, "您输入的车牌号不合法！");
					return;
				}
				Intent intent = new Intent();
				intent.setClass(CarNumberPayActivity.this, SweepQrCodeActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("resultStr", carNumber);
				// "2" is passed on as the "type" field of SweepQrCodeActivity's fee and pay posts,
				// with the plate as "data".
				bundle.putString("tagStr", "2");
				bundle.putString("titleStr", "车牌缴费");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
}
