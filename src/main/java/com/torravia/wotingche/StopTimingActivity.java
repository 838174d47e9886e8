/*
 * Counts down a chosen duration, 15 minutes by default, and shows both the time left and the clock
 * time at which it will end. The picker's result goes into mHour and mMinute and is redrawn by
 * updateDisplay. The start button turns those into totalTime seconds and has the handler run task
 * once a second. cancleClicke ends a countdown, whether it was cancelled or ran out, by removing
 * task and restoring the default.
 */
package com.torravia.wotingche;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Date;
import java.util.Locale;

public class StopTimingActivity extends Activity {
	private Button stop_timing_button;
	private Button stop_timing_begin_button;
	private Button stop_timing_cancel_button;
	private TextView timeView;
	private TextView daojishiTextView;
	private int mHour;
	private int mMinute;
	static final int TIME_DIALOG_ID = 0;
	private boolean run = false;
	/**
	 * Seconds left. task lowers this before showing it, and the countdown ends on the tick that
	 * takes it to -1.
	 */
	int totalTime;
	private final Handler handler = new Handler();
	private final Runnable task = new Runnable() {
		@Override
		public void run() {
			if (run) {
				// The next tick is posted before this one's work, so the one-second chain keeps
				// going until removeCallbacks drops it.
				handler.postDelayed(this, 1000);
				totalTime--;
				if(totalTime>=0){
				// Splits the seconds into hours, minutes and seconds: 3725 gives hour 1, minute
				// (3725 - 3600) / 60 = 2 and second 125 % 60 = 5, shown as 01:02:05.
				int hour = totalTime / 3600;
				int minute = (totalTime - hour * 3600) / 60;
				int second = (totalTime - hour * 3600) % 60;
				daojishiTextView.setText(pad(hour) + ":" + pad(minute) + ":"
						+ pad(second));
				}else{
					daojishiTextView.setText("00" + ":" + "00" + ":"
							+ "00");
					// This branch runs one tick after 00:00:00 was shown; cancleClicke removes the
					// tick already posted above, and the next line removes it again.
					cancleClicke();
					handler.removeCallbacks(task);
				}
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stop_timing);
		daojishiTextView = (TextView) findViewById(R.id.stop_timing_view1);
		timeView = (TextView) findViewById(R.id.stop_timing_begin_TextView2);
		stop_timing_button = (Button) findViewById(R.id.stop_timing_btn);
		stop_timing_begin_button = (Button) findViewById(R.id.stop_timing_begin_btn);
		stop_timing_begin_button.setOnClickListener(new onClick());
		stop_timing_cancel_button = (Button) findViewById(R.id.stop_timing_cancel_btn);
		stop_timing_cancel_button.setEnabled(false);
		stop_timing_cancel_button.setOnClickListener(new onClick());
		mHour = 0;
		mMinute = 15;
		updateDisplay();
		stop_timing_button.setOnClickListener(listener);
		ImageButton backBtn = (ImageButton) findViewById(R.id.activity_stop_timing_back_Btn);
		backBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				finish();
			}
		});
		
	}

	/**
	 * Adds the chosen duration to the current HH:mm, carries a minute overflow into the hour and
	 * wraps past 24 with the 次日 prefix. At 23:50 with 0:15, 65 minutes become 05 and hour 24
	 * becomes 00, giving 次日00:05:00. One subtraction of 24 is enough because the hour can reach at
	 * most 23 + 23 + 1.
	 */
	private void updateDisplay() {
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("HH",
				Locale.getDefault());
		String hour = sdf.format(new Date());
		java.text.SimpleDateFormat sdf1 = new java.text.SimpleDateFormat("mm",
				Locale.getDefault());
		String minute = sdf1.format(new Date());
		int thishour = Integer.parseInt(hour) + mHour;
		int thisminute = Integer.parseInt(minute) + mMinute;
		if(thisminute>=60){
			thisminute = thisminute - 60;
			thishour = thishour + 1;
			if(thishour >=24){
				thishour -= 24;
				timeView.setText(new StringBuffer().append("次日").append(pad(thishour)).append(":").append(pad(thisminute)).append(":")
						.append(pad(0)));
			}else{
			timeView.setText(new StringBuffer().append(pad(thishour)).append(":").append(pad(thisminute)).append(":")
					.append(pad(0)));
			}
		}else if(thishour >=24){
			thishour -= 24;
			timeView.setText(new StringBuffer().append("次日").append(pad(thishour)).append(":").append(pad(thisminute)).append(":")
					.append(pad(0)));
		}else{
		timeView.setText(new StringBuffer().append(pad(thishour)).append(":")
				.append(pad(thisminute)).append(":").append(pad(0)));
		}
		daojishiTextView.setText(pad(mHour) + ":" + pad(mMinute) + ":" + "00");
	}

	/**
	 * Zero-pads values below 10 to two digits, so 5 becomes 05 and 12 stays 12.
	 */
	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// This is a managed dialog: onCreateDialog runs only on the first show, and the same
			// picker is reused until removeDialog discards it.
			showDialog(TIME_DIALOG_ID);
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case TIME_DIALOG_ID:
			// The final true selects the 24-hour view; the picker starts from mHour and mMinute as
			// they are when it is built.
			return new TimePickerDialog(this,
					TimePickerDialog.THEME_HOLO_DARK, mTimeSetListener, mHour,
					mMinute, true);
		}
		return null;
	}

	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour = hourOfDay;
			mMinute = minute;
			updateDisplay();
		}
	};

	class onClick implements View.OnClickListener {
		Intent intent;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.stop_timing_begin_btn:
				// The default 0:15 gives 900 seconds, and the first tick a second later shows
				// 00:14:59.
				totalTime = mHour * 3600 + mMinute * 60;
				run = true;
				handler.postDelayed(task, 1000);
				stop_timing_begin_button.setText("计时中");
				stop_timing_begin_button.setTextColor(Color.rgb(255, 0, 0));
				stop_timing_begin_button.setEnabled(false);
				stop_timing_cancel_button.setEnabled(true);
				// The picker button stays off while counting, so the duration cannot change under
				// a running countdown.
				stop_timing_button.setEnabled(false);
				break;
			case R.id.stop_timing_cancel_btn:
				cancleClicke();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Stops the tick and restores the 15-minute default in the display, the end time, mHour/mMinute
	 * and the picker. It is also called when the countdown runs out.
	 */
	public void cancleClicke() {
		stop_timing_begin_button.setText("开始计时");
		stop_timing_begin_button.setTextColor(Color.rgb(20, 191, 115));
		stop_timing_begin_button.setEnabled(true);
		stop_timing_cancel_button.setEnabled(false);
		stop_timing_button.setEnabled(true);
		handler.removeCallbacks(task);
		daojishiTextView.setText("00" + ":" + "15" + ":"
				+ "00");
		mHour = 0;
		mMinute = 15;
		updateDisplay();
		// Dropping the cached dialog makes the next showDialog build a fresh picker at the
		// restored 0:15.
		removeDialog(TIME_DIALOG_ID);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(task);
	}

}
