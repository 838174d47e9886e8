/*
 * Listens to the accelerometer only while the screen is in front. It turns each reading into a
 * multiple of gravity, and a strong enough reading, at most one every two seconds, posts
 * "app_shake_open". The answer's message is then shown in the result text.
 */
package com.torravia.wotingche;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摇一摇开门: a shake of the phone asks the backend to open the gate and shows its answer.
 */
public class ShakeActivity extends Activity implements SensorEventListener {
	/**
	 * A shake is an acceleration of more than this many g. Tilting the phone never goes above 1 g.
	 */
	private static final double SHAKE_THRESHOLD = 1.8;
	// One shake gives many readings: it counts once in this many milliseconds.
	private static final long SHAKE_INTERVAL = 2000;
	/**
	 * Starting at minus the interval lets the very first strong reading count, since now − (−2000)
	 * > 2000 for any positive uptime.
	 */
	private long lastShakeTime = -SHAKE_INTERVAL;
	private SensorManager sensorManager;
	private TextView resultTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shake);
		resultTextView = (TextView) findViewById(R.id.shake_result_TextView);
		ImageButton backBtn = (ImageButton) findViewById(R.id.shake_back_Btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause means no readings, and so no gate
		// requests, arrive while the screen is hidden.
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	protected void onPause() {
		super.onPause();
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// The vector length over standard gravity: a phone lying still reads about 1.0, and x = y
		// = z = 12 m/s² gives √432 ≈ 20.8, about 2.1 g, which passes 1.8.
		double gForce = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
		// uptimeMillis only moves forward, so changing the phone's clock cannot reopen or close
		// the interval.
		long now = SystemClock.uptimeMillis();
		if (gForce > SHAKE_THRESHOLD && now - lastShakeTime > SHAKE_INTERVAL) {
			// The time is recorded before the post, so further readings from the same shake are
			// ignored even while the request is pending.
			lastShakeTime = now;
			resultTextView.setText("正在开门...");
			BackendRequest.post(this, "app_shake_open", new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						resultTextView.setText(new JSONObject(response).optString("msg"));
					} catch (JSONException e) {
						resultTextView.setText("开门失败！");
					}
				}
			});
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
