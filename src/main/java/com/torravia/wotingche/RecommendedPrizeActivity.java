/*
 * Shows a fixed invitation and, on the share button, sends the same text as plain text to
 * whichever app the user picks from the system chooser.
 */
package com.torravia.wotingche;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * 推荐有奖: an invitation that the user hands to Android's share sheet.
 */
public class RecommendedPrizeActivity extends Activity {
	/**
	 * The same text is displayed and shared, so the user sees exactly what will be sent.
	 */
	private static final String INVITATION = "我在用停车助手找车位、缴停车费，注册就送停车券，快来一起用吧！";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommended_prize);
		TextView invitationTextView = (TextView) findViewById(R.id.recommended_prize_TextView);
		invitationTextView.setText(INVITATION);
		ImageButton backBtn = (ImageButton) findViewById(R.id.recommended_prize_back_Btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button shareBtn = (Button) findViewById(R.id.recommended_prize_share_Btn);
		shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, INVITATION);
				// createChooser makes the system show the list of apps on every tap, even if the
				// user has set a default for text/plain.
				startActivity(Intent.createChooser(intent, "分享到"));
			}
		});
	}
}
