/*
 * Walks the app's menu screens and checks that each button or list row starts the expected
 * activity, and which screens finish after doing so. Ui.start opens a screen and Ui.click or
 * Ui.clickRow fires its widgets. Ui.started or Ui.next then checks the next launched intent, while
 * Ui.login chooses the user id for the screens that follow. One test counts Volley
 * NetworkDispatcher threads before and after the personal center is reopened, to show that
 * reopening starts no new dispatchers.
 */
package com.torravia.wotingche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.android.volley.NetworkDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenusTest {

	@Test
	public void theHomeMoreMenuOpensItsScreensAndCloses() {
		HomePageMoreActivity more = Ui.start(HomePageMoreActivity.class);
		Ui.click(more, R.id.homepageMore_stop_timing_btn);
		Ui.started(more, StopTimingActivity.class);
		// Only the stop-timing entry is checked for finishing the menu as it opens the next
		// screen.
		assertTrue(more.isFinishing());

		more = Ui.start(HomePageMoreActivity.class);
		Ui.click(more, R.id.homepageMore_found_car_Btn);
		Ui.started(more, InternalFoundCarActivity.class);

		more = Ui.start(HomePageMoreActivity.class);
		Ui.click(more, R.id.homepageMore_saoma_btn);
		// The scan entry starts the scanner for a result, so its intent is read from the
		// for-result record.
		assertEquals(MipcaActivityCapture.class.getName(),
				shadowOf(more).getNextStartedActivityForResult().intent.getComponent().getClassName());

		more = Ui.start(HomePageMoreActivity.class);
		Ui.click(more, R.id.homepage_more_back_btn);
		assertTrue(more.isFinishing());
	}

	@Test
	public void theShakeMenuOpensTheGateAndLockScreens() {
		ShakeHomeActivity shakeHome = Ui.start(ShakeHomeActivity.class);
		ListView list = (ListView) shakeHome.findViewById(R.id.list_shake_home);
		// The row's label is checked before the click, so a reordered adapter fails here rather
		// than by opening the wrong screen.
		assertEquals("车禁", Ui.text(Ui.row(list, 1), R.id.group_list_item_text_more));
		Ui.clickRow(list, 1);
		Ui.started(shakeHome, ShakeActivity.class);
		assertFalse(shakeHome.isFinishing());
		Ui.clickRow(list, 2);
		Ui.started(shakeHome, ParkingLockActivity.class);
		// Row 1 opened the shake screen and kept the menu, but row 0 opens the same screen and
		// finishes the menu.
		Ui.clickRow(list, 0);
		Ui.started(shakeHome, ShakeActivity.class);
		assertTrue(shakeHome.isFinishing());
	}

	@Test
	public void thePersonalCenterAndItsMoreMenuOpenTheirScreens() {
		Ui.login("U1001");
		PersonalCenterActivity center = Ui.start(PersonalCenterActivity.class);
		// Ui.list gets the list with its expected 12 rows; row 3 only shows a toast and opens no
		// screen.
		Ui.clickRow(Ui.list(center, R.id.list, 12), 3);
		assertEquals("开发中，敬请期待！", ShadowToast.getTextOfLatestToast());
		Ui.click(center, R.id.personal_center_more_Btn);
		PersonalCenterMoreActivity more = Ui.next(center, PersonalCenterMoreActivity.class);

		ListView list = (ListView) more.findViewById(R.id.list_more);
		assertEquals("常见问题", Ui.text(Ui.row(list, 2), R.id.group_list_item_text_more));
		Ui.clickRow(list, 2);
		Ui.started(more, CommonProblemsActivity.class);
		Ui.clickRow(list, 3);
		Ui.started(more, AboutApplicationActivity.class);
		Ui.clickRow(list, 4);
		// Row 4 hands off to an outside app through a custom URI scheme, so only the scheme is
		// checked.
		assertEquals("mqqwpa", shadowOf(more).getNextStartedActivity().getData().getScheme());
		Ui.clickRow(list, 1);
		// Row 1 opens the guide pages and, unlike the rows before it, finishes the menu.
		Ui.started(more, GuideActivity.class);
		assertTrue(more.isFinishing());
	}

	/** The personal center's rows and dispatcher threads, whatever the balance request answers. */
	@Test
	public void thePersonalCenterBuildsItsRowsOnAFailedBalanceOnOneQueue() {
		Ui.login("U1001");
		Ui.list(Ui.start(PersonalCenterActivity.class), R.id.list, 12);
		// The baseline is taken after one opening, so dispatchers started by earlier queues are
		// already counted and only new ones would change the figure.
		long dispatchers = dispatcherThreads();
		// a user the server does not know: the rows are there, the wallet showing 0
		Ui.login("U9999");
		PersonalCenterActivity center = Ui.start(PersonalCenterActivity.class);
		ListView list = Ui.list(center, R.id.list, 12);
		// An unknown user gets a failed balance reply, yet all 12 rows still appear, with the
		// balance label reading 0.
		assertEquals("0", Ui.text(Ui.row(list, 2), R.id.yueTextView));
		Ui.clickRow(list, 2);
		Ui.started(center, MyWalletActivity.class);
		// opening the page again starts no more dispatcher threads
		Ui.list(Ui.start(PersonalCenterActivity.class), R.id.list, 12);
		assertEquals(dispatchers, dispatcherThreads());
	}

	private static long dispatcherThreads() {
		// Thread.getAllStackTraces lists every live thread in the JVM, so this counts Volley
		// dispatchers from every queue, not just one screen's.
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t instanceof NetworkDispatcher).count();
	}

	@Test
	public void aCommonProblemOpensItsHelpPage() {
		CommonProblemsActivity problems = Ui.start(CommonProblemsActivity.class);
		ListView list = (ListView) problems.findViewById(R.id.common_problems_list);
		// There are eight problems, and the row at index 2 shows "(3)" because the shown numbering
		// starts at 1.
		assertEquals(8, Ui.rows(list));
		assertEquals("(3)", Ui.text(Ui.row(list, 2), R.id.common_problem_list_item_number));
		Ui.clickRow(list, 2);
		WebViewActivity page = Ui.next(problems, WebViewActivity.class);
		assertTrue(Ui.text(page, R.id.webview_title_TextView).endsWith("有哪些特色服务"));
		WebView web = (WebView) page.findViewById(R.id.webview);
		assertEquals("file:///android_asset/problem_three.html", shadowOf(web).getLastLoadedUrl());
		// Besides being loaded by URL, the page must exist as a classpath resource, so a missing
		// asset fails here.
		assertNotNull(getClass().getClassLoader().getResource("assets/problem_three.html"));

		// without the call permission the dialer opens on the number; with it the call is placed
		Ui.click(problems, R.id.activity_common_problems_tel_imageBtn);
		Intent call = shadowOf(problems).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:4001234567", call.getDataString());
		// Granting CALL_PHONE on the application's shadow switches the same button from
		// ACTION_DIAL to ACTION_CALL.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		Ui.click(problems, R.id.activity_common_problems_tel_imageBtn);
		assertEquals(Intent.ACTION_CALL, shadowOf(problems).getNextStartedActivity().getAction());
	}

	@Test
	public void aboutShowsTheVersionAndBringsTheWelcomePageBack() {
		RuntimeEnvironment.getApplication().getSharedPreferences("userDataPref", 0).edit().putString("tag", "0").commit();
		AboutApplicationActivity about = Ui.start(AboutApplicationActivity.class);
		ListView list = (ListView) about.findViewById(R.id.about_application_list);
		// The first row's text ends with the version; the rows below open the web site (row 4) and
		// the dialer (row 3).
		assertTrue(Ui.text(Ui.row(list, 0), R.id.about_application_one_item_textView1).endsWith("v 1.0"));
		Ui.clickRow(list, 4);
		assertEquals("http://www.company.example", shadowOf(about).getNextStartedActivity().getDataString());
		Ui.clickRow(list, 3);
		assertEquals(Intent.ACTION_DIAL, shadowOf(about).getNextStartedActivity().getAction());

		Ui.clickRow(list, 1);
		GuideActivity guide = Ui.next(about, GuideActivity.class);
		// Row 1 finishes About and opens the guide, and the guide's enter button shows that its
		// layout was set.
		assertTrue(about.isFinishing());
		assertNotNull(guide.findViewById(R.id.guide_enter_Btn));
	}
}
