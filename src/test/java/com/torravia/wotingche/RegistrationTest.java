/*
 * Runs registration end to end: the phone-number check, the SMS code request, the agreement check,
 * the code check, and the log-in prompt that follows. The code the screen received is read from
 * its private verificationCode field by reflection. The checks then run in order: an empty code, a
 * wrong code, and the right one. After logging in, the test posts raw forms straight to the
 * backend to show it refuses a log-in without a code and a registration with a wrong one. A second
 * test pins which numbers isMobileNum accepts.
 */
package com.torravia.wotingche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

	@Test
	public void aNewNumberGetsACodeAgreesRegistersAndLogsIn() throws Exception {
		RegisteredFirstActivity register = Ui.start(RegisteredFirstActivity.class);
		EditText tel = (EditText) register.findViewById(R.id.registered_telEditText);
		tel.setText("12345678901");
		// The button is enabled for any typed number; 12345678901 is rejected only when clicked,
		// because it starts with 12.
		assertTrue(register.findViewById(R.id.verification_code_btn).isEnabled());
		Ui.click(register, R.id.verification_code_btn);
		assertEquals("您输入的手机号码不合法！", ShadowToast.getTextOfLatestToast());

		tel.setText("13912345678");
		Ui.click(register, R.id.verification_code_btn);
		Ui.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		// the code reaches the phone by SMS; here it is read where the screen keeps it
		Field sent = RegisteredFirstActivity.class.getDeclaredField("verificationCode");
		sent.setAccessible(true);
		String code = (String) sent.get(register);
		assertEquals(6, code.length());

		EditText typed = (EditText) register.findViewById(R.id.registered_Verification_EditText);
		// Registering before opening the agreement shows a dialog. Once the agreement has been
		// opened, the next press moves on to the code check.
		Ui.click(register, R.id.registered_Btn);
		assertEquals("注册时您必须阅读并遵守相关协议", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		Ui.click(register, R.id.registration_agreement_Btn);
		Intent agreement = Ui.started(register, WebViewActivity.class);
		assertEquals("file:///android_asset/register_protocol.html", agreement.getStringExtra("key_html"));

		Ui.click(register, R.id.registered_Btn);
		assertEquals("请输入您获取到的手机短信验证码！", ShadowToast.getTextOfLatestToast());
		// Picks a six-digit code that always differs from the real one.
		String wrong = code.equals("000000") ? "111111" : "000000";
		typed.setText(wrong);
		Ui.click(register, R.id.registered_Btn);
		assertEquals("您输入的验证码错误！", ShadowToast.getTextOfLatestToast());

		typed.setText(code);
		Ui.click(register, R.id.registered_Btn);
		Ui.waitFor(() -> "立即登录吗".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		AlertDialog loginLater = ShadowAlertDialog.getLatestAlertDialog();
		// Declining keeps the screen open, and the same code still registers on the next press.
		Ui.press(loginLater, DialogInterface.BUTTON_NEGATIVE);
		// registering again with the same code asks again
		Ui.click(register, R.id.registered_Btn);
		Ui.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != loginLater
				&& "立即登录吗".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		// Accepting finishes the screen and opens home, and the stored user id takes the form U
		// followed by digits.
		Ui.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		Ui.waitFor(() -> register.isFinishing());
		Ui.started(register, HomePageActivity.class);
		String userID = RuntimeEnvironment.getApplication().getSharedPreferences("userDataPref", 0).getString("userID", "");
		assertTrue(userID, userID.matches("U\\d+"));

		// the server itself registers or logs in no number without its code
		assertEquals("false", post("action=app_login&mob=13912345678").getString("success"));
		assertEquals("false", post("action=app_register&mob=13912345678&yzm=" + wrong).getString("success"));
	}

	/** What the backend answers a form posted to it. */
	private static JSONObject post(String form) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL("https://www.parking-app.example/ajax/bs_app.ashx").openConnection();
		http.setDoOutput(true);
		http.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		// setDoOutput makes the connection a POST, and reading the input stream sends the form and
		// returns the reply, which is parsed as one JSON object.
		return new JSONObject(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	@Test
	public void onlyElevenDigitNumbersOf13xTo19xAreMobileNumbers() {
		// Only eleven digits starting 13 to 19 pass; the last four cases fail on the prefix 12,
		// ten digits, twelve digits, and a letter.
		assertTrue(RegisteredFirstActivity.isMobileNum("13012345678"));
		assertTrue(RegisteredFirstActivity.isMobileNum("14512345678"));
		assertTrue(RegisteredFirstActivity.isMobileNum("15912345678"));
		assertTrue(RegisteredFirstActivity.isMobileNum("17012345678"));
		assertTrue(RegisteredFirstActivity.isMobileNum("18800000000"));
		assertTrue(RegisteredFirstActivity.isMobileNum("19912345678"));
		assertFalse(RegisteredFirstActivity.isMobileNum("12012345678"));
		assertFalse(RegisteredFirstActivity.isMobileNum("1381234567"));
		assertFalse(RegisteredFirstActivity.isMobileNum("138123456789"));
		assertFalse(RegisteredFirstActivity.isMobileNum("1381234567a"));
	}
}
