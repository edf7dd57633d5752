/*
 * Lists the stored printers, shows details for one selected printer, and offers buttons to search
 * for printers, print a sample receipt and make the selected printer the main one. Printers are
 * read from DatabaseAccess when the view is created, pushed into GlobalParam, and re-read from
 * GlobalParam in onResume. PrinterItemClickListener and PrinterHighlightTask are given this
 * fragment and read or write its package-private fields directly. The selection is kept in
 * selectedPrinterId and selectedPrinter here and mirrored into GlobalParam.
 */
package com.zenneria.zenneria.Acitivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zenneria.asia.zenneria.R;
import com.zenneria.database.DatabaseAccess;
import com.zenneria.database.DatabaseWriter;
import com.zenneria.model.Printer;
import com.zenneria.printsample.ReceiptPrinter;
import com.zenneria.printsample.StarIOSDKPOSPrinterRasterModeActivity;
import com.zenneria.zenneria.util.GlobalParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 打印机设置面板的fragment
 *
 */
public final class PrintSettingFragment extends Fragment implements
		View.OnClickListener {
	/**
	 * -1 is the "nothing selected" value tested by selectPrinter and onResume; it stays -1 when
	 * the database returned no printers.
	 */
	int selectedPrinterId = -1;
	/**
	 * Set to the first printer on creation and by item clicks and selectPrinter; it stays null
	 * while the list is empty, which the main-printer button checks.
	 */
	Printer selectedPrinter;
	private Context appContext;
	GlobalParam globalParam;
	private com.zenneria.database.DatabaseAccess printerStore;
	/**
	 * Raw list of Printer objects whose order matches the rows built in loadPrinterList, so a row
	 * position can index it directly.
	 */
	List printerList;

	private TextView printNameTv;
	private TextView printAddressTv;
	private TextView printStateTv;

	ListView printListView;
	/**
	 * One map per printer with the single key printer_name, consumed by the SimpleAdapter.
	 */
	ArrayList printerData;

	private ImageButton findPrinterBtn;
	private ImageButton testPrintBtn;
	private ImageButton printHostBtn;

	/**
	 * Written by PrinterHighlightTask from GlobalParam's target printer.
	 */
	Printer mainPrinter;
	int mainPrinterId;

	private String printerName;
	private String printerAddress;
	/**
	 * Holds the printer type string that selectPrinter shows in the state label.
	 */
	private String printerState = "";
	private DatabaseWriter printerDb;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_printset, container,
				false);
		appContext = getActivity().getApplicationContext();

		findPrinterBtn = (ImageButton) view.findViewById(R.id.set_findprintbtn);
		testPrintBtn = (ImageButton) view.findViewById(R.id.set_testprintbtn);
		printHostBtn = (ImageButton) view.findViewById(R.id.set_printhostbtn);

		printNameTv = (TextView) view.findViewById(R.id.set_printnameTv);
		printAddressTv = (TextView) view.findViewById(R.id.set_printaddressTv);
		printStateTv = (TextView) view.findViewById(R.id.set_printstateTv);

		printListView = (ListView) view.findViewById(R.id.printnamelist);

		// Used only by the main-printer button, to persist the new main printer id.
		printerDb = new DatabaseWriter(getActivity());

		printerStore = DatabaseAccess.getInstance(getActivity());
		printerList = printerStore.getPrinters();
		globalParam = (GlobalParam) getActivity().getApplicationContext();
		// The printers are stored in GlobalParam as its tables, so selectPrinter can look them up
		// by id through getPrinterById.
		globalParam.setPrinters(printerList);
		// With no printers, the list gets no adapter or click listener and the id stays -1, so the
		// later selectPrinter call from onResume does nothing.
		if (printerList.size() == 0) {
			Toast t = Toast.makeText(getActivity(), getString(R.string.toast_printset_reloadData),
					Toast.LENGTH_SHORT);
			t.setGravity(Gravity.CENTER, t.getXOffset() / 2, t.getYOffset() / 2);
			t.show();
		} else {

			loadPrinterList();

			// The first printer is selected by default and mirrored into GlobalParam before its
			// details are shown.
			selectedPrinter = (Printer) printerList.get(0);
			globalParam.setSelectedPrinter(selectedPrinter);

			selectedPrinterId = selectedPrinter.getPrinterId();
			selectPrinter(selectedPrinterId);
		}

		// Listeners are attached in both branches; each button handler checks for an empty list
		// itself.
		findPrinterBtn.setOnClickListener(this);
		testPrintBtn.setOnClickListener(this);
		printHostBtn.setOnClickListener(this);

		return view;
	}

	/**
	 * 加载打印机列表
	 */
	private void loadPrinterList() {
		// The row data is rebuilt on each call, so calling this again after the main printer
		// changes replaces the adapter and re-runs the highlight.
		printerData = new ArrayList();
		for (Object printer : printerList) {
			HashMap map = new HashMap();
			map.put("printer_name", ((Printer) printer).getPrinterName());
			printerData.add(map);
		}
		String orderTableList = new StringBuilder(String.valueOf(printerData
				.size())).toString();

		SimpleAdapter adapter = new SimpleAdapter(getActivity(), printerData,
				R.layout.listview_item_printname, new String[] { "printer_name" },
				new int[] { R.id.printnameitem });
		printListView.setAdapter(adapter);

		// Posted rather than run at once so that it runs after the ListView has laid out its rows;
		// before that, getChildAt finds no rows.
		printListView.post(new PrinterHighlightTask(this));

		printListView.setOnItemClickListener(new PrinterItemClickListener(this));
	}

	/**
	 * 显示所选打印机的信息
	 */
	public final void selectPrinter(int printerId) {
		// The id is stored even when it is -1, so a caller can clear the selection; only a real id
		// triggers a lookup.
		this.selectedPrinterId = printerId;
		if (selectedPrinterId != -1) {
			// Relies on getPrinterById finding this id among GlobalParam's printers, because the
			// result is dereferenced at once.
			selectedPrinter = globalParam.getPrinterById(selectedPrinterId);
			printerName = selectedPrinter.getPrinterName();

			// For example, printer "Bar" with id 2, while the settings' main id is 2, is shown as
			// "Bar (" plus the print_mainprint text plus ")"; any other printer shows its bare
			// name.
			if (selectedPrinterId == globalParam.getSettings().getMainPrinterId()) {
				printerName = printerName + " " + "(" + getString(R.string.print_mainprint)
						+ ")";
			}
			printNameTv.setText(printerName);
			printerState = selectedPrinter.getPrinterType();
			printerAddress = selectedPrinter.getPrinterIp();
			// A null port or type shows "...", which replaces the previous printer's text in the
			// label.
			if (printerAddress != null) {
				printAddressTv.setText(printerAddress);
			}else {
				printAddressTv.setText("...");
			}
			if (printerState != null) {
				printStateTv.setText(printerState);
			}else {
				printStateTv.setText("...");
			}
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Picks up the list currently held in GlobalParam, which may have been replaced while the
		// fragment was away, and shows the selected printer's port and type as saved there. When
		// printers came in while none was selected, the first is listed and selected as at creation.
		printerList = globalParam.getPrinters();
		if (selectedPrinterId == -1 && printerList.size() != 0) {
			loadPrinterList();
			selectedPrinterId = ((Printer) printerList.get(0)).getPrinterId();
			globalParam.setSelectedPrinter((Printer) printerList.get(0));
		}
		selectPrinter(selectedPrinterId);
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.set_findprintbtn:
			// Both printer buttons reset GlobalParam's idle counter to zero.
			globalParam.setIdleSeconds(0);
			// Uses the list last loaded in onCreateView or onResume to decide whether there is
			// anything to act on.
			if (printerList.size() == 0) {
				Toast t = Toast.makeText(getActivity(),
						getString(R.string.toast_printset_reloadData),
						Toast.LENGTH_SHORT);
				t.setGravity(Gravity.CENTER, t.getXOffset() / 2, t.getYOffset() / 2);
				t.show();
			}else {
				getActivity().startActivity(new Intent(getActivity(), StarIOSDKPOSPrinterRasterModeActivity.class));
			}
			break;
		case R.id.set_testprintbtn:
			globalParam.setIdleSeconds(0);
			if (printerList.size() == 0) {
				Toast t = Toast.makeText(getActivity(),
						getString(R.string.toast_printset_reloadData),
						Toast.LENGTH_SHORT);
				t.setGravity(Gravity.CENTER, t.getXOffset() / 2, t.getYOffset() / 2);
				t.show();
			}else {
				// A printer with no port name cannot be printed to; the toast asks the user to set
				// one, and the break skips the print.
				if (selectedPrinter.getPrinterIp() == null) {
					Toast t = Toast.makeText(getActivity(),
							getString(R.string.toast_pleaseSetPrint),
							Toast.LENGTH_SHORT);
					t.setGravity(Gravity.CENTER, t.getXOffset() / 2, t.getYOffset() / 2);
					t.show();
					break;
				}
				String printerSeries;
				// Only the state "Line" selects line mode; every other state, or none, prints in
				// raster mode.
				if ("Line".equals(selectedPrinter.getPrinterType())) {
					printerSeries = "Line";
				}else {
					printerSeries = "Raster";
				}
				String portName = selectedPrinter.getPrinterIp();
				String portSettings = "";
				if (portName.toUpperCase().startsWith("TCP:")) {
					portSettings = portSettings + "";
				}else if (portName.toUpperCase().startsWith("BT:")) {
					portSettings = portSettings + "";
				}
				// printSampleReceipt returns whether it succeeded, and false shows a fixed English
				// toast; the paper width passed is the printArea3inch string.
				boolean result = ReceiptPrinter.printSampleReceipt(appContext,
						selectedPrinter.getPrinterIp(), portSettings, printerSeries,
						getResources(), getString(R.string.printArea3inch));
				if (!result) {
					Toast.makeText(getActivity(), "Failed to connect to printer",
							Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.set_printhostbtn:
			// Does nothing until a printer is selected. Otherwise the new main id goes to
			// GlobalParam's settings, its target printer and the database. The list is then
			// rebuilt so the highlight moves, and selectPrinter adds the main-printer suffix to
			// the name.
			if(selectedPrinter!=null){
				globalParam.setSettingsMainPrinterId(selectedPrinter.getPrinterId());
				globalParam.setTargetPrinter(selectedPrinter.getPrinterId());
				printerDb.updateMainPrintId(selectedPrinter.getPrinterId());
				loadPrinterList();
				selectPrinter(selectedPrinter.getPrinterId());
			}
			break;
		}
	}

}
