/*
 * Drives the in-lot car finder through two QR scans: the first gives the car's spot and the second
 * gives where the user stands. Ui.findCar feeds both scans, Ui.next opens the route screen, and
 * Ui.drawnMap renders its map as a path string followed by two marker positions. The expected
 * paths pin the corner points the route takes along and between aisles. Codes from another issuer,
 * or codes naming a different lot, stop the flow with a toast and open no route.
 */
package com.torravia.wotingche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FindCarTest {

	@Test
	public void onOneAisleTheRouteRunsAlongIt() {
		InternalFoundCarActivity finder = Ui.findCar(Ui.FLOOR_CODE + "P001，负一层，130，200", Ui.FLOOR_CODE + "P001，负一层，190，320");
		StartFoundCarActivity route = Ui.next(finder, StartFoundCarActivity.class);
		assertEquals("fuyiceng", route.getIntent().getStringExtra("floor"));
		// Both points lie off the aisle at x=160, so the path steps 30 sideways onto it, runs from
		// 320 to 200 along it, and steps 30 off again. The markers at (140,270) and (80,150) each
		// sit 50 left of and 50 above the start and end points.
		assertEquals("Path [Point(190.0,320.0,MOVE_TO), Point(160.0,320.0,LINE_TO), Point(160.0,200.0,LINE_TO),"
				+ " Point(130.0,200.0,LINE_TO)]\n at (140,270)\n at (80,150)",
				Ui.drawnMap(route, R.id.start_foundCar_view));

		Ui.click(route, R.id.start_found_car_backbtn);
		Intent home = Ui.started(route, HomePageActivity.class);
		// Masking out the one flag shows that going back home clears the stack above it, whatever
		// other flags are set.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	@Test
	public void acrossAislesTheRouteTakesTheShorterCrossAisle() {
		InternalFoundCarActivity finder = Ui.findCar(Ui.FLOOR_CODE + "P001，负一层，450，440", Ui.FLOOR_CODE + "P001，负一层，190，320");
		StartFoundCarActivity route = Ui.next(finder, StartFoundCarActivity.class);
		// The start at x=190 joins the aisle at 160, while the car at 450 is reached from the
		// aisle at 480. The route therefore links the two aisles along y=560, climbs to 440, and
		// steps 30 left onto the car. The markers again sit 50 left of and above each end.
		assertEquals("Path [Point(190.0,320.0,MOVE_TO), Point(160.0,320.0,LINE_TO), Point(160.0,560.0,LINE_TO),"
				+ " Point(480.0,560.0,LINE_TO), Point(480.0,440.0,LINE_TO), Point(450.0,440.0,LINE_TO)]\n at (140,270)\n at (400,390)",
				Ui.drawnMap(route, R.id.start_foundCar_view));
	}

	@Test
	public void aFinderMadeAnewWhileTheScannerIsOpenStillFindsTheCar() {
		ActivityController<InternalFoundCarActivity> finder = Robolectric.buildActivity(InternalFoundCarActivity.class).setup();
		Ui.scanInto(finder.get(), R.id.parking_saoma_btn, Ui.FLOOR_CODE + "P001，负一层，130，200");
		Ui.click(finder.get(), R.id.found_car_saoma_btn);
		Intent scanner = Ui.started(finder.get(), MipcaActivityCapture.class);
		// recreate destroys the finder and builds a new instance, so the first scan survives only
		// if the screen saves and restores it. The enabled second-scan button shows that it did.
		finder.recreate();
		assertTrue(finder.get().findViewById(R.id.found_car_saoma_btn).isEnabled());
		// The scanner's reply reaches the new instance, which must still route to the car position
		// from the first scan; that is why endWidth is 130.
		shadowOf(finder.get()).receiveResult(scanner, Activity.RESULT_OK, Ui.scan(scanner, Ui.FLOOR_CODE + "P001，负一层，190，320"));
		StartFoundCarActivity route = Ui.next(finder.get(), StartFoundCarActivity.class);
		assertEquals(130f, route.getIntent().getFloatExtra("endWidth", 0), 0);
	}

	@Test
	public void aForeignCodeOrAnotherLotIsRefused() {
		InternalFoundCarActivity finder = Ui.start(InternalFoundCarActivity.class);
		Ui.scanInto(finder, R.id.parking_saoma_btn, "别家停车，P001，负一层，130，200");
		assertFalse(finder.findViewById(R.id.found_car_saoma_btn).isEnabled());
		assertEquals("请扫描官方二维码！", ShadowToast.getTextOfLatestToast());

		// Both codes are official but name different lots, P001 and P002, so the finder toasts and
		// starts nothing.
		finder = Ui.findCar(Ui.FLOOR_CODE + "P001，负一层，130，200", Ui.FLOOR_CODE + "P002，负一层，190，320");
		assertEquals("您的爱车没有停在该停车场内！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(finder).getNextStartedActivity());
	}
}
