/*
 * Colours the main printer's name in PrintSettingFragment's list once the rows are laid out. It
 * copies GlobalParam's target printer and its id into the fragment's main printer fields, then
 * recolours the row at the index of the first list entry with that id.
 */
package com.zenneria.zenneria.Acitivity;

import android.view.View;
import android.widget.TextView;

import com.zenneria.asia.zenneria.R;
import com.zenneria.model.Printer;

final class PrinterHighlightTask implements Runnable {
	PrinterHighlightTask(PrintSettingFragment paramPrintSettingFragment) {
		this.fragment = paramPrintSettingFragment;
	}

	public final void run() {
		// With no target printer set, no row changes and the fragment's main printer fields keep
		// their old values.
		if (this.fragment.globalParam.getTargetPrinter() != null) {
			this.fragment.mainPrinter = this.fragment.globalParam.getTargetPrinter();
			this.fragment.mainPrinterId = this.fragment.mainPrinter.getPrinterId();
			for (int i = 0; i < this.fragment.printerList.size(); i++) {
				if (((Printer) this.fragment.printerList.get(i)).getPrinterId() == PrinterHighlightTask.this.fragment.mainPrinterId) {
					// rows that are not laid out on screen have no child view
					View item = this.fragment.printListView.getChildAt(i);
					if (item != null) {
						((TextView) item.findViewById(R.id.printnameitem))
								.setTextColor(-65536);
					}
					break;
				}
			}
		}
	}

	final PrintSettingFragment fragment;
}
