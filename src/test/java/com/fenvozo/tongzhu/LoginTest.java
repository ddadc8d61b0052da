/*
 * Drives the login, registration and statement screens through their views against the stub
 * backend. The tests check toasts, saved preferences, and which activities are started or
 * finished. Helpers read and set text views by id, tap views, and fill and submit the login form.
 * Others open the roster dialog and reach the login history popup through the XCPop singleton.
 * Screens are chained by starting the intent the previous screen recorded.
 */
package com.fenvozo.tongzhu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvozo.tongzhu.activity.*;
import com.fenvozo.tongzhu.utils.KeyBean;
import com.fenvozo.tongzhu.utils.MySHA1;
import com.sytetix.android.fw.general.application.XCApplication;
import com.sytetix.android.fw.general.application.XCConfig;
import com.sytetix.android.fw.general.dialog.XCPop;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Login, registration and the statement, through the screens against the stand-in backend. */
public class LoginTest extends AppTest {
	/**
	 * The seeded parent's phone, and the password that loginAs also uses for the seeded users.
	 */
	static final String P = "13800000001", PW = "123456";

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Casts to TextView, so it works for EditText fields as well.
	 */
	static void set(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static void login(LoginActivity a, String phone, String pw) {
		set(a, R.id.login_account_edt, phone);
		set(a, R.id.login_pw_edt, pw);
		// Only taps the button and does not wait. Checks made before any request can read the
		// toast at once, but a backend answer needs waitFor.
		tap(a, R.id.login_login_btn);
	}

	static AlertDialog rosters(Activity r) throws Exception {
		tap(r, R.id.choice_name_tv);
		// The roster arrives from the backend, so this waits until a dialog exists and its list
		// view is present.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static ListView history() {
		// The popup belongs to a singleton, so this reads whichever history list it holds at the
		// moment.
		return XCPop.getXCPopInstance().popup_layout.findViewById(R.id.test_listview);
	}

	@Test
	public void newUserReadsStatementRegistersRosterPhoneAndLogsIn() throws Exception {
		MainActivity main = start(MainActivity.class, new Intent());
		// Before any login, MainActivity starts LoginActivity. Its recorded intent is used to
		// start the login screen.
		LoginActivity login = start(LoginActivity.class, shadowOf(main).getNextStartedActivity());
		tap(login, R.id.login_register_btn);
		SINKI_RegisterActivity reg = start(SINKI_RegisterActivity.class, shadowOf(login).getNextStartedActivity());
		tap(reg, R.id.xieyi);
		Activity st = start(SINKI_StatementActivity.class, shadowOf(reg).getNextStartedActivity());
		assertTrue(text(st, R.id.shengming_text).startsWith("用户声明\n"));
		assertTrue(text(st, R.id.shengming_text).contains("使用本应用即表示您同意本声明。"));

		set(reg, R.id.login_phone_edt, "13900000003");
		AlertDialog d = rosters(reg);
		assertEquals(2, d.getListView().getCount());
		// Chooses the second of the two roster entries and confirms it with the positive button.
		shadowOf(d).clickOnItem(1);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("刘二二", text(reg, R.id.choice_name_tv));
		set(reg, R.id.login_account_edt, "C0014");
		set(reg, R.id.login_pw_edt, "654321");
		tap(reg, R.id.register_commit_btn);
		// The register screen finishes once the backend accepts the registration.
		waitFor(reg::isFinishing);
		assertEquals("注册成功，请登录。", toast());

		// Uses the login screen started earlier, which stayed open under the registration screen,
		// with the new phone and password.
		login(login, "13900000003", "654321");
		waitFor(login::isFinishing);
		assertEquals("登录成功", toast());
		// The stored user name is the chosen roster name followed by 家长, and the card number
		// entered at registration is stored as well.
		assertEquals("刘二二家长", XCApplication.base_sp.getString(KeyBean.USER_NAME));
		assertEquals("C0014", XCApplication.base_sp.getString(KeyBean.USER_CARDNO));
		start(MainActivity.class, new Intent());
		// Null means the new MainActivity started nothing, so a logged-in user is no longer sent
		// to the login screen.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void historyPopupFillsBothFieldsAndASecondLoginKeepsOneEntry() throws Exception {
		LoginActivity a = start(LoginActivity.class, new Intent());
		login(a, P, PW);
		waitFor(a::isFinishing);
		// the password is kept only as its digest, in both preference files
		for (String file : new String[] { "user_info", XCConfig.SP_SETTING })
			assertFalse(a.getSharedPreferences(file, 0).getAll().containsValue(PW));
		LoginActivity b = start(LoginActivity.class, new Intent());
		set(b, R.id.login_account_edt, "");
		set(b, R.id.login_pw_edt, "");
		tap(b, R.id.login_show);
		assertTrue(XCPop.getXCPopInstance().popup_window.isShowing());
		assertEquals(1, history().getCount());
		// A null view at position 0 picks the only entry.
		history().performItemClick(null, 0, 0);
		assertEquals(P, text(b, R.id.login_account_edt));
		// History fills the password field with the stored digest rather than the plain password,
		// and the login below still succeeds with it.
		assertEquals(MySHA1.SHA1(PW), text(b, R.id.login_pw_edt));
		tap(b, R.id.login_login_btn);
		waitFor(b::isFinishing);
		start(LoginActivity.class, new Intent());
		// After a second login with the same account, the history still holds a single entry.
		assertEquals(1, history().getCount());
	}

	@Test
	public void teacherChoiceSendsAppId2() throws Exception {
		LoginActivity a = start(LoginActivity.class, new Intent());
		// Choosing the second radio button switches the login request to appId=2. The request URL
		// is checked in the lines logged under the LogUtils tag.
		tap(a, R.id.login_rb2);
		login(a, "13800000002", PW);
		waitFor(a::isFinishing);
		assertTrue(ShadowLog.getLogsForTag("LogUtils").stream().anyMatch(l -> l.msg.contains("r=api/login&appId=2")));
		assertEquals("TEACHER", XCApplication.base_sp.getString(KeyBean.USER_ROLE));
		assertFalse(XCApplication.base_sp.getBoolean(KeyBean.IS_PARENT));
	}

	@Test
	public void loginRejectsEmptyFieldsAndAWrongPassword() throws Exception {
		LoginActivity a = start(LoginActivity.class, new Intent());
		// Empty fields are refused locally, so the toast can be read without waiting.
		login(a, "", PW);
		assertEquals("请输入手机号和用户名", toast());
		login(a, P, "");
		assertEquals("请输入密码", toast());
		login(a, P, "654321");
		// A wrong password is refused by the backend, so this waits for the answer's toast.
		waitFor(() -> "手机号或密码错误".equals(toast()));
		assertFalse(a.isFinishing());
		// A refused login leaves no user id stored.
		assertNull(XCApplication.base_sp.getString(KeyBean.USER_ID));
	}

	@Test
	public void registerChecksPhoneFormatAndTheRosterCardRule() throws Exception {
		SINKI_RegisterActivity r = start(SINKI_RegisterActivity.class, new Intent());
		set(r, R.id.login_phone_edt, "1390000000");
		set(r, R.id.login_pw_edt, PW);
		tap(r, R.id.register_commit_btn);
		assertEquals("请输入正确的手机号", toast());
		// numbers starting 19 and 16 are mobile numbers too: their roster is looked up
		set(r, R.id.login_phone_edt, "19900000007");
		tap(r, R.id.choice_name_tv);
		waitFor(() -> "您没有花名册".equals(toast()));
		set(r, R.id.login_phone_edt, "13900000003");
		set(r, R.id.login_account_edt, "C1");
		tap(r, R.id.register_commit_btn);
		// A card number without a chosen roster is refused.
		assertEquals("请选择花名册", toast());
		set(r, R.id.login_account_edt, "");
		// Confirming the dialog without tapping an entry is enough to pass the roster check, so
		// the empty card number is what gets refused next.
		rosters(r).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		tap(r, R.id.register_commit_btn);
		assertEquals("请填写卡号", toast());
		assertFalse(r.isFinishing());
	}
}
