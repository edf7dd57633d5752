package com.zenneria.zenneria.Acitivity;

import static com.zenneria.zenneria.Acitivity.AppDriver.jobCount;
import static com.zenneria.zenneria.Acitivity.AppDriver.printed;
import static com.zenneria.zenneria.Acitivity.AppDriver.sql;
import static com.zenneria.zenneria.Acitivity.AppDriver.uploadCount;
import static com.zenneria.zenneria.Acitivity.AppDriver.uploadsAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenneria.asia.zenneria.R;
import com.zenneria.database.DatabaseWriter;
import com.zenneria.util.ApiUrls;
import com.zenneria.zenneria.util.GlobalParam;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Checkout: from the sign-in through a seated table or a takeaway, one dish (Spring
 * rolls, 4.50) and the checkout button, to the panel, its dialogs, the printer and the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.TABLET)
public class CheckoutTest {
	private GlobalParam gp;
	private OrderFragmentActivity order;

	@Before
	public void setUp() throws Exception {
		AppDriver.freshApp();
		gp = AppDriver.app();
	}

	/**
	 * Signs in, downloads the menu and, with a printer, points the main printer at the stand-in;
	 * uploadClock 0 is auto upload on (the seed), 1 off.
	 */
	private MainActivity mainScreen(String user, String pwd, boolean withPrinter, int uploadClock) {
		LoginActivity login = AppDriver.signedIn(user, pwd);
		AppDriver.downloadMenu();
		DatabaseWriter db = new DatabaseWriter(login);
		if (withPrinter) {
			db.updatePrinter(1, AppDriver.PRINTER_ADDRESS, "Line");
			db.updateMainPrintId(1);
		}
		db.updateUploadClock(uploadClock);
		// the main screen the sign-in starts, opened after the download so it reads the new data
		MainActivity main = AppDriver.start(login, MainActivity.class).get();
		AppDriver.menuTimesPicked();
		return main;
	}

	/** Seats two people at tables 1 and 2 (one group) and opens their order screen. */
	private void seatTable(MainActivity main) {
		AppDriver.seat(main, "2", 0, 1);
		order = AppDriver.openOrder(main);
	}

	/** Adds the first dish of the first category. */
	private void orderDish() throws Exception {
		GridView dishes = order.findViewById(R.id.dishgridview);
		AppDriver.waitUntil(() -> dishes.getChildCount() > 0);
		dishes.performItemClick(dishes.getChildAt(0), 0, 0);
		AppDriver.waitUntil(() -> view(R.id.enterbtn) != null);
		click(R.id.enterbtn);
	}

	/** Adds the first dish of the first category and presses checkout. */
	private void orderDishAndCheckout() throws Exception {
		orderDish();
		click(R.id.f_checkoutbtn);
		AppDriver.waitUntil(() -> view(R.id.checklastbtn) != null);
	}

	private void amount(String received) {
		((EditText) view(R.id.gatheringEt)).setText(received);
	}

	/** Chooses card and the payment type at index; answers the payment types' radio group. */
	private RadioGroup card(int index) throws Exception {
		((RadioButton) view(R.id.credit_card_rb)).setChecked(true);
		ViewGroup layout = (ViewGroup) view(R.id.payment_linearLayout);
		RadioGroup types = (RadioGroup) layout.getChildAt(layout.getChildCount() - 1);
		types.getChildAt(index).performClick();
		return types;
	}

	private static void assertContains(String text, String... parts) {
		for (String part : parts)
			assertTrue("missing " + part + " in " + text, text.contains(part));
	}

	private View view(int id) {
		return order.findViewById(id);
	}

