/*
 * Covers three flows. On the vehicle screen, switching a plate on makes it the main plate, and a
 * later delete keeps the list and the main-plate label in step. Two keyboard keys each type their
 * own province caption. The car finder's two route screens draw a route between the scanned point
 * and each floor's elevator. The car-finder test feeds scanned floor codes through Ui.findCar,
 * then follows each started screen with Ui.next.
 */
package com.torravia.wotingche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SlipsTest {

	@Test
	public void aPlateSwitchedOnShowsAsTheMainPlate() {
		// This user starts with two plates and no main plate, so the label is invisible.
		Ui.login("U1004");
		VehicleManagementActivity vehicles = Ui.start(VehicleManagementActivity.class);
		ListView list = Ui.list(vehicles, R.id.activity_vehicle_management_list, 2);
		assertEquals(View.INVISIBLE, vehicles.findViewById(R.id.activity_vehicle_management_license_plate_textView).getVisibility());

		// The switch is answered asynchronously, so the test waits until the label becomes
		// visible.
		Ui.row(list, 0).findViewById(R.id.vehicle_management_enable_btn).performClick();
		Ui.waitFor(() -> vehicles.findViewById(R.id.activity_vehicle_management_license_plate_textView)
				.getVisibility() == View.VISIBLE);
		assertEquals("粤C11111", Ui.text(vehicles, R.id.activity_vehicle_management_license_plate_textView));
		assertEquals("自动支付已启用", Ui.text(Ui.row(list, 0), R.id.vehicle_management_prompt_textView));
		assertEquals("车牌启用成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

		// a delete after the switch shortens all three lists together
		Ui.row(list, 1).findViewById(R.id.vehicle_management_delete_car_btn).performClick();
		// Row 1 is deleted, and once one row remains, both row 0 and the label still show the
		// plate switched on.
		Ui.waitFor(() -> Ui.rows(list) == 1);
		assertEquals("粤C11111", Ui.text(Ui.row(list, 0), R.id.vehicle_management_car_number_textView));
		assertEquals("粤C11111", Ui.text(vehicles, R.id.activity_vehicle_management_license_plate_textView));
	}

	@Test
	public void theHebeiAndGuangxiKeysShowAndTypeTheirProvinces() {
		// No user is logged in, so the keyboard is tested without one.
		VehicleManagementActivity vehicles = Ui.start(VehicleManagementActivity.class);
		Ui.click(vehicles, R.id.activity_vehicle_management_add_license_plate_btn);
		Ui.click(vehicles, R.id.jianpan5);
		Ui.click(vehicles, R.id.jianpan24);
		assertEquals("冀桂", Ui.text(vehicles, R.id.activity_jianpan_carNumber_textView));
		// The typed text equals the two keys' captions joined in click order, which shows that
		// each key types its own caption.
		assertEquals("冀桂", Ui.text(vehicles, R.id.jianpan5) + Ui.text(vehicles, R.id.jianpan24));
	}

	@Test
	public void bothRouteScreensStartAndEndAtTheElevatorOfTheirOwnFloor() {
		// The parked spot is on 负一层 at (450, 440) and the current spot is on 负二层 at (190, 320),
		// with each field after FLOOR_CODE separated by "，".
		InternalFoundCarActivity finder = Ui.findCar(Ui.FLOOR_CODE + "P001，负一层，450，440", Ui.FLOOR_CODE + "P001，负二层，190，320");
		DifferentFloorFoundCarActivity currentFloor = Ui.next(finder, DifferentFloorFoundCarActivity.class);
		assertEquals("您当前位置为负二层，请乘电梯到负一层", Ui.text(currentFloor, R.id.different_floor_prompt_textview));
		// 负二层's elevator stands at (340, 560); the marker is drawn 50 up and left of the route's end
		String drawn = Ui.drawnMap(currentFloor, R.id.different_floor_foundCar_view);
		// Each marker sits 50 up and left of its point: the start (190, 320) gives (140, 270), and
		// the route end (340, 560) gives (290, 510).
		assertTrue(drawn, drawn.contains("Point(340.0,560.0,LINE_TO)]\n at (140,270)\n at (290,510)"));

		Ui.click(currentFloor, R.id.different_floor_continue_Btn);
		StartFoundCarActivity parkingFloor = Ui.next(currentFloor, StartFoundCarActivity.class);
		// 负一层's elevator stands at (300, 80)
		drawn = Ui.drawnMap(parkingFloor, R.id.start_foundCar_view);
		// The route runs from the elevator at (300, 80) to the parked spot at (450, 440), so the
		// markers are at (250, 30) and (400, 390).
		assertTrue(drawn, drawn.startsWith("Path [Point(300.0,80.0,MOVE_TO)"));
		assertTrue(drawn, drawn.endsWith("Point(450.0,440.0,LINE_TO)]\n at (250,30)\n at (400,390)"));
	}
}
