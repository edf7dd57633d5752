/*
 * Runs the settings screen. onCreate binds the six menu buttons and the back button to one shared
 * SettingClickListener and opens the UI panel. Each show* method then swaps whatever fragment sits
 * in setting_right_layout. The dialog callbacks (checkIn, adjustCashLevel, recordCashMovement,
 * checkOut, uploadOrders) reach the current right-hand fragment and act only when it is of the
 * type they serve. The fragment in that container is the only state they share, so a result that
 * arrives after the user has switched panels is dropped without notice.
 */
package com.zenneria.zenneria.Acitivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageButton;

import com.zenneria.asia.zenneria.R;
import com.zenneria.zenneria.util.GlobalParam;

/**
 * Settings screen. A menu column on the left (UI, sync, manager, printer, about us, menu refresh)
 * swaps the fragment shown in setting_right_layout. SettingClickListener handles the menu, and the
 * manager and upload dialogs hand their results back through the setRightPanel* and refresh*
 * methods.
 */
public class SettingActivity extends FragmentActivity {

	/**
	 * The application object cast to GlobalParam, so the manifest's application class must be
	 * GlobalParam or a subclass, or onCreate fails with a ClassCastException.
	 */
	GlobalParam globalParam;

	// The six menu buttons. SettingClickListener sets the pressed drawable on the one tapped.
	ImageButton uiBtn, synchroBtn, managerBtn, printBtn, aboutUsBtn, renovatBtn;
	private ImageButton backBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		globalParam = (GlobalParam) getApplicationContext();

		uiBtn = (ImageButton) findViewById(R.id.uisetbtn);
		synchroBtn = (ImageButton) findViewById(R.id.synchrosetbtn);
		managerBtn = (ImageButton) findViewById(R.id.manager_btn);
		printBtn = (ImageButton) findViewById(R.id.printsetbtn);
		aboutUsBtn = (ImageButton) findViewById(R.id.aboutusbtn);
		renovatBtn = (ImageButton) findViewById(R.id.renovat_emenu_btn);
		backBtn = (ImageButton) findViewById(R.id.setactivity_back);

		// One listener receives every tap, menu and back alike, and is given this activity so it
		// can reach the show* methods and setMenuBackgrounds.
		SettingClickListener listener = new SettingClickListener(this, (byte) 0);
		uiBtn.setOnClickListener(listener);
		synchroBtn.setOnClickListener(listener);
		managerBtn.setOnClickListener(listener);
		printBtn.setOnClickListener(listener);
		aboutUsBtn.setOnClickListener(listener);
		renovatBtn.setOnClickListener(listener);
		backBtn.setOnClickListener(listener);

		// The screen opens on the UI settings, the first menu item, shown as pressed.
		uiBtn.setBackgroundResource(R.drawable.uisetbtn_pressed);
		showUiSettingFragment();
	}

	/**
	 * Gives all six menu buttons their normal drawable again.
	 */
	void setMenuBackgrounds() {
		// Resetting all six lets a caller then mark just the tapped button as pressed without
		// knowing which one was pressed before.
		uiBtn.setBackgroundResource(R.drawable.uisetbtn);
		synchroBtn.setBackgroundResource(R.drawable.synchrosetbtn);
		managerBtn.setBackgroundResource(R.drawable.manager_btn);
		printBtn.setBackgroundResource(R.drawable.printsetbtn);
		aboutUsBtn.setBackgroundResource(R.drawable.aboutusbtn);
		renovatBtn.setBackgroundResource(R.drawable.renovat_emenu_btn);
	}

	/** Puts the given fragment into the right-hand panel in place of the one shown. */
	private void showFragment(Fragment fragment) {
		// replace removes the panel that was there, so only one panel lives in the container.
		// commit only schedules the transaction, so a lookup made right after may still find the
		// previous fragment until the main looper runs it.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.setting_right_layout, fragment).commit();
	}

	/** The fragment now shown in the right-hand panel, or null. */
	private Fragment getRightPanelFragment() {
		// Null until the first committed transaction has run, which makes the instanceof checks
		// below false.
		return getSupportFragmentManager().findFragmentById(R.id.setting_right_layout);
	}

	/** UI settings (button uisetbtn). */
	void showUiSettingFragment() {
		showFragment(new UiSettingFragment());
	}

	/** Sync settings and data upload (button synchrosetbtn). */
	void showSyncSettingsFragment() {
		showFragment(new SyncSettingsFragment());
	}

	/** Cash flow, check-in/out and seats (button manager_btn). */
	void showManageFragment() {
		showFragment(new ManageFragment());
	}

	/** Printer settings (button printsetbtn). */
	void showPrintSettingFragment() {
		showFragment(new PrintSettingFragment());
	}

	/** App name and version (button aboutusbtn). */
	void showAboutUsFragment() {
		showFragment(new AboutUsFragment());
	}

	/** Password gate in front of the menu refresh (button renovat_emenu_btn). */
	void showRenovateMenuFragment() {
		showFragment(new RenovateMenuFragment());
	}

	/**
	 * Called by CheckInDialog with the staff id and name that matched: checks that person in on
	 * the manager panel.
	 */
	void checkIn(int userId, String userName) {
		// The check ties the result to the manager panel: with another panel or none shown, the
		// call does nothing.
		Fragment fragment = getRightPanelFragment();
		if (fragment instanceof ManageFragment)
			((ManageFragment) fragment).checkIn(userId, userName);
	}

	/**
	 * Called by CashLevelDialog; type is cashlevel, drawmoney, creditcard or tips.
	 */
	void adjustCashLevel(String type, double value) {
		Fragment fragment = getRightPanelFragment();
		if (fragment instanceof ManageFragment)
			((ManageFragment) fragment).adjustLevel(type, value);
	}

	/**
	 * Called by PayOrIncomeDialog; type is pay or income.
	 */
	void recordCashMovement(String type, double amount, String reason) {
		Fragment fragment = getRightPanelFragment();
		if (fragment instanceof ManageFragment)
			((ManageFragment) fragment).recordCashMovement(type, amount, reason);
	}

	/**
	 * Called by CheckoutDialog: checks the current person out on the manager panel.
	 */
	void checkOut() {
		Fragment fragment = getRightPanelFragment();
		if (fragment instanceof ManageFragment)
			((ManageFragment) fragment).checkOut();
	}

	/**
	 * Called by UploadDataDialog: starts the upload chain of the sync panel (orders, then details,
	 * then attendance).
	 */
	void uploadOrders() {
		// The same rule holds for the sync panel: the upload starts only while
		// SyncSettingsFragment is the fragment shown.
		Fragment fragment = getRightPanelFragment();
		if (fragment instanceof SyncSettingsFragment)
			((SyncSettingsFragment) fragment).uploadOrders();
	}
}