	private void click(int id) throws Exception {
		view(id).performClick();
		AppDriver.idle();
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	private static void click(Dialog d, int id) throws Exception {
		d.findViewById(id).performClick();
		AppDriver.idle();
	}

	private String toast(int id) {
		return gp.getString(id);
	}

	@Test
	public void panelShowsAmountsChangeAndPaymentTypesAndCancelReturns() throws Exception {
		seatTable(mainScreen("demo", "demo123", false, 0));
		click(R.id.f_checkoutbtn);
		assertEquals(toast(R.string.toast_orderFragmentActivity_pleaseorder), ShadowToast.getTextOfLatestToast());
		orderDishAndCheckout();
		// 4.50 in GBP: service charge 10 % of 4.50, VAT 20 % of 4.95, total 4.50 + 0.45 + 0.99
		assertEquals("\u00a3 5.94", text(R.id.totalpriceTv));
		assertEquals("0.0", text(R.id.p_tipTv));
		assertEquals("0.45", text(R.id.p_serviecechargeTv));
		assertEquals("0.99", text(R.id.p_vatTv));

		click(R.id.checklastbtn);
		assertEquals(toast(R.string.toast_accountFragment_inputGathering), ShadowToast.getTextOfLatestToast());
		amount("5");
		assertEquals("", text(R.id.oddchangeTv));
		click(R.id.checklastbtn);
		assertEquals(toast(R.string.toast_accountFragment_changeGathering), ShadowToast.getTextOfLatestToast());
		assertFalse(dialog() instanceof OpenCashDialog);
		// an amount that is not a number gets the blank amount's hint
		amount(".");
		click(R.id.checklastbtn);
		assertEquals(toast(R.string.toast_accountFragment_inputGathering), ShadowToast.getTextOfLatestToast());
		amount("10");
		assertEquals("4.06", text(R.id.oddchangeTv));
		click(R.id.printbillbtn);
		assertEquals(toast(R.string.toast_pleaseSetPrint), ShadowToast.getTextOfLatestToast());

		// discount 90 % and tip 2.03 on the open panel: the total is the parts shown, 7.782, and
		// cash of exactly the shown total is taken
		click(R.id.f_discountbtn);
		((Spinner) dialog().findViewById(R.id.spinner)).setSelection(2);
		click(dialog(), R.id.dis_makesure);
		click(R.id.f_feebtn);
		((EditText) dialog().findViewById(R.id.et_tips)).setText(".");
		click(dialog(), R.id.d_makesure_tips);
		assertEquals(toast(R.string.dialog_tips), ShadowToast.getTextOfLatestToast());
		((EditText) dialog().findViewById(R.id.et_tips)).setText("2.03");
		click(dialog(), R.id.d_makesure_tips);
		double parts = Double.parseDouble(text(R.id.total_priceTv1)) + Double.parseDouble(text(R.id.p_serviecechargeTv))
				+ Double.parseDouble(text(R.id.p_tipTv)) + Double.parseDouble(text(R.id.p_vatTv));
		assertEquals(7.782, parts, 1e-9);
		assertEquals("\uffe1 7.78", text(R.id.totalpriceTv));
		amount("7.78");
		click(R.id.checklastbtn);
		assertTrue(dialog() instanceof OpenCashDialog);
		dialog().dismiss();

		RadioGroup types = card(0);
		assertEquals(View.VISIBLE, view(R.id.payment_linearLayout).getVisibility());
		assertEquals(3, types.getChildCount());
		assertEquals("Visa", ((RadioButton) types.getChildAt(0)).getText().toString());
		assertTrue(((RadioButton) types.getChildAt(0)).isChecked());
		assertEquals("Amex", ((RadioButton) types.getChildAt(2)).getText().toString());

		click(R.id.account_cancle);
		assertTrue(view(R.id.dishgridview) != null && view(R.id.checklastbtn) == null);
		assertFalse(gp.isDataLoaded());
	}

	/** A decimal-comma locale: the panel opens, and the total and change keep their decimals. */
	@Test
	public void decimalCommaLocaleShowsTotalChangeAndTippedTotal() throws Exception {
		seatTable(mainScreen("demo", "demo123", false, 0));
		orderDish();
		Locale was = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			click(R.id.f_checkoutbtn);
			assertEquals("\u00a3 5.94", text(R.id.totalpriceTv));
			amount("10");
			assertEquals("4.06", text(R.id.oddchangeTv));
			click(R.id.f_feebtn);
			((EditText) dialog().findViewById(R.id.et_tips)).setText("2");
			click(dialog(), R.id.d_makesure_tips);
			assertTrue(text(R.id.totalpriceTv).endsWith(" 8.34"));
		} finally {
			Locale.setDefault(was);
		}
	}

