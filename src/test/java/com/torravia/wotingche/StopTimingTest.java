/*
 * Drives the stop-timing countdown on Robolectric's main looper clock, with no real waiting. A
 * time set in the picker becomes the countdown. The countdown ticks once per second, shows
 * 00:00:00 for one tick, and then resets to the 15-minute default with its button restored.
 * Cancelling resets the display and stops any further ticks.
 */
package com.torravia.wotingche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StopTimingTest {

	private static void passSeconds(int seconds) {
		// idleFor advances the paused looper's clock and runs every message that falls due, so
		// delayed tick posts fire in order.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void aCountdownSetInThePickerRunsToZeroAndResets() {
		StopTimingActivity timing = Ui.start(StopTimingActivity.class);
		assertEquals("00:15:00", Ui.text(timing, R.id.stop_timing_view1));
		Ui.click(timing, R.id.stop_timing_btn);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Hour 0 and minute 1 give "00:01:00".
		picker.updateTime(0, 1);
		Ui.press(picker, DialogInterface.BUTTON_POSITIVE);
		assertEquals("00:01:00", Ui.text(timing, R.id.stop_timing_view1));

		Ui.click(timing, R.id.stop_timing_begin_btn);
		// The picker button stays disabled while the countdown runs.
		assertFalse(timing.findViewById(R.id.stop_timing_btn).isEnabled());
		passSeconds(1);
		assertEquals("00:00:59", Ui.text(timing, R.id.stop_timing_view1));
		passSeconds(59);
		assertEquals("00:00:00", Ui.text(timing, R.id.stop_timing_view1));
		assertEquals("计时中", Ui.text(timing, R.id.stop_timing_begin_btn));
		// After 61 seconds in all, one tick past zero resets to "00:15:00" and re-enables the
		// start button; five more seconds show that no tick is left running.
		passSeconds(1);
		assertEquals("00:15:00", Ui.text(timing, R.id.stop_timing_view1));
		assertEquals("开始计时", Ui.text(timing, R.id.stop_timing_begin_btn));
		assertTrue(timing.findViewById(R.id.stop_timing_begin_btn).isEnabled());
		passSeconds(5);
		assertEquals("00:15:00", Ui.text(timing, R.id.stop_timing_view1));
	}

	@Test
	public void cancellingStopsTheCountdownAtTheDefault() {
		StopTimingActivity timing = Ui.start(StopTimingActivity.class);
		Ui.click(timing, R.id.stop_timing_begin_btn);
		passSeconds(3);
		// Three seconds after the start, 15:00 has counted down to 14:57.
		assertEquals("00:14:57", Ui.text(timing, R.id.stop_timing_view1));
		Ui.click(timing, R.id.stop_timing_cancel_btn);
		passSeconds(3);
		assertEquals("00:15:00", Ui.text(timing, R.id.stop_timing_view1));
		// After cancel, three more seconds leave the default untouched and the cancel button
		// disabled.
		assertFalse(timing.findViewById(R.id.stop_timing_cancel_btn).isEnabled());
	}
}
