/*
 * Tests the settings screen's manager panel in Robolectric by signing in, opening settings, and
 * driving its dialogs through the click and fill helpers from SettingsTest. Each check compares
 * the panel's text with the rows that sql reads back. Cash dialogs need the manager password and
 * an amount, pay and income add a reason, and check-in only works once the menu has been
 * downloaded.
 */
package com.zenneria.zenneria.Acitivity;

import static com.zenneria.zenneria.Acitivity.AppDriver.app;
import static com.zenneria.zenneria.Acitivity.AppDriver.sql;
import static com.zenneria.zenneria.Acitivity.SettingsTest.assertToast;
import static com.zenneria.zenneria.Acitivity.SettingsTest.click;
import static com.zenneria.zenneria.Acitivity.SettingsTest.fill;
import static com.zenneria.zenneria.Acitivity.SettingsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.zenneria.asia.zenneria.R;

import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The manager panel of the settings screen: cash levels and movements, staff check-in and out. */
@RunWith(RobolectricTestRunner.class)
public class ManagerTest {
	@Before
	public void setUp() throws Exception {
		// Every test starts from a fresh app, so all cash levels start at 0 and no one is checked
		// in.
		AppDriver.freshApp();
	}

	/** Opens a cash dialog with its button and confirms it with the manager password and amount. */
	static Dialog cash(SettingActivity s, int button, String pwd, String amount) {
		click(s, button);
		// fill types each id and value pair into the latest dialog, then presses the given button
		// and returns the dialog.
		return fill(R.id.d_makesure_cashlevelbtn, R.id.et_manager_cashlevel, pwd, R.id.et_cashlevel, amount);
	}

	static Dialog payOrIncome(SettingActivity s, int button, String amount, String reason) {
		click(s, button);
		return fill(R.id.d_makesure_manager, R.id.et_manager, "demo123", R.id.et_manager_cash, amount,
				R.id.et_manager_reason, reason);
	}

	@Test
	public void cashLevelsBehindTheManagerPasswordAndCashMovements() throws Exception {
		SettingActivity s = AppDriver.openSettings(AppDriver.signIn().get()).get();
		click(s, R.id.manager_btn);
		assertEquals("0", text(s, R.id.cashlevelTv));

		// A wrong password only raises a toast, and the dialog stays open for another try.
		Dialog d = cash(s, R.id.cashsetbtn, "demo12", "100");
		assertToast(R.string.toast_protectionactivity_pwderror);
		assertTrue(d.isShowing());
		// "." is not an amount, so the dialog rejects it even with the right password.
		fill(R.id.d_makesure_cashlevelbtn, R.id.et_manager_cashlevel, "demo123", R.id.et_cashlevel, ".");
		assertToast(R.string.toast_managerFragment_inputmoney);
		assertTrue(d.isShowing());
		// Only the amount is typed again; the password typed before is still in its field.
		fill(R.id.d_makesure_cashlevelbtn, R.id.et_cashlevel, "100");
		assertFalse(d.isShowing());
		assertEquals("100", text(s, R.id.cashlevelTv));

		// Drawing 100.5 from a level of 100 is refused. Drawing 12.5 is accepted and leaves 87.5.
		assertTrue(cash(s, R.id.drawmoneybtn, "demo123", "100.5").isShowing());
		assertToast(R.string.toast_managerFragment_updateinputmoney);
		fill(R.id.d_makesure_cashlevelbtn, R.id.et_cashlevel, "12.5");
		cash(s, R.id.creditcardsetbtn, "demo123", "55.5");
		cash(s, R.id.tipssetbtn, "demo123", "3.14159");
		assertEquals("87.5", text(s, R.id.cashlevelTv));
		assertEquals("55.5", text(s, R.id.creditcardlevelTv));
		// Tips are rounded to three decimals both on screen and in the table, so 3.14159 becomes
		// 3.142.
		assertEquals("3.142", text(s, R.id.tipslevelTv));
		// sql joins the columns with "|" and the rows with ";".
		assertEquals("87.5|55.5|3.142", sql("SELECT cash_level, credit_card_level, tips_level FROM cash_level"));

		assertTrue(payOrIncome(s, R.id.paybtn, ".", "supplies").isShowing());
		assertToast(R.string.toast_managerFragment_inputcashorreason);
		// Paying 87.6 out of 87.5 in cash is refused. Paying 7.5 leaves 80, and the income of 20
		// then brings the level to 100.
		fill(R.id.d_makesure_manager, R.id.et_manager_cash, "87.6");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertToast(R.string.toast_managerFragment_inputcasherror);
		fill(R.id.d_makesure_manager, R.id.et_manager_cash, "7.5");
		payOrIncome(s, R.id.incomebtn, "20", "float");
		// The panel shows 100.0 after a movement, while the stored value reads back as 100.
		assertEquals("100.0", text(s, R.id.cashlevelTv));
		assertEquals("100", sql("SELECT cash_level FROM cash_level"));
		assertEquals("7.5|supplies;20|float", sql("SELECT cash, reason FROM special_payment"));

		// The panel opened again shows what was kept.
		click(s, R.id.manager_btn);
		assertEquals("100", text(s, R.id.cashlevelTv));
		assertEquals("3.142", text(s, R.id.tipslevelTv));
	}