	@Test
	public void cashPayOpensDrawerPrintsClosesAndUploadsOrderThenLines() throws Exception {
		seatTable(mainScreen("demo", "demo123", true, 0));
		orderDishAndCheckout();
		assertEquals("2", sql("select count(*) from mytable where table_status=2"));
		long before = uploadCount();
		amount("20");
		click(R.id.checklastbtn);
		int jobs = jobCount();
		click(dialog(), R.id.d_opencash_confirmbtn);
		assertTrue(printed(jobs).contains("\u0007"));
		click(dialog(), R.id.d_printbill_confirmbtn);
		assertContains(printed(jobs + 1), "Golden Lotus\r\nTable: 1\r\nDate: ", "Spring rolls", "4.5",
				"VAT", "20%", "0.45", "5.94", "Mode of payment:", "Cash", "20.0", "Change:", "14.06",
				"Address:12 High Street");
		AppDriver.waitUntil(order::isFinishing);

		List<String> sent = uploadsAfter(before);
		assertEquals(2, sent.size());
		assertTrue(sent.get(0).startsWith("insert_order: ") && sent.get(1).startsWith("insert_detail: "));
		assertContains(sent.get(0), "user=demo", "\"status\":\"2\"", "\"payway\":\"Cash\"",
				"\"discount_value\":\"4.5\"", "\"tax\":\"0.99\"", "\"service_charge\":\"0.45\"",
				"\"last_value\":\"5.94\"", "\"total_due\":\"20.0\"", "\"change\":\"14.06\"");
		assertContains(sent.get(1), "\"dish_name\":\"Spring rolls\"", "\"number\":\"1\"");
		// uploaded: the local bill and lines are gone; the table is free, the cash level holds the total
		assertEquals("", sql("select * from orderpay"));
		assertEquals("", sql("select * from orderdetail"));
		assertEquals("0|0", sql("select sum(table_status), sum(table_group) from mytable"));
		assertEquals("5.94|0|0", sql("select cash_level, credit_card_level, tips_level from cash_level"));
	}

