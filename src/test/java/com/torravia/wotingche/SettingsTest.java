/*
 * Exercises the settings screen under Robolectric: how stored auto-pay and top-up codes turn into
 * the prompts of rows 1 and 2, how both dialogs save a choice that a reopened screen shows again,
 * and how row 4 logs the user out. Each test logs a user in before starting the screen. The
 * helpers prompt and shown read a row by building its view from whatever adapter the list holds at
 * that moment. The answers that the screen parses are fed straight into firstDataClicked.
 */
package com.torravia.wotingche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Builds a new view for the position from the list's current adapter, so the text read always
	 * comes from the adapter set last and not from a view already on screen.
	 */
	private static String prompt(ListView list, int position) {
		return Ui.text(Ui.row(list, position), R.id.character_set_prompt_TextView);
	}

	/** The rows the screen builds from its current choices. */
	private static ListView shown(CharacterSetActivity settings) {
		// The adapter is created again on every call, so a prompt read after a firstDataClicked
		// call comes from rows built after that change.
		settings.assignmentClicked();
		ListView list = (ListView) settings.findViewById(R.id.character_set_list);
		list.setAdapter(settings.new MainListViewAdapter());
		return list;
	}

	@Test
	public void storedCodesShowAsTheirChoicesAndUnknownCodesFallBack() {
		Ui.login("U1001");
		CharacterSetActivity settings = Ui.start(CharacterSetActivity.class);
		// Waits until the screen's loaded answer has filled the list with its five rows.
		ListView list = Ui.list(settings, R.id.character_set_list, 5);
		assertEquals("不超过50元时", prompt(list, 1));
		assertEquals("不足20元时", prompt(list, 2));

		// For example, S_autopay "25" gives "不超过25元时", while S_topup "999" matches no choice and
		// falls back to "不提醒".
		settings.firstDataClicked("{\"config\":[{\"S_autopay\":\"25\",\"S_topup\":\"999\"}]}");
		assertEquals("不超过25元时", prompt(shown(settings), 1));
		assertEquals("不提醒", prompt(shown(settings), 2));
		// An auto-pay code of "0" shows "总是自动支付" rather than a limit.
		settings.firstDataClicked("{\"config\":[{\"S_autopay\":\"0\",\"S_topup\":\"100\"}]}");
		assertEquals("总是自动支付", prompt(shown(settings), 1));
		assertEquals("不足100元时", prompt(shown(settings), 2));
		// A body that is not JSON resets both rows to their fallbacks.
		settings.firstDataClicked("no answer");
		assertEquals("不自动支付", prompt(shown(settings), 1));
		assertEquals("不提醒", prompt(shown(settings), 2));

		// This user has nothing stored, so both rows show the fallbacks straight after loading.
		Ui.login("U1005");
		list = Ui.list(Ui.start(CharacterSetActivity.class), R.id.character_set_list, 5);
		assertEquals("不自动支付", prompt(list, 1));
		assertEquals("不提醒", prompt(list, 2));
	}

	@Test
	public void bothChoicesAreSaved() {
		Ui.login("U1002");
		CharacterSetActivity settings = Ui.start(CharacterSetActivity.class);
		ListView list = Ui.list(settings, R.id.character_set_list, 5);
		Ui.clickRow(list, 1);
		AlertDialog autoPay = ShadowAlertDialog.getLatestAlertDialog();
		// The auto-pay dialog opens with item 4 checked before any tap.
		assertEquals(4, autoPay.getListView().getCheckedItemPosition());
		shadowOf(autoPay).clickOnItem(2);
		Ui.press(autoPay, DialogInterface.BUTTON_POSITIVE);
		// The save answer arrives on the main looper, so the test waits for row 1's prompt to
		// change before it checks the toast.
		Ui.waitFor(() -> "不超过100元时".equals(prompt(list, 1)));
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

		Ui.clickRow(list, 2);
		AlertDialog topUp = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(topUp).clickOnItem(0);
		Ui.press(topUp, DialogInterface.BUTTON_POSITIVE);
		Ui.waitFor(() -> "不足10元时".equals(prompt(list, 2)));

		// A freshly started screen reloads the choices, which shows that they were stored and not
		// only shown.
		ListView reopened = Ui.list(Ui.start(CharacterSetActivity.class), R.id.character_set_list, 5);
		assertEquals("不超过100元时", prompt(reopened, 1));
		assertEquals("不足10元时", prompt(reopened, 2));

		// confirming without a tap saves the checked choice: on a newly opened screen, and after
		// a tap in the other dialog that was cancelled
		Ui.clickRow(reopened, 1);
		confirm(reopened);
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals("不超过100元时", prompt(reopened, 1));
		// Item 0 is tapped, then the dialog is cancelled with the negative button, so that tap
		// must not be saved.
		Ui.clickRow(reopened, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Ui.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		Ui.clickRow(reopened, 2);
		confirm(reopened);
		assertEquals("不足10元时", prompt(reopened, 2));
		// The reopened screen still shows 100 for row 1, so the cancelled tap on item 0 never
		// reached the store.
		ListView saved = Ui.list(Ui.start(CharacterSetActivity.class), R.id.character_set_list, 5);
		assertEquals("不超过100元时", prompt(saved, 1));
		assertEquals("不足10元时", prompt(saved, 2));
	}

	/** Confirms the open dialog and waits for the rows that the answer rebuilds. */
	private static void confirm(ListView list) {
		// The adapter is kept by reference because the wait below detects the rebuild by identity,
		// and comparing prompts would pass at once when the saved value equals the one already
		// shown.
		ListAdapter before = list.getAdapter();
		Ui.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		Ui.waitFor(() -> list.getAdapter() != before);
	}

	@Test
	public void loggingOutForgetsTheUser() {
		Ui.login("U1005");
		CharacterSetActivity settings = Ui.start(CharacterSetActivity.class);
		// Row 4 is the logout row, and its dialog is confirmed with the positive button.
		Ui.clickRow(Ui.list(settings, R.id.character_set_list, 5), 4);
		Ui.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("userDataPref", 0).contains("userID"));
	}
}
