/*
 * Handles SettingActivity's menu buttons, and each tap first resets GlobalParam's idle counter. A
 * menu button then calls setMenuBackgrounds, gets its own pressed drawable and shows its fragment,
 * while the back button finishes the activity. It reads the activity's button and globalParam
 * fields directly.
 */
package com.zenneria.zenneria.Acitivity;

import android.view.View;

import com.zenneria.asia.zenneria.R;

final class SettingClickListener implements View.OnClickListener {
	private SettingClickListener(SettingActivity paramSettingActivity) {
		this.activity = paramSettingActivity;
	}

	/**
	 * The byte argument is ignored; this constructor only forwards to the private one.
	 */
	SettingClickListener(SettingActivity paramSettingActivity, byte b) {
		this(paramSettingActivity);
	}

	public void onClick(View view) {
		this.activity.globalParam.setIdleSeconds(0);
		switch (view.getId()) {
		case R.id.uisetbtn:
			// setMenuBackgrounds runs before the pressed drawable is set, so the tapped button
			// keeps its pressed image whatever that call assigns.
			this.activity.setMenuBackgrounds();
			this.activity.uiBtn
					.setBackgroundResource(R.drawable.uisetbtn_pressed);
			this.activity.showUiSettingFragment();
			break;
		case R.id.synchrosetbtn:
			this.activity.setMenuBackgrounds();
			this.activity.synchroBtn
					.setBackgroundResource(R.drawable.synchrosetbtn_pressed);
			this.activity
					.showSyncSettingsFragment();
			break;
		case R.id.manager_btn:
			this.activity.setMenuBackgrounds();
			this.activity.managerBtn
					.setBackgroundResource(R.drawable.manager_btn_pressed);
			this.activity.showManageFragment();
			break;
		case R.id.printsetbtn:
			this.activity.setMenuBackgrounds();
			this.activity.printBtn
					.setBackgroundResource(R.drawable.printsetbtn_pressed);
			this.activity.showPrintSettingFragment();
			break;
		case R.id.aboutusbtn:
			this.activity.setMenuBackgrounds();
			this.activity.aboutUsBtn
					.setBackgroundResource(R.drawable.aboutusbtn_pressed);
			this.activity.showAboutUsFragment();
			break;
		case R.id.renovat_emenu_btn:
			this.activity.setMenuBackgrounds();
			this.activity.renovatBtn
					.setBackgroundResource(R.drawable.renovat_emenu_btn_pressed);
			this.activity.showRenovateMenuFragment();
			break;
		// This is the last case, so it needs no break; any other id gets only the idle reset.
		case R.id.setactivity_back:
			this.activity.finish();
		}
	}

	final SettingActivity activity;
}
