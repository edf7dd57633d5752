/*
 * Turns a tap on a row of PrintSettingFragment's printer list into a selection. The row position
 * indexes the fragment's printerList, whose order matches the adapter rows. The chosen printer
 * becomes the fragment's selection, is stored in GlobalParam, and is shown through selectPrinter.
 */
package com.zenneria.zenneria.Acitivity;

import android.view.View;
import android.widget.AdapterView;

import com.zenneria.model.Printer;

final class PrinterItemClickListener implements AdapterView.OnItemClickListener {
	PrinterItemClickListener(PrintSettingFragment paramPrintSettingFragment) {
		this.fragment = paramPrintSettingFragment;
	}

	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		this.fragment.selectedPrinter = ((Printer) this.fragment.printerList.get(position));
		this.fragment.selectedPrinterId = PrinterItemClickListener.this.fragment.selectedPrinter
				.getPrinterId();
		this.fragment.globalParam.setSelectedPrinter(PrinterItemClickListener.this.fragment.selectedPrinter);
		this.fragment.selectedPrinterId = this.fragment.selectedPrinter.getPrinterId();
		this.fragment.globalParam.setSelectedPrinter(PrinterItemClickListener.this.fragment.selectedPrinter);
		// Called last so that the labels are redrawn only after GlobalParam holds the new
		// selection.
		this.fragment.selectPrinter(this.fragment.selectedPrinterId);
	}

	final PrintSettingFragment fragment;
}
