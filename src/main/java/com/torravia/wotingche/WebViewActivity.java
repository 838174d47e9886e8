/*
 * Opens a web page under a title bar. The title comes from the launching Intent's key_title extra
 * and the URL loaded into the WebView comes from key_html; the back button only finishes the
 * activity.
 */
package com.torravia.wotingche;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

public class WebViewActivity extends Activity {
	private TextView titleTextView = null;
	private ImageButton webview_back_Button = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);

		// Both extras must be present: a missing bundle or key leaves a null that the toString
		// calls throw on.
		Bundle bunde = this.getIntent().getExtras();
		String titleStr = bunde.getString("key_title").toString();

		titleTextView = (TextView) findViewById(R.id.webview_title_TextView);
		titleTextView.setText(titleStr);
		
		WebView webview = (WebView) findViewById(R.id.webview);
		String url = bunde.getString("key_html").toString(); 
		webview.loadUrl(url);

		webview_back_Button = (ImageButton) findViewById(R.id.webview_back_Btn);
		webview_back_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
