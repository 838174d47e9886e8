/*
 * Checks how the app starts. GuideActivity uses the "tag" and "userID" entries of "userDataPref"
 * to choose whether to show the guide, go to registration or go to the home page. The more menu
 * reopens the guide. The home page shows the first parking lot, passes all lots to the list screen
 * as parallel arrays, and opens the details only once a position is known. The remaining home
 * buttons each open their own screen. Tests set the preferences directly, before the screen under
 * test starts.
 */
package com.torravia.wotingche;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * Robolectric gives each test a fresh application, so every test starts with this file empty.
	 */
	private final SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("userDataPref", 0);

	@Test
	public void firstUseShowsTheGuideThenRegistration() {
		GuideActivity guide = Ui.start(GuideActivity.class, new Intent(Intent.ACTION_MAIN));
		assertNotNull(guide.findViewById(R.id.guide_enter_Btn));
		// On first use nothing is started yet, and the guide waits for its enter button.
		assertNull(shadowOf(guide).getNextStartedActivity());

		Ui.click(guide, R.id.guide_enter_Btn);
		// Entering stores "0" under "tag", starts registration and finishes the guide.
		assertEquals("0", pref.getString("tag", null));
		Ui.started(guide, RegisteredFirstActivity.class);
		assertTrue(guide.isFinishing());
	}

	@Test
	public void laterUseGoesStraightOnByTheStoredUser() {
		// A "tag" of "0" marks the guide as seen, so the guide shows no enter button and goes
		// straight on.
		pref.edit().putString("tag", "0").commit();
		GuideActivity guide = Ui.start(GuideActivity.class, new Intent(Intent.ACTION_MAIN));
		assertNull(guide.findViewById(R.id.guide_enter_Btn));
		Ui.started(guide, RegisteredFirstActivity.class);

		// Once a user is stored too, the same launch leads to the home page instead of
		// registration.
		Ui.login("U1001");
		Ui.started(Ui.start(GuideActivity.class, new Intent(Intent.ACTION_MAIN)), HomePageActivity.class);
	}

	@Test
	public void theMoreMenuShowsTheGuideEvenAfterTheFirstUseAndEntersTheHomePage() {
		pref.edit().putString("tag", "0").commit();
		Ui.login("U1001");
		PersonalCenterMoreActivity more = Ui.start(PersonalCenterMoreActivity.class);
		// Row 1 of the more list reopens the guide with its enter button even though "tag" is set,
		// and with a user stored, entering leads home.
		Ui.clickRow((ListView) more.findViewById(R.id.list_more), 1);
		GuideActivity guide = Ui.next(more, GuideActivity.class);
		assertNotNull(guide.findViewById(R.id.guide_enter_Btn));
		Ui.click(guide, R.id.guide_enter_Btn);
		Ui.started(guide, HomePageActivity.class);
	}

	@Test
	public void homeShowsTheFirstLotAndOpensTheListAndTheDetails() {
		Ui.login("U1001");
		HomePageActivity home = Ui.start(HomePageActivity.class);
		// The lots load asynchronously, so the test waits for the name to be filled.
		Ui.waitFor(() -> Ui.text(home, R.id.homepage_parking_name_TextView).length() > 0);
		assertEquals("中心广场停车场", Ui.text(home, R.id.homepage_parking_name_TextView));
		assertEquals("中心大道1号", Ui.text(home, R.id.homepage_parking_address_TextView));
		assertEquals("余位:88", Ui.text(home, R.id.homepage_parking_remain_TextView));

		Ui.click(home, R.id.homepage_list_Btn);
		ParkingLotListActivity lots = Ui.next(home, ParkingLotListActivity.class);
		Bundle extras = lots.getIntent().getExtras();
		assertEquals(2, extras.getInt("total"));
		// The arrays follow list order, so index 1 is 滨江停车场 with charge "8" and latitude
		// "23.120000".
		assertArrayEquals(new String[] { "5", "8" }, extras.getStringArray("charge_array"));
		assertArrayEquals(new String[] { "23.106570", "23.120000" }, extras.getStringArray("latitude_array"));
		ListView lotList = (ListView) lots.findViewById(R.id.parking_lot_list);
		assertEquals(2, Ui.rows(lotList));
		assertEquals("滨江停车场", Ui.text(Ui.row(lotList, 1), R.id.parking_list_name_textview));
		assertEquals("收费:8元／小时", Ui.text(Ui.row(lotList, 1), R.id.parking_list_charge_standard_textview));
		assertEquals("余位:20", Ui.text(Ui.row(lotList, 1), R.id.parking_list_remaining_Parking_textview));

		// no position known yet: the details are refused with a word to the user
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Ui.click(home, R.id.homepage_details_Btn);
		assertEquals("无法获取您的当前位置", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());

		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(23.1);
		here.setLongitude(113.3);
		LocationManager locationManager = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
		// Once a network location of (23.1, 113.3) is known, the intent carries it as lat1/lon1
		// and the first lot's position as lat2/lon2, where 23.10657 matches "23.106570".
		shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		Ui.click(home, R.id.homepage_details_Btn);
		Intent details = Ui.started(home, ParkingDetailedActivity.class);
		assertEquals("中心广场停车场", details.getStringExtra("parking_nameStr"));
		assertEquals("中心大道1号", details.getStringExtra("parking_addressStr"));
		assertEquals(23.1, details.getDoubleExtra("lat1", 0), 1e-9);
		assertEquals(113.3, details.getDoubleExtra("lon1", 0), 1e-9);
		assertEquals(23.10657, details.getDoubleExtra("lat2", 0), 1e-9);
		assertEquals(113.32452, details.getDoubleExtra("lon2", 0), 1e-9);
	}

	@Test
	public void homeOpensTheScreensThatNothingElseOpens() {
		// No user is logged in; these buttons open their screens without one.
		HomePageActivity home = Ui.start(HomePageActivity.class);
		Ui.waitFor(() -> Ui.text(home, R.id.homepage_parking_name_TextView).length() > 0);
		Ui.click(home, R.id.homepage_personal_center_Btn);
		Ui.started(home, PersonalCenterActivity.class);
		Ui.click(home, R.id.homepage_more_Btn);
		Ui.started(home, HomePageMoreActivity.class);
		Ui.click(home, R.id.homepage_pay_Btn);
		Ui.started(home, PayCostHomePageActivity.class);
		Ui.click(home, R.id.homepage_shake_Btn);
		Ui.started(home, ShakeHomeActivity.class);
	}
}
