/*
 * Lets the user edit the port name and command type of the printer held as selected in
 * GlobalParam. onCreate fills the name label, the port field and the Raster/Line radio group from
 * that Printer, and onClick either closes without saving or writes the edits before closing. Save
 * goes to the database through DatabaseWriter and to GlobalParam's list, both keyed by the printer
 * id, so the stored row and the in-memory entry match only because Save updates both.
 */
package com.zenneria.printsample;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenneria.asia.zenneria.R;
import com.zenneria.database.DatabaseWriter;
import com.zenneria.model.Printer;
import com.zenneria.zenneria.util.GlobalParam;

/**
 * Printer port setup: the port name (such as "TCP:192.0.2.10", "BT:00:11:22:33:44:55" or "USB:")
 * and the command type (Raster or Line) of the printer selected on the print settings panel.
 * Save stores both in the database and in GlobalParam's printer list, then closes the screen.
 */
public class StarIOSDKPOSPrinterRasterModeActivity extends Activity implements View.OnClickListener {

	/**
	 * The application object, reached by casting getApplicationContext, so it is one instance
	 * shared by every screen of the process.
	 */
	private GlobalParam globalParam;
	private Printer printer;
	private EditText portNameEt;
	private RadioGroup typeRg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_printer_search);
		globalParam = (GlobalParam) getApplicationContext();
		// PrintSettingFragment opens this screen only when a printer is selected.
		printer = globalParam.getSelectedPrinter();

		TextView nameTv = (TextView) findViewById(R.id.printer_search_name);
		portNameEt = (EditText) findViewById(R.id.printer_portname_et);
		typeRg = (RadioGroup) findViewById(R.id.printer_type_rg);
		ImageButton saveBtn = (ImageButton) findViewById(R.id.printer_save_btn);
		ImageButton backBtn = (ImageButton) findViewById(R.id.printer_back_btn);

		nameTv.setText(printer.getPrinterName());
		// A null address leaves the field empty rather than showing the text null.
		if (printer.getPrinterIp() != null) {
			portNameEt.setText(printer.getPrinterIp());
		}
		// Any type other than exactly "Line", null included, checks Raster, so Raster is the
		// default.
		if ("Line".equals(printer.getPrinterType())) {
			typeRg.check(R.id.printer_line_rb);
		} else {
			typeRg.check(R.id.printer_raster_rb);
		}

		saveBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.printer_save_btn:
			// Trimmed, so surrounding spaces are never stored; an empty field is saved as an empty
			// port name.
			String portName = portNameEt.getText().toString().trim();
			String type;
			// When no button is checked the id is not printer_line_rb, so Raster is saved.
			if (typeRg.getCheckedRadioButtonId() == R.id.printer_line_rb) {
				type = "Line";
			} else {
				type = "Raster";
			}
			new DatabaseWriter(this).updatePrinter(printer.getPrinterId(), portName, type);
			// updatePrinter keeps the name and sets the address; the type is set on the same object.
			globalParam.updatePrinter(printer.getPrinterId(), printer.getPrinterName(), portName);
			printer.setPrinterType(type);
			// The screen closes only after both the database and GlobalParam have been written.
			finish();
			break;
		case R.id.printer_back_btn:
			finish();
			break;
		}
	}
}
