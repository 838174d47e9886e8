/*
 * Covers paying for a stay. It checks the QR scanner's result handling and the three ways into the
 * fee screen: a scanned card, a card number typed into a dialog, and a typed plate. It also checks
 * the fee, payment and balance replies the backend gives. The fee screen loads its data
 * asynchronously, so each test waits with Ui.waitFor for the pay button to become enabled before
 * reading the fields. After paying, it waits for the button to become disabled again, then reads
 * the balance and records from screens backed by the same backend state.
 */
package com.torravia.wotingche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

	@Test
	public void theScannerReturnsTheTextOfTheFirstQrCodeItSees() {
		// Ui.scanner gives a scanner whose camera is open and previewing, and a frame holding no
		// code leaves it running.
		MipcaActivityCapture capture = Ui.scanner(new Intent());
		assertTrue(shadowOf(capture.camera).isPreviewing());
		shadowOf(capture.camera).invokePreviewCallback(Ui.frame(null));
		assertFalse(capture.isFinishing());

		// The first frame holding a QR code ends the scan with RESULT_OK and the decoded text in
		// the result extra.
		shadowOf(capture.camera).invokePreviewCallback(Ui.frame(Ui.FLOOR_CODE + "P001，负一层，130，200"));
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		assertEquals(Ui.FLOOR_CODE + "P001，负一层，130，200", shadowOf(capture).getResultIntent().getStringExtra("result"));

		MipcaActivityCapture cancelled = Ui.start(MipcaActivityCapture.class);
		Ui.click(cancelled, R.id.capture_back_Btn);
		// Backing out of the scanner reports RESULT_CANCELED rather than an empty OK.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
	}

	@Test
	public void aScannedCardReachesTheFeeOfItsStay() {
		Ui.login("U1002");
		PayCostHomePageActivity payHome = Ui.start(PayCostHomePageActivity.class);
		Ui.clickRow((ListView) payHome.findViewById(R.id.pay_cost_homePage_list), 0);
		Intent scanner = Ui.started(payHome, MipcaActivityCapture.class);
		// Ui.scan builds the reply for the scanner request, and handing it back to payHome as that
		// request's result moves on to the fee screen.
		shadowOf(payHome).receiveResult(scanner, Activity.RESULT_OK, Ui.scan(scanner, "C20001"));

		SweepQrCodeActivity sweep = Ui.next(payHome, SweepQrCodeActivity.class);
		assertEquals("扫码缴费", Ui.text(sweep, R.id.sweep_title_TextView));
		// The pay button stays disabled until the fee reply arrives, so its enabling marks the
		// fields as filled.
		Ui.waitFor(() -> sweep.findViewById(R.id.sweep_pay_Btn).isEnabled());
		assertEquals("中心广场停车场", Ui.text(sweep, R.id.sweep_parking_name_TextView));
		assertEquals("粤A88888", Ui.text(sweep, R.id.sweep_car_number_TextView));
		assertEquals("￥ 15.00", Ui.text(sweep, R.id.sweep_fee_TextView));
	}

	@Test
	public void payingByCardNumberLowersTheBalanceAndAddsAPaymentRecord() {
		Ui.login("U1002");
		PayCostHomePageActivity payHome = Ui.start(PayCostHomePageActivity.class);
		// Row 2 asks for the card number in a dialog whose view is the EditText itself.
		Ui.clickRow((ListView) payHome.findViewById(R.id.pay_cost_homePage_list), 2);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("C20002");
		Ui.press(dialog, DialogInterface.BUTTON_POSITIVE);

		SweepQrCodeActivity sweep = Ui.next(payHome, SweepQrCodeActivity.class);
		assertEquals("卡号缴费", Ui.text(sweep, R.id.sweep_title_TextView));
		Ui.waitFor(() -> sweep.findViewById(R.id.sweep_pay_Btn).isEnabled());
		assertEquals("￥ 16.00", Ui.text(sweep, R.id.sweep_fee_TextView));
		Ui.click(sweep, R.id.sweep_pay_Btn);
		// The pay button turns disabled once the payment succeeds, which marks the backend's
		// answer as received.
		Ui.waitFor(() -> !sweep.findViewById(R.id.sweep_pay_Btn).isEnabled());
		assertEquals("缴费成功", ShadowToast.getTextOfLatestToast());

		MyWalletActivity wallet = Ui.start(MyWalletActivity.class);
		Ui.waitFor(() -> Ui.text(wallet, R.id.my_wallet_balance_TextView).length() > 0);
		// 84.00 is the balance left after the 16.00 fee just paid, read once the wallet's async
		// reply has filled the label.
		assertEquals("84.00元", Ui.text(wallet, R.id.my_wallet_balance_TextView));
		PaymentRecordActivity records = Ui.start(PaymentRecordActivity.class);
		// The new record is the only one this user has, with the lot name and amount of the stay
		// just paid.
		ListView list = Ui.list(records, R.id.payment_record_list, 1);
		assertEquals("滨江停车场", Ui.text(Ui.row(list, 0), R.id.payment_record_parkingName_textview));
		assertEquals("￥ 16.00", Ui.text(Ui.row(list, 0), R.id.payment_record_jine_textview));
	}

	@Test
	public void aPlateIsCheckedBeforeItReachesTheFeeOfItsStay() {
		Ui.login("U1002");
		PayCostHomePageActivity payHome = Ui.start(PayCostHomePageActivity.class);
		Ui.clickRow((ListView) payHome.findViewById(R.id.pay_cost_homePage_list), 1);
		CarNumberPayActivity plate = Ui.next(payHome, CarNumberPayActivity.class);
		((EditText) plate.findViewById(R.id.car_number_pay_EditText)).setText("粤A5555");
		Ui.click(plate, R.id.car_number_pay_Btn);
		assertEquals("您输入的车牌号不合法！", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(plate).getNextStartedActivity());

		((EditText) plate.findViewById(R.id.car_number_pay_EditText)).setText("粤A55555");
		Ui.click(plate, R.id.car_number_pay_Btn);
		SweepQrCodeActivity sweep = Ui.next(plate, SweepQrCodeActivity.class);
		assertEquals("车牌缴费", Ui.text(sweep, R.id.sweep_title_TextView));
		Ui.waitFor(() -> sweep.findViewById(R.id.sweep_pay_Btn).isEnabled());
		assertEquals("￥ 20.00", Ui.text(sweep, R.id.sweep_fee_TextView));
	}

	@Test
	public void noStayAndTooLittleBalanceAreSaid() {
		Ui.login("U1003");
		// For a card with no stay on the backend, the screen toasts and leaves the pay button
		// disabled.
		SweepQrCodeActivity unknown = Ui.start(SweepQrCodeActivity.class, sweep("C99999"));
		Ui.waitFor(() -> "未找到停车记录".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(unknown.findViewById(R.id.sweep_pay_Btn).isEnabled());

		SweepQrCodeActivity poor = Ui.start(SweepQrCodeActivity.class, sweep("C30001"));
		Ui.waitFor(() -> poor.findViewById(R.id.sweep_pay_Btn).isEnabled());
		Ui.click(poor, R.id.sweep_pay_Btn);
		Ui.waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
		// A payment refused for too small a balance toasts and leaves the pay button enabled,
		// unlike a successful payment.
		assertTrue(poor.findViewById(R.id.sweep_pay_Btn).isEnabled());
	}

	/**
	 * Builds the extras the fee screen reads when it is opened directly: the card, tag "1", and
	 * the card-number title.
	 */
	private static Intent sweep(String card) {
		return new Intent().putExtra("resultStr", card).putExtra("tagStr", "1").putExtra("titleStr", "卡号缴费");
	}
}
