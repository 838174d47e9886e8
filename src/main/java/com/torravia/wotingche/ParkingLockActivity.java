/*
 * The raise and lower buttons both call lockClicked, which posts "app_lock_set" with the requested
 * state. Whatever message the backend answers with replaces the state text.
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
 * 车位锁: raises (state "1") or lowers (state "0") the space lock and shows the backend's answer.
 */
public class ParkingLockActivity extends Activity {
	private TextView stateTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parking_lock);
		stateTextView = (TextView) findViewById(R.id.parking_lock_state_TextView);
		ImageButton backBtn = (ImageButton) findViewById(R.id.parking_lock_back_Btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button raiseBtn = (Button) findViewById(R.id.parking_lock_raise_Btn);
		raiseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lockClicked("1");
			}
		});
		Button lowerBtn = (Button) findViewById(R.id.parking_lock_lower_Btn);
		lowerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lockClicked("0");
			}
		});
	}

	/**
	 * The post carries action, openid and the single extra field "state"; each tap sends a new
	 * post, even while an earlier one is still waiting.
	 */
	public void lockClicked(String state) {
		BackendRequest.post(this, "app_lock_set", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					// An answer without "msg" clears the text, since optString returns "".
					stateTextView.setText(new JSONObject(response).optString("msg"));
				} catch (JSONException e) {
					// An answer that is not JSON is shown as a failure here; a network error
					// instead leaves the text and shows BackendRequest's toast.
					stateTextView.setText("操作失败！");
				}
			}
		}, "state", state);
	}
}
