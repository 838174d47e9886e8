/*
 * Reads the two points from the extras and shows the great-circle distance between them. It also
 * builds the two leg descriptions once, which the details button hands to RouteDetailsActivity.
 * getDistance computes a haversine distance, routeLegs uses it for each leg, and formatDistance
 * turns metres into 米 or 公里 text.
 */
package com.torravia.wotingche;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.Locale;

/**
 * 路线规划 from the phone (lat1, lon1) to the parking lot (lat2, lon2): the great-circle length of
 * the way, and its legs, first east or west, then north or south.
 */
public class RoutePlanActivity extends Activity {
	private static final double EARTH_RADIUS = 6371000; // 地球半径，米
	private String[] nodeArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_plan);
		// The extras must be present; a missing coordinate reads as 0.0.
		Bundle b = getIntent().getExtras();
		double lat1 = b.getDouble("lat1");
		double lon1 = b.getDouble("lon1");
		double lat2 = b.getDouble("lat2");
		double lon2 = b.getDouble("lon2");
		// The legs are worked out once here, so the details button always sends what matched the
		// shown length.
		nodeArray = routeLegs(lat1, lon1, lat2, lon2);
		TextView lengthTextView = (TextView) findViewById(R.id.route_plan_length_TextView);
		lengthTextView.setText("全程约" + formatDistance(getDistance(lat1, lon1, lat2, lon2)));

		ImageButton backBtn = (ImageButton) findViewById(R.id.route_plan_back_Btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button detailsBtn = (Button) findViewById(R.id.route_plan_details_Btn);
		detailsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(RoutePlanActivity.this, RouteDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putStringArray("nodeArray", nodeArray);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	// 先向东或向西走到终点的经度，再向北或向南走到终点
	public static String[] routeLegs(double lat1, double lon1, double lat2, double lon2) {
		// The first leg runs along the starting latitude from lon1 to lon2. Equal longitudes give
		// "向东行驶0米".
		String eastWest = (lon2 >= lon1 ? "向东" : "向西") + "行驶" + formatDistance(getDistance(lat1, lon1, lat1, lon2));
		// The second leg runs along the destination longitude from lat1 to lat2; the two legs
		// together are never shorter than the straight length shown.
		String northSouth = (lat2 >= lat1 ? "向北" : "向南") + "行驶" + formatDistance(getDistance(lat1, lon2, lat2, lon2));
		return new String[] { eastWest, northSouth };
	}

	// 两点间的大圆距离，米
	public static double getDistance(double lat1, double lon1, double lat2, double lon2) {
		// Haversine: for (0, 0) to (0, 1), sinLon = sin(0.5°) ≈ 0.008727 and a ≈ 7.6e-5, giving 2
		// × 6371000 × asin(0.008727) ≈ 111195 m.
		double sinLat = Math.sin(Math.toRadians(lat2 - lat1) / 2);
		double sinLon = Math.sin(Math.toRadians(lon2 - lon1) / 2);
		double a = sinLat * sinLat
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * sinLon * sinLon;
		return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
	}

	public static String formatDistance(double meters) {
		// Below 1000 m the value is rounded to whole metres, so 999.6 becomes "1000米".
		if (meters < 1000) {
			return Math.round(meters) + "米";
		}
		// From 1000 m on, one decimal of kilometres, e.g. 1234 gives "1.2公里"; Locale.US keeps the
		// decimal point a dot.
		return String.format(Locale.US, "%.1f公里", meters / 1000);
	}
}
