package com.zenneria.zenneria.Acitivity;

import static com.zenneria.zenneria.Acitivity.AppDriver.gbk;
import static com.zenneria.zenneria.Acitivity.AppDriver.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.zenneria.asia.zenneria.R;
import com.zenneria.database.DatabaseAccess;
import com.zenneria.model.OrderDetail;
import com.zenneria.model.Printer;
import com.zenneria.printsample.StarIOSDKPOSPrinterRasterModeActivity;
import com.zenneria.zenneria.util.GlobalParam;

import java.io.ByteArrayOutputStream;
import java.io.PipedOutputStream;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Printing jobs from the screens, read at the Star printer stand-in. Raster mode draws text, so graphics are native. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintingTest {
	static final String RULE = "------------------------------------------\r\n";
	static final String LINE_END = "\n\u001bd\u0003";
	static final String stub = AppDriver.PRINTER_ADDRESS;
	ActivityController<MainActivity> mainCtl;
	ActivityController<SettingActivity> settingsCtl;
	PrintSettingFragment panel;
	GlobalParam gp;

	@Before
	public void setUp() throws Exception {
		AppDriver.freshApp();
		mainCtl = AppDriver.openMain();
		gp = AppDriver.app();
	}

	/** Main screen: settings button, then the printer panel. */
	static ActivityController<SettingActivity> openPrinterPanel(ActivityController<MainActivity> main) {
		ActivityController<SettingActivity> c = AppDriver.openSettings(main.pause().get());
		c.get().findViewById(R.id.printsetbtn).performClick();
		idle();
		return c;
	}

	static PrintSettingFragment panelOf(ActivityController<SettingActivity> c) {
		return (PrintSettingFragment) c.get().getSupportFragmentManager().findFragmentById(R.id.setting_right_layout);
	}

	/** Taps the printer at row pos, opens "find printer", sets port and type and saves. */
	static void setPort(ActivityController<SettingActivity> c, int pos, String port, boolean line) {
		View v = panelOf(c).getView();
		shadowOf((ListView) v.findViewById(R.id.printnamelist)).performItemClick(pos);
		v.findViewById(R.id.set_findprintbtn).performClick();
		c.pause();
		ActivityController<StarIOSDKPOSPrinterRasterModeActivity> s = AppDriver.start(c.get(),
				StarIOSDKPOSPrinterRasterModeActivity.class);
		((EditText) s.get().findViewById(R.id.printer_portname_et)).setText(port);
		((RadioButton) s.get().findViewById(line ? R.id.printer_line_rb : R.id.printer_raster_rb)).setChecked(true);
		s.get().findViewById(R.id.printer_save_btn).performClick();
		assertTrue(s.get().isFinishing());
		c.resume();
	}

	/** Main printer "Main" and kitchen printer "Kitchen", both in Line mode at the given ports. */
	void setUpPrinters(String mainPort, String kitchenPort) {
		settingsCtl = openPrinterPanel(mainCtl);
		setPort(settingsCtl, 0, mainPort, true);
		panelOf(settingsCtl).getView().findViewById(R.id.set_printhostbtn).performClick();
		setPort(settingsCtl, 1, kitchenPort, true);
		backToMain();
	}

	void backToMain() {
		settingsCtl.get().finish();
		settingsCtl.pause().stop().destroy();
		mainCtl.resume();
	}

	String label(int id) {
		return ((TextView) panelOf(settingsCtl).getView().findViewById(id)).getText().toString();
	}

	/** Runs the panel's test print and returns the stand-in's new job, or null when none came within waitMs. */
	byte[] testPrint(long waitMs) throws Exception {
		int before = AppDriver.jobCount();
		panelOf(settingsCtl).getView().findViewById(R.id.set_testprintbtn).performClick();
		return AppDriver.job(before, waitMs);
	}

	@Test
	public void printerPanelSetsMainPrinterAndPortThenTestPrints() throws Exception {
		settingsCtl = openPrinterPanel(mainCtl);
		ListView list = panelOf(settingsCtl).getView().findViewById(R.id.printnamelist);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(Arrays.asList("Main", "...", "Line"),
				Arrays.asList(label(R.id.set_printnameTv), label(R.id.set_printaddressTv), label(R.id.set_printstateTv)));
		shadowOf(list).performItemClick(1);
		assertEquals("Raster", label(R.id.set_printstateTv));
		assertNull(testPrint(200));
		assertEquals(settingsCtl.get().getString(R.string.toast_pleaseSetPrint), ShadowToast.getTextOfLatestToast());

		panelOf(settingsCtl).getView().findViewById(R.id.set_printhostbtn).performClick();
		idle();
		assertEquals("Kitchen (Main printer)", label(R.id.set_printnameTv));
		assertEquals(0xffff0000, ((TextView) list.getChildAt(1).findViewById(R.id.printnameitem)).getCurrentTextColor());
		assertNotEquals(0xffff0000, ((TextView) list.getChildAt(0).findViewById(R.id.printnameitem)).getCurrentTextColor());
		assertEquals(2, gp.getTargetPrinter().getPrinterId());
		assertEquals(2, DatabaseAccess.getInstance(gp).getUiSettings().getMainPrinterId());

		setPort(settingsCtl, 1, stub, true);
		Printer saved = (Printer) DatabaseAccess.getInstance(gp).getPrinters().get(1);
		assertEquals(stub + " Line", saved.getPrinterIp() + " " + saved.getPrinterType());
		assertEquals(stub + " Line", gp.getPrinterById(2).getPrinterIp() + " " + gp.getPrinterById(2).getPrinterType());
		assertEquals(stub, label(R.id.set_printaddressTv));
		assertEquals("Line", label(R.id.set_printstateTv));

		String text = gbk(testPrint(5000));
		assertTrue(text, text.startsWith("\u001b@Zenneria POS\r\nPrinter test\r\n" + RULE + "Port: " + stub + "\r\nMode: Line\r\n"));
		assertTrue(text, text.endsWith("1        Sample\r\n" + RULE + LINE_END));
	}

	/** Checks the Star raster frame (start, 72-byte dot rows, end) and counts the bands of text lines. */
	static int rasterTextLines(byte[] job) {
		byte[] start = { 0x1b, '*', 'r', 'A', 0x1b, '*', 'r', 'P', '0', 0, 0x1b, '*', 'r', 'E', '1', '3', 0 };
		assertArrayEquals(start, Arrays.copyOf(job, start.length));
		int p = start.length, bands = 0;
		boolean inkAbove = false;
		while (job[p] == 'b') {
			assertEquals(72, (job[p + 1] & 0xff) | (job[p + 2] & 0xff) << 8);
			boolean ink = false;
			for (int i = p + 3; i < p + 75; i++)
				ink |= job[i] != 0;
			if (ink && !inkAbove)
				bands++;
			inkAbove = ink;
			p += 75;
		}
		assertArrayEquals(new byte[] { 0x1b, '*', 'r', 'B' }, Arrays.copyOfRange(job, p, job.length));
		return bands;
	}

	@Test
	public void testPrintWritesRasterTcpAndBluetoothAndFailsOnBadPorts() throws Exception {
		settingsCtl = openPrinterPanel(mainCtl);
		setPort(settingsCtl, 1, stub, false);
		assertEquals(10, rasterTextLines(testPrint(5000)));

		String bt = "00:11:22:33:44:55";
		BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(bt)
				.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
		ByteArrayOutputStream btReceived = new ByteArrayOutputStream();
		shadowOf(socket).setOutputStream(new PipedOutputStream() {
			@Override
			public void write(byte[] b, int off, int len) {
				btReceived.write(b, off, len);
			}
		});
		setPort(settingsCtl, 1, "BT:" + bt, true);
		ShadowToast.reset();
		testPrint(0);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertTrue(gbk(btReceived.toByteArray()).contains("Port: BT:" + bt + "\r\nMode: Line"));

		for (String bad : new String[] { "TCP:127.0.0.1:1", "BT:no-address", "COM1" }) {
			setPort(settingsCtl, 1, bad, true);
			assertNull(bad, testPrint(200));
			assertEquals(bad, "Failed to connect to printer", ShadowToast.getTextOfLatestToast());
		}
	}

	/** Seats a party at the first table and opens its order by long-pressing the occupied row. */
	OrderFragmentActivity seatParty() {
		AppDriver.seat(mainCtl.get(), "2", 0);
		return AppDriver.openOrder(mainCtl.get());
	}

	/** Picks category tab and dish, optionally the first addition and a remark, and confirms. */
	static void order(OrderFragmentActivity o, int category, int dish, boolean addition, String remark) {
		idle();
		shadowOf((GridView) o.findViewById(R.id.dishtypegridview)).performItemClick(category);
		shadowOf((GridView) o.findViewById(R.id.dishgridview)).performItemClick(dish);
		idle();
		if (addition)
			((CheckBox) ((ViewGroup) o.findViewById(R.id.layAddition)).getChildAt(0)).setChecked(true);
		if (remark != null)
			((EditText) o.findViewById(R.id.addinfoEt)).setText(remark);
		o.findViewById(R.id.enterbtn).performClick();
		idle();
	}

	/** Taps "print order" and confirms; newOnly answers the print-content dialog. */
	static void printOrder(OrderFragmentActivity o, Boolean newOnly) {
		o.findViewById(R.id.f_printorderbtn).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		if (newOnly == null) {
			assertTrue(d instanceof OrderFormDialog);
			d.findViewById(R.id.d_orderform_confirmbtn).performClick();
		} else {
			assertTrue(d instanceof PrintContentDialog);
			((RadioButton) d.findViewById(newOnly ? R.id.partRbtn : R.id.allRbtn)).setChecked(true);
			d.findViewById(R.id.d_printcontent_confirmbtn).performClick();
		}
	}

	/** Dish name and status of each stored order line. */
	Map<String, Integer> storedStatus() {
		Map<String, Integer> m = new TreeMap<>();
		for (Object od : DatabaseAccess.getInstance(gp).getOrderDetails())
			m.put(((OrderDetail) od).getDishName(), ((OrderDetail) od).getStatus());
		return m;
	}

	@Test
	public void kitchenTicketsGoPerPrinterThenNewLinesAndFailuresStayUnsent() throws Exception {
		setUpPrinters(stub, stub);
		OrderFragmentActivity o = seatParty();
		order(o, 0, 0, false, "no chili");
		order(o, 1, 0, true, null);
		order(o, 2, 0, false, null); // jasmine tea: its printer is the main printer
		int before = AppDriver.jobCount();
		printOrder(o, null);
		assertEquals(before + 2, AppDriver.PRINTER.awaitJobs(before + 3, 1500).size());
		String head = "\u001b@Golden Lotus\r\nTable : 1\r\nPcs     NAME\r\n";
		// one ticket per printer; the stand-in numbers them as their connections close
		assertEquals(new HashSet<>(Arrays.asList(head + "1        Jasmine tea\t \t\n" + RULE + LINE_END,
				head + "1        Spring rolls\t\n(no chili)\t\n" + RULE
				+ "1        Sweet and sour chicken\t \t\n(Small)\n" + RULE + LINE_END)),
				new HashSet<>(Arrays.asList(AppDriver.printed(before), AppDriver.printed(before + 1))));
		assertEquals(Integer.valueOf(-1), storedStatus().get("Spring rolls"));
		assertEquals(Integer.valueOf(-1), storedStatus().get("Jasmine tea"));

		order(o, 1, 1, false, null);
		printOrder(o, true);
		assertEquals(head + "1        Beef in black bean sauce\t \t\n" + RULE + LINE_END,
				AppDriver.printed(before + 2));

		gp.getPrinterById(2).setPrinterIp("TCP:127.0.0.1:1");
		order(o, 1, 2, false, null);
		printOrder(o, true);
		assertEquals("Printing failed on: Kitchen . Please check the printer and print again.",
				ShadowToast.getTextOfLatestToast());
		assertEquals(Integer.valueOf(0), storedStatus().get("Egg fried rice"));
		assertEquals(Integer.valueOf(-1), storedStatus().get("Beef in black bean sauce"));
		o.findViewById(R.id.f_printorderbtn).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof PrintContentDialog);
	}

	@Test
	public void aPrinterWithAnAddressButNoDriverTypeIsSkipped() throws Exception {
		setUpPrinters(stub, stub);
		OrderFragmentActivity o = seatParty();
		order(o, 0, 0, false, null); // spring rolls: kitchen printer
		order(o, 2, 0, false, null); // jasmine tea: main printer
		gp.getPrinterById(2).setPrinterType(null);
		int before = AppDriver.jobCount();
		printOrder(o, null);
		assertEquals("\u001b@Golden Lotus\r\nTable : 1\r\nPcs     NAME\r\n1        Jasmine tea\t \t\n" + RULE + LINE_END,
				AppDriver.printed(before));
		assertFalse(gp.isTableLocked());
	}

	@Test
	public void printOrderNeedsAPrinterAndLines() throws Exception {
		OrderFragmentActivity o = seatParty();
		assertEquals(o.getString(R.string.toast_pleaseSetMainPrint), ShadowToast.getTextOfLatestToast());
		o.findViewById(R.id.f_printorderbtn).performClick();
		assertEquals(o.getString(R.string.toast_pleaseSetPrint), ShadowToast.getTextOfLatestToast());
		o.finish();

		setUpPrinters(stub, stub);
		o = AppDriver.openOrder(mainCtl.get());
		o.findViewById(R.id.f_printorderbtn).performClick();
		assertEquals(o.getString(R.string.toast_orderFragmentActivity_pleaseorder), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cashBoxOpensTheMainPrintersDrawerAfterThePin() throws Exception {
		MainActivity main = mainCtl.get();
		main.findViewById(R.id.cashboxbtn).performClick();
		assertEquals(main.getString(R.string.toast_pleaseSetMainPrint), ShadowToast.getTextOfLatestToast());

		setUpPrinters(stub, stub);
		main.findViewById(R.id.cashboxbtn).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof CashboxPinDialog);
		((EditText) d.findViewById(R.id.et_cashbox)).setText("9999");
		d.findViewById(R.id.d_makesure_cashbox).performClick();
		assertEquals(main.getString(R.string.toast_protectionactivity_pwderror), ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing());

		int before = AppDriver.jobCount();
		((EditText) d.findViewById(R.id.et_cashbox)).setText("1234");
		d.findViewById(R.id.d_makesure_cashbox).performClick();
		assertFalse(d.isShowing());
		assertArrayEquals(new byte[] { 7 }, AppDriver.job(before, 5000));
	}
}