	@Test
	public void cashLevelsUnderADecimalCommaLocale() throws Exception {
		Locale locale = Locale.getDefault();
		// The German locale writes decimals with a comma, yet "12.5" is still accepted and stored
		// with a point.
		Locale.setDefault(Locale.GERMANY);
		try {
			SettingActivity s = AppDriver.openSettings(AppDriver.signIn().get()).get();
			click(s, R.id.manager_btn);
			cash(s, R.id.cashsetbtn, "demo123", "12.5");
			assertEquals("12.5", text(s, R.id.cashlevelTv));
			assertEquals("12.5", sql("SELECT cash_level FROM cash_level"));
		} finally {
			// The default locale is restored so that other tests keep their number format.
			Locale.setDefault(locale);
		}
	}

	/** On the manager panel's check tab: checks the staff member in, then out. */
	static void checkInAndOut(SettingActivity s, String user, String pin) {
		click(s, R.id.manager_btn);
		click(s, R.id.checkbtn);
		click(s, R.id.checkinbtn);
		fill(R.id.d_makesure_checkin, R.id.et_checkin_username, user, R.id.et_checkin_pwd, pin);
		assertEquals(user, text(s, R.id.manager_checksname));
		click(s, R.id.checkoutbtn);
		fill(R.id.checkout_yesbtn);
		assertEquals(app().getString(R.string.manage_unchecked), text(s, R.id.manager_checkstatus));
	}

	@Test
	public void staffCheckInAndOutUploadsTheRecord() throws Exception {
		SettingActivity s = AppDriver.openSettings(AppDriver.signIn().get()).get();
		click(s, R.id.manager_btn);
		click(s, R.id.checkinbtn);
		// Before the menu is downloaded, check-in only asks for the data to be reloaded.
		assertToast(R.string.toast_printset_reloadData);
		AppDriver.downloadMenu();

		click(s, R.id.manager_btn);
		click(s, R.id.checkoutbtn);
		// Checking out with no one checked in raises an error toast.
		assertToast(R.string.toast_checkout_error);
		click(s, R.id.checkinbtn);
		Dialog d = fill(R.id.d_makesure_checkin, R.id.et_checkin_username, "Alice", R.id.et_checkin_pwd, "2222");
		// A wrong PIN leaves the dialog open; typing only the PIN again is enough.
		assertToast(R.string.toast_logindialog_idorpassword_error);
		fill(R.id.d_makesure_checkin, R.id.et_checkin_pwd, "1111");
		assertFalse(d.isShowing());
		assertEquals(app().getString(R.string.manage_ischecked), text(s, R.id.manager_checkstatus));
		assertEquals("Alice", text(s, R.id.manager_checksname));
		// The attendance row holds the user id and has no check-out time until check-out.
		assertEquals("1|null", sql("SELECT uid, date_out FROM attence"));
		click(s, R.id.checkinbtn);
		assertToast(R.string.toast_checkin_notcheckagain);

		// The upload count is noted first, so that only the uploads made by the check-out are
		// examined.
		long before = AppDriver.uploadCount();
		click(s, R.id.checkoutbtn);
		fill(R.id.checkout_yesbtn);
		// Check-out uploads the record and then deletes the local row in the background, so the
		// test waits for the table to empty.
		AppDriver.waitUntil(() -> sql("SELECT count(*) FROM attence").equals("0"));
		List<String> sent = AppDriver.uploadsAfter(before);
		assertEquals(1, sent.size());
		// Exactly one insert_jobs upload is sent, holding one record with the user id and both
		// times.
		assertTrue(sent.get(0), sent.get(0).matches(
				"insert_jobs: user=demo\npwd=demo123\ndata=\\[\\{\"uid\":\"1\",\"date_in\":\"[-0-9 :]+\",\"date_out\":\"[-0-9 :]+\"}]\n"));
	}
}
