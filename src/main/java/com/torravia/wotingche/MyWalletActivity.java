/*
 * Posts "app_account_get" when created and shows the returned balance with 元 appended. The three
 * buttons go to the account details, top-up records and coupons screens through myWalletClick.
 */
package com.torravia.wotingche;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的钱包: the balance, and the way to the account details, the top-up records and the coupons.
 */
public class MyWalletActivity extends Activity {
	private TextView balanceTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wallet);
		balanceTextView = (TextView) findViewById(R.id.my_wallet_balance_TextView);
		ImageButton backBtn = (ImageButton) findViewById(R.id.my_wallet_back_Btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		BackendRequest.post(this, "app_account_get", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObj = new JSONObject(response);
					// Only an answer whose "success" is the string "true" changes the balance; any
					// other answer leaves the text as the layout set it. A network failure gives
					// BackendRequest's toast instead.
					if (jsonObj.optString("success").equals("true")) {
						// "data" is shown as given, e.g. "12.50" becomes "12.50元".
						balanceTextView.setText(jsonObj.optString("data") + "元");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The clicked view's id picks the screen; any other id returns without starting anything.
	 */
	public void myWalletClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.my_wallet_account_details_Btn:
			intent.setClass(this, AccountDetailsActivity.class);
			break;
		case R.id.my_wallet_top_up_record_Btn:
			intent.setClass(this, TopUpRecordActivity.class);
			break;
		case R.id.my_wallet_coupons_Btn:
			intent.setClass(this, CouponsActivity.class);
			break;
		default:
			return;
		}
		startActivity(intent);
	}
}
