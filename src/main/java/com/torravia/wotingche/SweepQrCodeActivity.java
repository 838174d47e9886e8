/*
 * Posts "app_park_fee" with the type and data from the extras and shows the stay returned. That
 * answer is what enables the pay button. Paying posts "app_park_pay" with the same two fields.
 * feeJson and payJson handle the answers, and a successful payment disables the button again.
 */
package com.torravia.wotingche;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the open parking stay of a card or plate and pays its fee from the balance. resultStr is
 * the scanned or typed card number or the plate, tagStr how it was given ("0" scan, "1" card
 * number, "2" plate), titleStr the heading.
 */
public class SweepQrCodeActivity extends Activity {
	private String resultStr;
	private String tagStr;
	private TextView parkingNameTextView;
	private TextView carNumberTextView;
	private TextView inTimeTextView;
	private TextView feeTextView;
	private Button payBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sweep_qr_code);
		// The extras are required; they come from CarNumberPayActivity or the scan path.
		Bundle bunde = getIntent().getExtras();
		resultStr = bunde.getString("resultStr");
		tagStr = bunde.getString("tagStr");
		TextView titleTextView = (TextView) findViewById(R.id.sweep_title_TextView);
		titleTextView.setText(bunde.getString("titleStr"));
		parkingNameTextView = (TextView) findViewById(R.id.sweep_parking_name_TextView);
		carNumberTextView = (TextView) findViewById(R.id.sweep_car_number_TextView);
		inTimeTextView = (TextView) findViewById(R.id.sweep_intime_TextView);
		feeTextView = (TextView) findViewById(R.id.sweep_fee_TextView);
		ImageButton backBtn = (ImageButton) findViewById(R.id.sweep_back_Btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		payBtn = (Button) findViewById(R.id.sweep_pay_Btn);
		// Paying is possible once a fee is shown.
		payBtn.setEnabled(false);
		payBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The pay post repeats the fee post's fields, so the backend is asked to pay the
				// same stay whose fee is shown.
				BackendRequest.post(SweepQrCodeActivity.this, "app_park_pay", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						payJson(response);
					}
				}, "type", tagStr, "data", resultStr);
			}
		});
		// Sent at once on creation; until it answers, the pay button stays disabled.
		BackendRequest.post(this, "app_park_fee", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				feeJson(response);
			}
		}, "type", tagStr, "data", resultStr);
	}

	public void feeJson(String strResult) {
		try {
			JSONObject jsonObj = new JSONObject(strResult);
			if (jsonObj.optString("success").equals("true")) {
				// A success answer without a "data" object throws here and ends in the
				// query-failed toast.
				JSONObject data = jsonObj.getJSONObject("data");
				parkingNameTextView.setText(data.optString("S_Name"));
				carNumberTextView.setText(data.optString("P_license"));
				// Slashes in the entry time are shown as dashes.
				inTimeTextView.setText(data.optString("P_intime").replace("/", "-"));
				feeTextView.setText("￥ " + data.optString("P_fee"));
				// Only a successful fee answer enables paying.
				payBtn.setEnabled(true);
			} else {
				// A non-success answer shows the backend's own message, and the button stays
				// disabled.
				BackendRequest.tishimethod(this, jsonObj.optString("msg"));
			}
		} catch (JSONException e) {
			BackendRequest.tishimethod(this, "停车费查询失败！");
		}
	}

	public void payJson(String strResult) {
		try {
			JSONObject jsonObj = new JSONObject(strResult);
			// The backend's message is toasted for success and failure alike.
			BackendRequest.tishimethod(this, jsonObj.optString("msg"));
			if (jsonObj.optString("success").equals("true")) {
				// Disabling the button after success stops another pay post from this screen.
				payBtn.setEnabled(false);
				payBtn.setText("已缴费");
			}
		} catch (JSONException e) {
			BackendRequest.tishimethod(this, "缴费失败！");
		}
	}
}
