/*
 * Tests view behaviour on several screens. It covers row clicks in the personal center, where each
 * list position is one more than its item index because of a header. A date confirmed in the
 * top-up record picker is shown on its button and used by the next query. The personal center's
 * header grows while the list is pulled and a pull does not count as a tap. The floor map pans
 * with one finger and scales with two. The touch helper builds raw multi-pointer events for the
 * last two tests.
 */
package com.torravia.wotingche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

	@Test
	public void personalCenterRowsOpenTheirScreensThroughTheHeaderOffset() {
		Ui.login("U1001");
		PersonalCenterActivity center = Ui.start(PersonalCenterActivity.class);
		// The adapter count includes the header, so eleven items give 12 rows.
		ListView list = Ui.list(center, R.id.list, 11 + 1);
		assertEquals(1, list.getHeaderViewsCount());
		// mList index 1, the wallet row, shows the balance and sits at position 2
		assertEquals("我的钱包", Ui.text(Ui.row(list, 2), R.id.group_list_item_text));
		assertEquals("171.50", Ui.text(Ui.row(list, 2), R.id.yueTextView));

		// Positions 2, 5, 6, 9 and 11 are items 1, 4, 5, 8 and 10 shifted by the header.
		Ui.clickRow(list, 2);
		Ui.started(center, MyWalletActivity.class);
		Ui.clickRow(list, 5);
		Ui.started(center, PaymentRecordActivity.class);
		Ui.clickRow(list, 6);
		Ui.started(center, VehicleManagementActivity.class);
		Ui.clickRow(list, 9);
		Ui.started(center, RecommendedPrizeActivity.class);
		Ui.clickRow(list, 11);
		Ui.started(center, CharacterSetActivity.class);
	}

	@Test
	public void aDateConfirmedInThePickerLandsInTheButtonAndTheNextQuery() {
		Ui.login("U1001");
		TopUpRecordActivity records = Ui.start(TopUpRecordActivity.class);
		Ui.list(records, R.id.topUp_record_list, 1);

		// A date three days back is picked; the custom button comes first, then the begin button
		// opens the picker.
		Calendar threeDaysAgo = Calendar.getInstance();
		threeDaysAgo.add(Calendar.DAY_OF_MONTH, -3);
		Ui.click(records, R.id.topup_record_custom_Btn);
		Ui.click(records, R.id.topup_record_bagein_Btn);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(threeDaysAgo.get(Calendar.YEAR), threeDaysAgo.get(Calendar.MONTH),
				threeDaysAgo.get(Calendar.DAY_OF_MONTH));
		Ui.press(picker, DialogInterface.BUTTON_POSITIVE);
		// Locale.US keeps the digits in ASCII, in the same yyyy-MM-dd form that the button shows.
		String begin = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(threeDaysAgo.getTime());
		assertEquals(begin, Ui.text(records, R.id.topup_record_bagein_Btn));

		// The query with the new begin date lists two records totalling 150元.
		Ui.click(records, R.id.topup_record_chaxun_Btn);
		Ui.list(records, R.id.topUp_record_list, 2);
		assertEquals("2条", Ui.text(records, R.id.topup_jilu_textView));
		assertEquals("150元", Ui.text(records, R.id.topup_jine_textView));
	}

	/** A touch event of one finger at (x, y), or of two fingers with the second at (x2, y2). */
	private static MotionEvent touch(int action, float x, float y, float... second) {
		// An empty second array means one pointer, and a pair means two, with ids 0 and 1.
		int count = second.length == 0 ? 1 : 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = i == 0 ? x : second[0];
			coords[i].y = i == 0 ? y : second[1];
		}
		long now = SystemClock.uptimeMillis();
		// Both the down and event times are now; meta state, buttons, device, edge flags, source
		// and flags are 0, and both precisions are 1.
		return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void pullingThePersonalCenterDownEnlargesItsHeaderUntilLetGoWithoutATap() {
		Ui.login("U1001");
		PersonalCenterActivity center = Ui.start(PersonalCenterActivity.class);
		PullZoomListView list = (PullZoomListView) Ui.list(center, R.id.list, 12);
		View header = list.getHeaderImageView();
		int height = header.getLayoutParams().height;
		// the pull starts on the wallet row, at position 2
		Ui.waitFor(() -> list.getChildCount() > 2);
		int y = list.getChildAt(2).getTop() + 5;
		list.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, y));
		// A 100-pixel pull grows the header by 50, half the distance.
		list.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, y + 100));
		assertEquals(height + 50, header.getLayoutParams().height);
		list.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100, y + 100));
		assertEquals(height, header.getLayoutParams().height);
		// After release the height is restored, and a second later nothing has started, so the
		// pull was not taken as a click.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(shadowOf(center).getNextStartedActivity());

		// a plain tap on the row still opens it
		list.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, y));
		list.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100, y));
		// The click is delivered through the looper, so it is idled before the check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Ui.started(center, MyWalletActivity.class);
	}

	@Test
	public void theFloorMapZoomsWithTwoFingersAndMovesWithOne() {
		// Any activity works as a context here.
		ZoomImageView map = new ZoomImageView(Ui.start(GuideActivity.class));
		map.setImageResource(R.drawable.louceng);
		// Layout gives the view its 320x470 size before touches.
		map.layout(0, 0, 320, 470);
		map.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		// A drag from (100, 100) to (130, 140) moves the image by (30, 40).
		map.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 140));
		float[] values = new float[9];
		map.getImageMatrix().getValues(values);
		assertEquals(30, values[Matrix.MTRANS_X], 0.01);
		assertEquals(40, values[Matrix.MTRANS_Y], 0.01);

		// The second pointer's index goes into the action bits, shifted by
		// ACTION_POINTER_INDEX_SHIFT.
		map.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				130, 140, 230, 140));
		// the pinch starts once the fingers spread (100 to 200 apart), then scales by their spread
		map.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 80, 140, 280, 140));
		// The spread grows from 200 to 300 after the pinch starts, so the scale is 300 / 200 =
		// 1.5.
		map.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 30, 140, 330, 140));
		map.getImageMatrix().getValues(values);
		assertEquals(1.5, values[Matrix.MSCALE_X], 0.01);
	}
}