	@Test
	public void cardPayWithTipsOfflineGoesStraightToBillAndClosesLocally() throws Exception {
		seatTable(mainScreen("demo", "demo123", true, 0));
		orderDishAndCheckout();
		click(R.id.f_feebtn);
		((EditText) dialog().findViewById(R.id.et_tips)).setText("2");
		click(dialog(), R.id.d_makesure_tips);
		assertEquals("2.0", text(R.id.p_tipTv));
		assertEquals(1.39, Double.parseDouble(text(R.id.p_vatTv)), 1e-9);
		assertTrue(text(R.id.totalpriceTv).endsWith(" 8.34"));

		shadowOf((ConnectivityManager) gp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		long before = uploadCount();
		card(1);
		int jobs = jobCount();
		click(R.id.checklastbtn);
		Dialog bill = dialog();
		assertTrue(bill instanceof PrintBillDialog);
		assertEquals(View.INVISIBLE, bill.findViewById(R.id.emailbillRbtn).getVisibility());
		click(bill, R.id.d_printbill_confirmbtn);
		assertContains(printed(jobs), "Credit Card", "8.34");
		AppDriver.waitUntil(order::isFinishing);
		assertEquals(List.of(), uploadsAfter(before));
		assertEquals("2|Mastercard|2|1.39|8.34|0|8.34|4.5", sql("select status, payway, tips, round(tax, 2), "
				+ "total_due, change, round(last_value, 2), discount_value from orderpay"));
		assertFalse(sql("select ifnull(order_datetime, '') from orderpay").isEmpty());
		assertEquals("0", sql("select sum(table_status) from mytable"));
		assertEquals("0|8.34|2", sql("select cash_level, round(credit_card_level, 2), tips_level from cash_level"));
	}

	@Test
	public void takeawayBillAddsPhoneAndAddressAndPayingClosesTakeaway() throws Exception {
		MainActivity main = mainScreen("demo", "demo123", true, 1);
		main.findViewById(R.id.takeoutbtn).performClick();
		AppDriver.newTakeaway(main, "1", "Ann", "07700 900456", "3 Low Road");
		order = AppDriver.openTakeaway(main);
		orderDishAndCheckout();

		int jobs = jobCount();
		click(R.id.printbillbtn);
		String bill = printed(jobs);
		assertContains(bill, "Golden Lotus\r\nTable: Takeaway ", "Date: ", "Spring rolls", "5.94",
				"Address:12 High Street", "Phone: 07700 900456", "Address: 3 Low Road");
		assertFalse(bill.contains("Mode of payment"));

		long before = uploadCount();
		amount("6");
		click(R.id.checklastbtn);
		click(dialog(), R.id.d_opencash_canclebtn);
		click(dialog(), R.id.d_printbill_confirmbtn);
		AppDriver.waitUntil(order::isFinishing);
		// auto upload off: the closed bill stays for a later upload
		assertEquals(List.of(), uploadsAfter(before));
		assertEquals("2|Cash", sql("select status, payway from orderpay"));
		assertEquals("2", sql("select result from takeaway where phone='07700 900456'"));
	}

	@Test
	public void printAndEmailChecksAddressPrintsAndSendsOnceWithKeyThenPays() throws Exception {
		seatTable(mainScreen("demo", "demo123", true, 0));
		orderDishAndCheckout();
		card(0);
		click(R.id.checklastbtn);
		Dialog bill = dialog();
		((RadioButton) bill.findViewById(R.id.emailandprintbillRbtn)).setChecked(true);
		assertEquals(View.VISIBLE, bill.findViewById(R.id.recieveEmailLayout).getVisibility());
		long before = uploadCount();
		int jobs = jobCount();
		click(bill, R.id.d_printbill_confirmbtn);
		assertEquals(toast(R.string.dialog_printbill_inputreceiveEmail), ShadowToast.getTextOfLatestToast());
		((EditText) bill.findViewById(R.id.emailEt)).setText("guest@");
		click(bill, R.id.d_printbill_confirmbtn);
		assertEquals(toast(R.string.toast_printbilldialog_emailerror), ShadowToast.getTextOfLatestToast());
		assertTrue(bill.isShowing());
		assertEquals(List.of(), uploadsAfter(before));

		((EditText) bill.findViewById(R.id.emailEt)).setText("guest@example.com");
		click(bill, R.id.d_printbill_confirmbtn);
		AppDriver.waitUntil(order::isFinishing);
		assertEquals(toast(R.string.toast_accountFragment_sendEmailSuccess), ShadowToast.getTextOfLatestToast());
		assertContains(printed(jobs), "Credit Card", "5.94");
		assertEquals(jobs + 1, jobCount());
		List<String> sent = uploadsAfter(before);
		assertEquals(3, sent.size());
		assertTrue(sent.get(0).startsWith("email_invoice: ") && sent.get(1).startsWith("insert_order: "));
		// the key is md5(secret from get_hash.php + salt)
		assertContains(sent.get(0), "key=6a177624bbbc462521e1fc9d9a890327\n", "email=guest@example.com",
				"company_name=Golden Lotus", "service_charge=0.45", "payment_type=Credit Card-Visa",
				"items=[{\"Dish\":\"Spring rolls\",\"Qty\":\"1\",\"Price\":\"4.5\"}]");
		assertContains(sent.get(1), "\"payway\":\"Visa\"", "\"status\":\"2\"");
	}

	@Test
	public void emailFailureToastsAndKeepsBillOpen() throws Exception {
		seatTable(mainScreen("demo", "demo123", false, 0));
		orderDishAndCheckout();
		// a mail server that refuses: get_hash.php answers a secret, email_invoice.php an error
		HttpServer down = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		down.createContext("/", ex -> {
			byte[] b = "{\"code\":0,\"msg\":\"s\",\"error_msg\":\"mail server down\"}".getBytes();
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		down.start();
		Field url = ApiUrls.class.getDeclaredField("baseUrl");
		url.setAccessible(true);
		Object was = url.get(null);
		url.set(null, "http://127.0.0.1:" + down.getAddress().getPort() + "/");
		try {
			card(0);
			click(R.id.checklastbtn);
			Dialog bill = dialog();
			((RadioButton) bill.findViewById(R.id.emailbillRbtn)).setChecked(true);
			((EditText) bill.findViewById(R.id.emailEt)).setText("guest@example.com");
			click(bill, R.id.d_printbill_confirmbtn);
			String fail = toast(R.string.toast_accountFragment_sendEmailfail);
			AppDriver.waitUntil(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			url.set(null, was);
			down.stop(0);
		}
		assertFalse(order.isFinishing());
		assertFalse(gp.isDiscountEnabled());
		assertEquals("0", sql("select status from orderpay"));
	}

	@Test
	public void withoutEmailRightOrPrinterTheBillIsRefused() throws Exception {
		seatTable(mainScreen("noemail", "pass456", false, 0));
		orderDishAndCheckout();
		amount("10");
		click(R.id.checklastbtn);
		click(dialog(), R.id.d_opencash_confirmbtn);
		Dialog bill = dialog();
		assertTrue(bill instanceof PrintBillDialog);
		click(bill, R.id.d_printbill_confirmbtn);
		assertEquals(toast(R.string.toast_pleaseSetPrint), ShadowToast.getTextOfLatestToast());
		for (int type : new int[] { R.id.emailbillRbtn, R.id.emailandprintbillRbtn }) {
			ShadowToast.reset();
			((RadioButton) bill.findViewById(type)).setChecked(true);
			assertEquals(toast(R.string.toast_email_no_allow), ShadowToast.getTextOfLatestToast());
			ShadowToast.reset();
			click(bill, R.id.d_printbill_confirmbtn);
			assertEquals(toast(R.string.toast_email_no_allow), ShadowToast.getTextOfLatestToast());
		}
		assertTrue(bill.isShowing());
		assertFalse(order.isFinishing());
		assertEquals("0", sql("select status from orderpay"));
	}
}
