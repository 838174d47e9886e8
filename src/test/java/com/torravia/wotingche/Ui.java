package com.torravia.wotingche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Drives the app's screens as a user would, against the backend stand-in. */
final class Ui {
	/** The first field that InternalFoundCarActivity requires in a floor QR code. */
	static final String FLOOR_CODE = "沃停车，";

	static void login(String userId) {
		RuntimeEnvironment.getApplication().getSharedPreferences("userDataPref", 0).edit().putString("userID", userId)
				.commit();
	}

	/** Runs the main looper, where the backend's answers arrive, until the condition holds. */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("the screen did not change in time");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Presses one of the dialog's buttons; the dialog hands the press on through the main looper. */
	static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends Activity> T start(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The intent of the screen that the activity started last, checked to open the given screen. */
	static Intent started(Activity from, Class<? extends Activity> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen was started", intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Opens the screen that the activity started last, with the intent it was started with. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		return start(screen, started(from, screen));
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	static void clickRow(ListView list, int position) {
		list.performItemClick(null, position, list.getItemIdAtPosition(position));
	}

	static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Waits until the list has an adapter with the given number of rows. */
	static ListView list(Activity activity, int id, int count) {
		ListView list = (ListView) activity.findViewById(id);
		waitFor(() -> rows(list) == count);
		return list;
	}

	/** A 640x480 NV21 camera frame showing the text as a QR code, or a blank frame for null. */
	static byte[] frame(String text) {
		byte[] frame = new byte[640 * 480 * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		Arrays.fill(frame, 0, 640 * 480, (byte) 255);
		if (text != null) {
			try {
				BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400,
						Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
				for (int y = 0; y < code.getHeight(); y++) {
					for (int x = 0; x < code.getWidth(); x++) {
						frame[y * 640 + x] = code.get(x, y) ? 0 : (byte) 255;
					}
				}
			} catch (WriterException e) {
				throw new AssertionError(e);
			}
		}
		return frame;
	}

	/** Opens the scanner as started, up to the moment its preview surface is there. */
	static MipcaActivityCapture scanner(Intent scanner) {
		MipcaActivityCapture capture = start(MipcaActivityCapture.class, scanner);
		SurfaceView preview = (SurfaceView) capture.findViewById(R.id.capture_preview_view);
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getHolder());
		}
		return capture;
	}

	/** Opens the scanner as started, shows its camera the code and returns what it hands back. */
	static Intent scan(Intent scanner, String code) {
		MipcaActivityCapture capture = scanner(scanner);
		shadowOf(capture.camera).invokePreviewCallback(frame(code));
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		return shadowOf(capture).getResultIntent();
	}

	/** Scans the two codes into the car finder, the parking place first, as its buttons ask. */
	static InternalFoundCarActivity findCar(String parked, String here) {
		InternalFoundCarActivity finder = start(InternalFoundCarActivity.class);
		scanInto(finder, R.id.parking_saoma_btn, parked);
		scanInto(finder, R.id.found_car_saoma_btn, here);
		return finder;
	}

	static void scanInto(InternalFoundCarActivity finder, int button, String code) {
		click(finder, button);
		Intent scanner = started(finder, MipcaActivityCapture.class);
		shadowOf(finder).receiveResult(scanner, Activity.RESULT_OK, scan(scanner, code));
	}

	/** What was drawn on the floor map that the screen added to the container: route and markers. */
	static String drawnMap(Activity screen, int container) {
		ViewGroup group = (ViewGroup) screen.findViewById(container);
		View map = group.getChildAt(group.getChildCount() - 1);
		return shadowOf(((BitmapDrawable) ((ZoomImageView) map).getDrawable()).getBitmap()).getDescription();
	}
}
