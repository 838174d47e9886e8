/*
 * Checks the wallet history screens against the records the backend holds for fixed users. These
 * are the account details with consumption and top-up tabs, the top-up and payment record lists
 * over today, seven days and a month, and the coupon tabs. Each list is awaited with Ui.list, or
 * by watching for a new adapter, because the screens fill their lists from asynchronous replies.
 * One test sets each record screen's timeStr directly and presses the range buttons, then checks
 * the start date and the chaxunDate range the screen computes.
 */
package com.torravia.wotingche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
	/**
	 * Today's date in yyyy-MM-dd form, matching the date part of records stamped today.
	 */
	private final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

	@Test
	public void accountDetailsShowBothTabsAndARecordsDetail() {
		Ui.login("U1001");
		AccountDetailsActivity details = Ui.start(AccountDetailsActivity.class);
		// today's successful parking payment; the failed one is not a consumption
		ListView list = Ui.list(details, R.id.record_list, 1);
		View row = Ui.row(list, 0);
		assertEquals("缴费金额", Ui.text(row, R.id.record_money_TV));
		assertEquals("¥12.50", Ui.text(row, R.id.record_amount_money_TV));
		assertEquals(today + " 09:30:00", Ui.text(row, R.id.record_time_TV));
		Ui.clickRow(list, 0);
		AccountRecordActivity record = Ui.next(details, AccountRecordActivity.class);
		assertEquals("车牌号码:", Ui.text(record, R.id.xiangxiprompt_TV1));
		assertEquals("粤B12345", Ui.text(record, R.id.xiangxiprompt_TV2));
		assertEquals("中心广场停车场", Ui.text(record, R.id.xiangxiplatform_TV2));
		assertEquals("扫码缴费", Ui.text(record, R.id.xiangxiway_TV2));

		Ui.click(details, R.id.Top_up_record_Btn);
		// Switching tabs refills the same ListView, so the wait is for the first row's label to
		// change rather than for a new list.
		Ui.waitFor(() -> "充值金额".equals(Ui.text(Ui.row(list, 0), R.id.record_money_TV)));
		assertEquals(1, Ui.rows(list));
		assertEquals("¥100.00", Ui.text(Ui.row(list, 0), R.id.record_amount_money_TV));
		Ui.clickRow(list, 0);
		record = Ui.next(details, AccountRecordActivity.class);
		assertEquals("充值前余额:", Ui.text(record, R.id.xiangxiprompt_TV1));
		// 71.50 plus the 100.00 top-up gives 171.50, the balance the wallet screen shows for this
		// user.
		assertEquals("71.50", Ui.text(record, R.id.xiangxiprompt_TV2));
		assertEquals("微信支付", Ui.text(record, R.id.xiangxiway_TV2));
	}

	@Test
	public void withoutRecordsTheDetailsShowAPromptRowThatOpensNothing() {
		Ui.login("U1005");
		AccountDetailsActivity details = Ui.start(AccountDetailsActivity.class);
		ListView list = Ui.list(details, R.id.record_list, 1);
		// With no records the list still holds one row, a prompt whose layout lacks the amount
		// label.
		assertEquals(null, Ui.row(list, 0).findViewById(R.id.record_money_TV));
		Ui.clickRow(list, 0);
		assertNull(shadowOf(details).getNextStartedActivity());
	}

	@Test
	public void topUpRecordsCoverTodaySevenDaysAndAMonth() {
		Ui.login("U1001");
		TopUpRecordActivity records = Ui.start(TopUpRecordActivity.class);
		Ui.list(records, R.id.topUp_record_list, 1);
		// The totals of 100, 150 and 180 mean each wider range adds one record: one today, a
		// second of 50 within seven days, and a third of 30 within the month.
		assertEquals("100元", Ui.text(records, R.id.topup_jine_textView));
		Ui.click(records, R.id.topup_record_sevenday_Btn);
		Ui.list(records, R.id.topUp_record_list, 2);
		assertEquals("150元", Ui.text(records, R.id.topup_jine_textView));
		Ui.click(records, R.id.topup_record_month_Btn);
		Ui.list(records, R.id.topUp_record_list, 3);
		assertEquals("3条", Ui.text(records, R.id.topup_jilu_textView));
		assertEquals("180元", Ui.text(records, R.id.topup_jine_textView));
	}

	@Test
	public void paymentRecordsTotalOnlySuccessfulPaymentsAndOpenTheirDetails() {
		Ui.login("U1001");
		PaymentRecordActivity records = Ui.start(PaymentRecordActivity.class);
		ListView list = Ui.list(records, R.id.payment_record_list, 2);
		assertEquals("2条", Ui.text(records, R.id.payment_jilu_textView));
		// 8.00 failed and 12.50 succeeded; the total counts the successful one, fraction included
		assertEquals("交易失败", Ui.text(Ui.row(list, 0), R.id.payment_record_payresult_textview));
		// The total is 12.5 rather than 20.5 because the failed 8.00 is dropped, and it keeps the
		// fraction without a trailing zero.
		assertEquals("12.5元", Ui.text(records, R.id.payment_jine_textView));

		// Row 1 is the successful payment, since row 0 is the failed one.
		Ui.clickRow(list, 1);
		PaymentRecordDetailsActivity details = Ui.next(records, PaymentRecordDetailsActivity.class);
		ListView rows = (ListView) details.findViewById(R.id.payment_record_details_list);
		// The detail list has nine rows, and the last of them holds a button that closes the
		// screen.
		assertEquals(9, Ui.rows(rows));
		assertEquals("中心广场停车场", Ui.text(Ui.row(rows, 0), R.id.payment_record_details_parkingName_textview));
		assertEquals("￥ 12.50", Ui.text(Ui.row(rows, 2), R.id.payment_record_details_jine_textview));
		assertEquals("交易成功", Ui.text(Ui.row(rows, 4), R.id.payment_record_details_prompt_textview));
		assertEquals(today + " 09:30:00", Ui.text(Ui.row(rows, 5), R.id.payment_record_details_prompt_textview));
		assertEquals("余额支付", Ui.text(Ui.row(rows, 6), R.id.payment_record_details_prompt_textview));
		Ui.row(rows, 8).findViewById(R.id.payment_record_details_btn).performClick();
		assertTrue(details.isFinishing());
	}

	/** Clicks a range button and waits for the query it sends to be answered. */
	private static void query(Activity records, int button, int list) {
		ListView view = (ListView) records.findViewById(list);
		ListAdapter before = view.getAdapter();
		Ui.click(records, button);
		// Adapters are compared by identity, so this wait relies on the screen setting a new
		// adapter for each answer.
		Ui.waitFor(() -> view.getAdapter() != before);
	}

	/**
	 * Both record screens go back seven days or a month from today, wrapping months and years by
	 * their real lengths; a month back from a day the shorter month lacks is its last day.
	 */
	@Test
	public void theSevenDayAndMonthRangesWrapMonthsAndYears() {
		Ui.login("U1005");
		TopUpRecordActivity topUp = Ui.start(TopUpRecordActivity.class);
		// Ui.list with 0 waits for this user's first, empty answer, so each later adapter change
		// comes from a range button.
		Ui.list(topUp, R.id.topUp_record_list, 0);
		PaymentRecordActivity payment = Ui.start(PaymentRecordActivity.class);
		Ui.list(payment, R.id.payment_record_list, 0);
		// Each case gives today, the range, and the expected start. Seven days back from early
		// January crosses into December of the previous year, and from early March it crosses into
		// February. For example, the 3rd of March goes back to the 25th of February in a leap
		// year. A month back from the 31st lands on the shorter month's last day.
		String[][] cases = {
				{ "2026-01-03", "seven", "2025-12-27" },
				{ "2026-03-07", "seven", "2026-02-28" },
				{ "2024-03-03", "seven", "2024-02-25" },
				{ "2026-03-17", "seven", "2026-03-10" },
				{ "2026-01-15", "month", "2025-12-15" },
				{ "2026-11-05", "month", "2026-10-05" },
				{ "2026-03-31", "month", "2026-02-28" },
				{ "2026-05-31", "month", "2026-04-30" } };
		for (String[] c : cases) {
			boolean seven = c[1].equals("seven");
			// timeStr is the screen's own idea of today, so setting it before the click makes the
			// range end at c[0].
			topUp.timeStr = c[0];
			query(topUp, seven ? R.id.topup_record_sevenday_Btn : R.id.topup_record_month_Btn, R.id.topUp_record_list);
			assertEquals(c[2], Ui.text(topUp, R.id.topup_record_bagein_Btn));
			// chaxunDate holds the range the screen queries with, start and end joined by a
			// semicolon.
			assertEquals(c[2] + ";" + c[0], topUp.chaxunDate);
			payment.timeStr = c[0];
			query(payment, seven ? R.id.pay_record_sevenday_Btn : R.id.pay_record_month_Btn, R.id.payment_record_list);
			assertEquals(c[2], Ui.text(payment, R.id.pay_record_bagein_Btn));
			assertEquals(c[2] + ";" + c[0], payment.chaxunDate);
		}
	}

	@Test
	public void couponsShowBothTabsAndTheirInstructions() {
		CouponsActivity coupons = Ui.start(CouponsActivity.class);
		ListView list = (ListView) coupons.findViewById(R.id.coupons_listView);
		// There are three available coupons; the other tab shows two, with each row's background
		// image telling a used coupon from an expired one.
		assertEquals(3, Ui.rows(list));
		assertEquals("10元", Ui.text(Ui.row(list, 0), R.id.available_coupons_amount_textView));

		Ui.click(coupons, R.id.failure_vouchers_Btn);
		assertEquals(2, Ui.rows(list));
		assertEquals(R.drawable.already_use, shadowOf(Ui.row(list, 0).findViewById(R.id.failure_coupons_imageView)
				.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.expired, shadowOf(Ui.row(list, 1).findViewById(R.id.failure_coupons_imageView)
				.getBackground()).getCreatedFromResId());
		Ui.click(coupons, R.id.available_vouchers_Btn);
		// Switching back restores three rows in the same ListView, so both tabs share one list.
		assertEquals(3, Ui.rows(list));

		Ui.click(coupons, R.id.coupons_instructions_Btn);
		Intent page = Ui.started(coupons, WebViewActivity.class);
		// The instructions button opens the web page screen with the html asset and title passed
		// as extras.
		assertEquals("file:///android_asset/direction_for_use.html", page.getStringExtra("key_html"));
		assertEquals("停车券使用说明", page.getStringExtra("key_title"));
	}
}
