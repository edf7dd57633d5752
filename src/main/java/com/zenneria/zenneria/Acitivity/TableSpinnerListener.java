/*
 * Copies the spinner's chosen table id and name into ChangeTableDialog's fields, indexing
 * selectableTables and tableNames by the same position; clearing the selection changes nothing, so
 * the previous choice stays.
 */
package com.zenneria.zenneria.Acitivity;

import android.view.View;
import android.widget.AdapterView;

import com.zenneria.model.TableInfo;

final class TableSpinnerListener implements AdapterView.OnItemSelectedListener {

	final ChangeTableDialog dialog;

	TableSpinnerListener(ChangeTableDialog changetabledialog) {
		super();
		dialog = changetabledialog;
	}

	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		dialog.selectedTableId = ((TableInfo) dialog.selectableTables.get(position)).getTableId();
		dialog.selectedTableName = (String) dialog.tableNames.get(position);
	}

	public void onNothingSelected(AdapterView adapterview) {
	}
}
