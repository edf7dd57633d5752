/*
 * Dialog that lets the user move to another table. onCreate filters the given TableInfo list into
 * parallel name and table lists and shows the names in a spinner, and TableSpinnerListener copies
 * the chosen id and name into this dialog's fields. Confirm passes those to the hosting
 * OrderFragmentActivity's switchTable, then falls through to close; cancel only closes.
 */
package com.zenneria.zenneria.Acitivity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.zenneria.asia.zenneria.R;
import com.zenneria.model.TableInfo;

import java.util.ArrayList;
import java.util.List;

public final class ChangeTableDialog extends Dialog implements View.OnClickListener {
	private Spinner tableSpinner;
	/**
	 * Written by TableSpinnerListener; stays 0, with a null name, if the spinner never reports a
	 * selection, such as when every table has status 2.
	 */
	int selectedTableId;
	String selectedTableName;
	private ImageButton makeSureButton, cancelButton;
	ArrayAdapter tableAdapter;
	List tables;
	List selectableTables = new ArrayList();
	List tableNames = new ArrayList();
	Context context;

	public ChangeTableDialog(Context context, List tables) {
		super(context, R.style.MyDialog);
		this.context = context;
		this.tables = tables;
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.makesurechangetablebtn:
				((OrderFragmentActivity) context).switchTable(this.selectedTableId, this.selectedTableName);
			case R.id.canclechangetablebtn:
				dismiss();
				break;
			default:
				break;
		}
		dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_changetable);
		tableSpinner = (Spinner) findViewById(R.id.table_spinner);
		// Tables with status 2 are not offered as targets
		for (TableInfo table : (List<TableInfo>) tables) {
			// selectableTables stays index-aligned with tableNames and with the spinner positions.
			if (table.getStatus() != 2) {
				tableNames.add(table.getTableName());
				selectableTables.add(table);
			}
		}
		tableAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, tableNames);
		tableAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		tableSpinner.setAdapter(tableAdapter);

		tableSpinner.setOnItemSelectedListener(new TableSpinnerListener(this));
		makeSureButton = (ImageButton) findViewById(R.id.makesurechangetablebtn);
		cancelButton = (ImageButton) findViewById(R.id.canclechangetablebtn);
		makeSureButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}
}
