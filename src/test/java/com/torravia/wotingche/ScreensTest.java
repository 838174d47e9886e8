/*
 * Checks single screens: the lot detail rows, the route plan and its legs, the shake-to-open gate,
 * the space lock, the wallet buttons, and the invitation share. Sensor input is driven by adding
 * an accelerometer to Robolectric's SensorManager shadow between create and resume, so the screen
 * finds a sensor when it starts listening. Asynchronous replies are awaited with Ui.waitFor on the
 * text a screen shows.
 */
package com.torravia.wotingche;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Test
	public void theRouteToALotIsPlannedAndItsLegsDetailed() {
		// The extras carry the lot's name and address plus the two coordinate pairs the route is
		// planned between.
		Intent lot = new Intent().putExtra("parking_nameStr", "中心广场停车场").putExtra("parking_addressStr", "中心大道1号")
				.putExtra("lat1", 23.0).putExtra("lon1", 113.0).putExtra("lat2", 23.01).putExtra("lon2", 113.02);
		ParkingDetailedActivity details = Ui.start(ParkingDetailedActivity.class, lot);
		ListView rows = (ListView) details.findViewById(R.id.parking_detailed_list);
		assertEquals("中心广场停车场", Ui.text(Ui.row(rows, 0), R.id.parking_detailed_list_name));
		assertEquals("88", Ui.text(Ui.row(rows, 1), R.id.parking_detailed_list_items_two_remaining_space));
		assertEquals("收费标准", Ui.text(Ui.row(rows, 3), R.id.parking_detailed_list_items_four_title_textView));
		assertEquals("中心大道1号", Ui.text(Ui.row(rows, 4), R.id.parking_detailed_list_items_three_prompt_textView));
		Ui.click(details, R.id.parking_detailed_route_imageBtn);
		RoutePlanActivity plan = Ui.next(details, RoutePlanActivity.class);
		// 2.3 km matches the straight line between the two points: about 2.05 km east and 1.11 km
		// north give a root of about 2.33.
		assertEquals("全程约2.3公里", Ui.text(plan, R.id.route_plan_length_TextView));

		Ui.click(plan, R.id.route_plan_details_Btn);
		RouteDetailsActivity legs = Ui.next(plan, RouteDetailsActivity.class);
		ListView list = (ListView) legs.findViewById(R.id.node_details_list);
		assertEquals(4, Ui.rows(list));
		assertEquals("我的位置", Ui.text(Ui.row(list, 0), R.id.route_detailes_list_name_textview_first));
		// The figures agree with about 111.2 km per degree of latitude, and that times cos 23° per
		// degree of longitude. So 0.02° east is about 2.05 km and 0.01° north about 1.11 km.
		assertEquals("向东行驶2.0公里", Ui.text(Ui.row(list, 1), R.id.route_detailes_list_name_textview_second));
		assertEquals("向北行驶1.1公里", Ui.text(Ui.row(list, 2), R.id.route_detailes_list_name_textview_second));
		assertEquals("终点位置", Ui.text(Ui.row(list, 3), R.id.route_detailes_list_name_textview_first));
	}

	@Test
	public void theLegsGoWestAndSouthInMetresBelowAKilometre() {
		// Below a kilometre the legs are given in whole metres: 0.005° of longitude at cos 23° is
		// about 512 m, and 0.005° of latitude about 556 m.
		assertArrayEquals(new String[] { "向西行驶512米", "向南行驶556米" },
				RoutePlanActivity.routeLegs(23.01, 113.005, 23.005, 113.0));
	}

	@Test
	public void aShakeButNotATiltOpensTheGate() {
		Ui.login("U1001");
		ShakeHomeActivity shakeHome = Ui.start(ShakeHomeActivity.class);
		Ui.clickRow((ListView) shakeHome.findViewById(R.id.list_shake_home), 0);
		// The activity is only created here, so the accelerometer can be added before start and
		// resume.
		ActivityController<ShakeActivity> controller = Robolectric
				.buildActivity(ShakeActivity.class, Ui.started(shakeHome, ShakeActivity.class)).create();
		ShadowSensorManager sensors = shadowOf(
				(SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE));
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);
		ShakeActivity shake = controller.start().resume().visible().get();

		// The vector (6.9, 6.9, 0) has a magnitude of about 9.76, which is just gravity tipped
		// sideways, so the prompt stays unchanged.
		sensors.sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { 6.9f, 6.9f, 0 }).build());
		assertEquals("摇一摇手机开门", Ui.text(shake, R.id.shake_result_TextView));

		sensors.sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { 22, 5, 9.8f }).build());
		Ui.waitFor(() -> Ui.text(shake, R.id.shake_result_TextView).equals("门禁已开启"));
	}

	@Test
	public void theSpaceLockIsRaisedAndLowered() {
		Ui.login("U1001");
		HomePageMoreActivity more = Ui.start(HomePageMoreActivity.class);
		Ui.click(more, R.id.homepageMore_parking_lock_btn);
		ParkingLockActivity lock = Ui.next(more, ParkingLockActivity.class);
		Ui.click(lock, R.id.parking_lock_raise_Btn);
		// Each press changes the state label only after the backend answers, hence the waits.
		Ui.waitFor(() -> Ui.text(lock, R.id.parking_lock_state_TextView).equals("车位锁已升起"));
		Ui.click(lock, R.id.parking_lock_lower_Btn);
		Ui.waitFor(() -> Ui.text(lock, R.id.parking_lock_state_TextView).equals("车位锁已降下"));
	}

	@Test
	public void theWalletShowsTheBalanceAndOpensTheAccountScreens() {
		Ui.login("U1001");
		PersonalCenterActivity center = Ui.start(PersonalCenterActivity.class);
		Ui.clickRow(Ui.list(center, R.id.list, 12), 2);
		MyWalletActivity wallet = Ui.next(center, MyWalletActivity.class);
		// 171.50 is this user's balance as the backend holds it: 71.50 before the 100.00 top-up,
		// plus that top-up.
		Ui.waitFor(() -> Ui.text(wallet, R.id.my_wallet_balance_TextView).equals("171.50元"));
		Ui.click(wallet, R.id.my_wallet_account_details_Btn);
		Ui.started(wallet, AccountDetailsActivity.class);
		Ui.click(wallet, R.id.my_wallet_top_up_record_Btn);
		Ui.started(wallet, TopUpRecordActivity.class);
		Ui.click(wallet, R.id.my_wallet_coupons_Btn);
		Ui.started(wallet, CouponsActivity.class);
	}

	@Test
	public void theInvitationGoesToTheShareSheet() {
		Ui.login("U1001");
		PersonalCenterActivity center = Ui.start(PersonalCenterActivity.class);
		Ui.clickRow(Ui.list(center, R.id.list, 12), 9);
		RecommendedPrizeActivity prize = Ui.next(center, RecommendedPrizeActivity.class);
		Ui.click(prize, R.id.recommended_prize_share_Btn);
		Intent chooser = shadowOf(prize).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share button wraps an ACTION_SEND in a chooser, and the chooser's EXTRA_INTENT
		// carries the screen's invitation text unchanged.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Ui.text(prize, R.id.recommended_prize_TextView), send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
