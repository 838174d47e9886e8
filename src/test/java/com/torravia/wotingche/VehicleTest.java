/*
 * Tests adding and deleting plates on the vehicle screen and the plate check behind it. Plates are
 * typed through the on-screen keyboard with the type helper and confirmed with the ok button. A
 * plate that fails isCarnumberNO is not added. The tests reopen the screen to check that an added
 * plate, or a delete, was stored. The last test calls the static isCarnumberNO directly on
 * accepted and rejected plates.
 */
package com.torravia.wotingche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VehicleTest {

	/** Presses the keyboard keys, each named by its tag, the index of its caption. */
	private static void type(VehicleManagementActivity vehicles, int... tags) {
		for (int tag : tags) {
			// Key ids are looked up by the name "jianpan" plus the tag at run time, so tag 23
			// resolves to R.id.jianpan23.
			vehicles.findViewById(vehicles.getResources().getIdentifier("jianpan" + tag, "id", vehicles.getPackageName()))
					.performClick();
		}
	}

	@Test
	public void aPlateTypedOnTheKeyboardIsAdded() {
		Ui.login("U1005");
		VehicleManagementActivity vehicles = Ui.start(VehicleManagementActivity.class);
		Ui.list(vehicles, R.id.activity_vehicle_management_list, 0);
		Ui.click(vehicles, R.id.activity_vehicle_management_add_license_plate_btn);
		// Tags 23, 33 and five 66s type "粤B88888".
		type(vehicles, 23, 33, 66, 66, 66, 66, 66);
		assertEquals("粤B88888", Ui.text(vehicles, R.id.activity_jianpan_carNumber_textView));
		Ui.click(vehicles, R.id.activity_vehicle_management_okbtn);

		ListView list = Ui.list(vehicles, R.id.activity_vehicle_management_list, 1);
		assertEquals("粤B88888", Ui.text(Ui.row(list, 0), R.id.vehicle_management_car_number_textView));
		// After one plate is added, the remaining count shows 4.
		assertEquals("您当前还可添加车辆数:4", Ui.text(vehicles, R.id.activity_vehicle_management_license_plate_number_textView));
	}

	@Test
	public void aBadPlateIsNotAddedAndDeleteTakesBackAKey() {
		Ui.login("U1003");
		VehicleManagementActivity vehicles = Ui.start(VehicleManagementActivity.class);
		Ui.list(vehicles, R.id.activity_vehicle_management_list, 0);
		Ui.click(vehicles, R.id.activity_vehicle_management_add_license_plate_btn);
		// The delete key then removes the last key typed, so 67 is taken back and "粤B8" remains.
		type(vehicles, 23, 33, 66, 67);
		vehicles.findViewById(R.id.jianpan_delete_btn1).performClick();
		assertEquals("粤B8", Ui.text(vehicles, R.id.activity_jianpan_carNumber_textView));
		Ui.click(vehicles, R.id.activity_vehicle_management_okbtn);
		// "粤B8" fails the check, so ok adds nothing, and a new screen still lists zero plates.
		assertFalse(VehicleManagementActivity.isCarnumberNO("粤B8"));

		VehicleManagementActivity again = Ui.start(VehicleManagementActivity.class);
		assertEquals(0, Ui.rows(Ui.list(again, R.id.activity_vehicle_management_list, 0)));
	}

	@Test
	public void aDeletedPlateLeavesTheList() {
		Ui.login("U1001");
		VehicleManagementActivity vehicles = Ui.start(VehicleManagementActivity.class);
		ListView list = Ui.list(vehicles, R.id.activity_vehicle_management_list, 2);
		// This user has two plates, and the main one is 粤B12345.
		assertEquals("粤B12345", Ui.text(vehicles, R.id.activity_vehicle_management_license_plate_textView));
		Ui.row(list, 1).findViewById(R.id.vehicle_management_delete_car_btn).performClick();
		Ui.waitFor(() -> Ui.rows(list) == 1);
		assertEquals("删除此车牌成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("粤B12345", Ui.text(Ui.row(list, 0), R.id.vehicle_management_car_number_textView));
		// A reopened screen lists one plate, so the delete was stored.
		assertEquals(1, Ui.rows(Ui.list(Ui.start(VehicleManagementActivity.class), R.id.activity_vehicle_management_list, 1)));
	}

	@Test
	public void platesFollowTheFiveAcceptedPatterns() {
		assertTrue(VehicleManagementActivity.isCarnumberNO("粤B66666"));
		assertTrue(VehicleManagementActivity.isCarnumberNO("WJ01警1234"));
		assertTrue(VehicleManagementActivity.isCarnumberNO("粤B1234学"));
		assertTrue(VehicleManagementActivity.isCarnumberNO("AB12345"));
		assertTrue(VehicleManagementActivity.isCarnumberNO("08ABCD港"));
		// The check rejects a lowercase letter, a plate one digit short, an empty string and null,
		// and returns false on null instead of throwing.
		assertFalse(VehicleManagementActivity.isCarnumberNO("粤b66666"));
		assertFalse(VehicleManagementActivity.isCarnumberNO("粤B6666"));
		assertFalse(VehicleManagementActivity.isCarnumberNO(""));
		assertFalse(VehicleManagementActivity.isCarnumberNO(null));
	}
}
