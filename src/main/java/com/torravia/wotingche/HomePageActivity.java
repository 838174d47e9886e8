/*
 * Posts "app_park_get" when created and, when the answer comes, unpacks the "park" array into
 * seven parallel arrays and shows lot 0 in the three text views. The buttons route through
 * homePageClick. The list and details buttons depend on that answer having been parsed, and the
 * details button also needs a phone location from lastKnownLocation. Until the answer is in,
 * parking_name is null and those two buttons do nothing.
 */
package com.torravia.wotingche;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页: shows the first parking lot from the backend and opens the other screens. The lots are
 * kept as parallel arrays, one index per lot, as ParkingLotListActivity reads them.
 */
public class HomePageActivity extends Activity {
	private TextView parkingNameTextView;
	private TextView parkingAddressTextView;
	private TextView parkingRemainTextView;
	// 停车场名称,停车电话,剩余车位,停车收费标准,经度,纬度,地址
	private String[] parking_name = null;
	private String[] phoneNumber_array = null;
	private String[] remainingSpace_array = null;
	private String[] charge_array = null;
	private String[] longitude_array = null;
	private String[] latitude_array = null;
	private String[] address_array = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homepage);
		parkingNameTextView = (TextView) findViewById(R.id.homepage_parking_name_TextView);
		parkingAddressTextView = (TextView) findViewById(R.id.homepage_parking_address_TextView);
		parkingRemainTextView = (TextView) findViewById(R.id.homepage_parking_remain_TextView);
		// The answer arrives later through Volley's listener, so the arrays stay null until
		// parkJson runs.
		BackendRequest.post(this, "app_park_get", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				parkJson(response);
			}
		});
	}

	/**
	 * Each call replaces all arrays with new ones of the answer's length; a field missing from a
	 * lot becomes "" through optString rather than throwing.
	 */
	public void parkJson(String strResult) {
		try {
			JSONArray jsonArray = new JSONObject(strResult).getJSONArray("park");
			int count = jsonArray.length();
			parking_name = new String[count];
			phoneNumber_array = new String[count];
			remainingSpace_array = new String[count];
			charge_array = new String[count];
			longitude_array = new String[count];
			latitude_array = new String[count];
			address_array = new String[count];
			for (int i = 0; i < count; i++) {
				JSONObject jsonObjectSon = jsonArray.getJSONObject(i);
				parking_name[i] = jsonObjectSon.optString("S_Name");
				phoneNumber_array[i] = jsonObjectSon.optString("S_Phone");
				remainingSpace_array[i] = jsonObjectSon.optString("S_Remain");
				charge_array[i] = jsonObjectSon.optString("S_Charge");
				longitude_array[i] = jsonObjectSon.optString("S_Lng");
				latitude_array[i] = jsonObjectSon.optString("S_Lat");
				address_array[i] = jsonObjectSon.optString("S_Address");
			}
			// An empty "park" array leaves the text views as the layout set them, but parking_name
			// becomes a non-null empty array, so the list button still opens the list with total
			// 0.
			if (count > 0) {
				parkingNameTextView.setText(parking_name[0]);
				parkingAddressTextView.setText(address_array[0]);
				parkingRemainTextView.setText("余位:" + remainingSpace_array[0]);
			}
		} catch (JSONException e) {
			// Any malformed answer clears parking_name, which is the flag homePageClick tests; the
			// other arrays may still hold what was filled before the error.
			parking_name = null;
		}
	}

	/**
	 * One handler for several buttons, chosen by view id; an id not listed returns without
	 * starting anything.
	 */
	public void homePageClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.homepage_personal_center_Btn:
			intent.setClass(this, PersonalCenterActivity.class);
			break;
		case R.id.homepage_more_Btn:
			intent.setClass(this, HomePageMoreActivity.class);
			break;
		case R.id.homepage_pay_Btn:
			intent.setClass(this, PayCostHomePageActivity.class);
			break;
		case R.id.homepage_shake_Btn:
			intent.setClass(this, ShakeHomeActivity.class);
			break;
		case R.id.homepage_list_Btn:
			// The lot list needs the lots, which arrive with the backend's answer.
			if (parking_name == null) {
				return;
			}
			intent.setClass(this, ParkingLotListActivity.class);
			Bundle b = new Bundle();
			b.putStringArray("parking_name", parking_name);
			b.putStringArray("phoneNumber_array", phoneNumber_array);
			b.putStringArray("remainingSpace_array", remainingSpace_array);
			b.putStringArray("charge_array", charge_array);
			b.putStringArray("longitude_array", longitude_array);
			b.putStringArray("latitude_array", latitude_array);
			// total equals the length of every array, since they were all sized from the same
			// count.
			b.putInt("total", parking_name.length);
			intent.putExtras(b);
			break;
		case R.id.homepage_details_Btn:
			// Unlike the list, details reads index 0, so it also needs at least one lot.
			if (parking_name == null || parking_name.length < 1) {
				return;
			}
			Location location = lastKnownLocation();
			if (location == null) {
				BackendRequest.tishimethod(this, "无法获取您的当前位置");
				return;
			}
			intent.setClass(this, ParkingDetailedActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("parking_nameStr", parking_name[0]);
			bundle.putString("parking_addressStr", address_array[0]);
			bundle.putDouble("lat1", location.getLatitude());
			bundle.putDouble("lon1", location.getLongitude());
			bundle.putDouble("lat2", Double.parseDouble(latitude_array[0]));
			bundle.putDouble("lon2", Double.parseDouble(longitude_array[0]));
			intent.putExtras(bundle);
			break;
		default:
			return;
		}
		startActivity(intent);
	}

	// 手机的最后已知位置，没有时返回null
	private Location lastKnownLocation() {
		// Without the permission it asks for it and returns null, so the caller shows the
		// no-location toast; after granting, the user has to tap again.
		if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, 1);
			return null;
		}
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// The GPS fix is tried first and the network provider's fix only when GPS has none; both
		// may be null, and then null is returned.
		Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		return location;
	}
}
