/*
 * Edits the screen-protection and UI-mode settings. onCreateView reads the current values from
 * GlobalParam, fills the timeout field and highlights one button of each on/off pair. The on/off
 * buttons change only in-memory fields and their highlight. The save button writes the protection
 * state, the timeout when it is valid, and the UI mode (unless it is still -1) to both the
 * DatabaseWriter store and GlobalParam, then shows a success toast.
 */
package com.zenneria.zenneria.Acitivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.zenneria.asia.zenneria.R;
import com.zenneria.database.DatabaseAccess;
import com.zenneria.database.DatabaseWriter;
import com.zenneria.model.UiSettings;
import com.zenneria.zenneria.util.GlobalParam;

public final class UiSettingFragment extends Fragment implements View.OnClickListener {
    private ImageButton setUiModelButton;
    private ImageButton uiModeOnButton;
    private ImageButton uiModeOffButton;
    private ImageButton setPasswordButton;
    private EditText protectTimeEdit;
    private ImageButton protectOnButton;
    private ImageButton protectOffButton;
    private ImageButton conserveButton;
    private GlobalParam globalParam;
    private DatabaseWriter settingStore;
    private DatabaseAccess settingManager;
    private UiSettings setting;
    /**
     * 0 means protection is on and 1 means off. It starts from the stored clock value and changes
     * only through the protection buttons until it is saved.
     */
    private int protectState;
    /**
     * The last accepted timeout, set only on save when the entered value is at least 5.
     */
    private int protectTime;
    /**
     * Read once in onCreateView to pick the highlighted protection button; clicks do not update
     * it.
     */
    private boolean protectEnabled;
    /**
     * 0 for the on button and 1 for off. It is -1 from the constructor until onCreateView loads
     * the stored value, and save skips writing it while it is -1.
     */
    private int uiMode;

    public UiSettingFragment()
    {
        this.uiMode = -1;
    }

    // Builds the settings view and shows the stored protection and UI-mode states.
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout_ attributes are not applied; the
        // fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_uiset, null, false);

        // The application context must be the GlobalParam subclass, or this cast throws
        // ClassCastException.
        this.globalParam = ((GlobalParam)getActivity().getApplicationContext());
        this.settingStore = new DatabaseWriter(getActivity());
        this.settingManager = DatabaseAccess.getInstance(getActivity());
        this.setting = this.globalParam.getSettings();
        this.protectState = this.setting.getClock();
        this.uiMode = this.setting.getModelClock();
        // The protection buttons are highlighted from isProtectionOn, not from protectState. Save
        // keeps the two in step: protectState 0 turns protection on.
        this.protectEnabled = this.globalParam.isProtectionOn();
        this.setUiModelButton = ((ImageButton)view.findViewById(R.id.set_uimodel));
        this.uiModeOnButton = ((ImageButton)view.findViewById(R.id.uiomodel_onbtn));
        this.uiModeOffButton = ((ImageButton)view.findViewById(R.id.uiomodel_offbtn));
        this.setPasswordButton = ((ImageButton)view.findViewById(R.id.set_uipwd));
        this.protectTimeEdit = ((EditText)view.findViewById(R.id.protecttimeEt));
        // Appending "" turns the stored time into text for setText.
        this.protectTimeEdit.setText(this.setting.getTime()+"");
        this.protectOnButton = ((ImageButton)view.findViewById(R.id.protectui_onbtn));
        this.protectOffButton = ((ImageButton)view.findViewById(R.id.protectui_offbtn));
        this.conserveButton = ((ImageButton)view.findViewById(R.id.conservebtn));

        if (this.protectEnabled) {
            this.protectOnButton.setBackgroundResource(R.drawable.setonbtn_pressed);
            this.protectOffButton.setBackgroundResource(R.drawable.setoffbtn);
        } else {
            this.protectOffButton.setBackgroundResource(R.drawable.setoffbtn_pressed);
            this.protectOnButton.setBackgroundResource(R.drawable.setonbtn);
        }

        // Only uiMode 0 highlights the on button; 1, -1 or any other stored value highlights off.
        if (this.uiMode == 0) {
            this.uiModeOnButton.setBackgroundResource(R.drawable.setonbtn_pressed);
            this.uiModeOffButton.setBackgroundResource(R.drawable.setoffbtn);
        } else {
            this.uiModeOffButton.setBackgroundResource(R.drawable.setoffbtn_pressed);
            this.uiModeOnButton.setBackgroundResource(R.drawable.setonbtn);
        }

        this.setUiModelButton.setOnClickListener(this);
        this.uiModeOnButton.setOnClickListener(this);
        this.uiModeOffButton.setOnClickListener(this);
        this.setPasswordButton.setOnClickListener(this);
        this.protectOnButton.setOnClickListener(this);
        this.protectOffButton.setOnClickListener(this);
        this.conserveButton.setOnClickListener(this);
        return view;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onClick(View view) {
        // Every click, save or not, sets the idle seconds back to 0 before its action runs.
        this.globalParam.setIdleSeconds(0);
        Toast toast;
        switch (view.getId()) {
            case R.id.set_uimodel:
                // The model-setting screen opens only when the local database has tables; with
                // none, the reload-data toast is shown instead.
                if (this.settingManager.getTables().size() == 0)
                {
                    toast = Toast.makeText(getActivity(), getString(R.string.toast_printset_reloadData), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                    toast.show();
                } else {
                    startActivity(new Intent(getActivity(), InterfaceModelSetActivity.class));
                }
                break;
            case R.id.uiomodel_onbtn:
                // The mode and protection choices are only held in fields here; nothing is stored
                // until the save button is pressed.
                this.uiMode = 0;
                this.uiModeOnButton.setBackgroundResource(R.drawable.setonbtn_pressed);
                this.uiModeOffButton.setBackgroundResource(R.drawable.setoffbtn);
                break;
            case R.id.uiomodel_offbtn:
                this.uiMode = 1;
                this.uiModeOffButton.setBackgroundResource(R.drawable.setoffbtn_pressed);
                this.uiModeOnButton.setBackgroundResource(R.drawable.setonbtn);
                break;
            case R.id.set_uipwd:
                new SetUiPwdDialog(getActivity()).show();
                break;
            case R.id.protectui_onbtn:
                // 0 is on and 1 is off, matching how save maps protectState to setProtectionOn.
                this.protectState = 0;
                this.protectOnButton.setBackgroundResource(R.drawable.setonbtn_pressed);
                this.protectOffButton.setBackgroundResource(R.drawable.setoffbtn);
                break;
            case R.id.protectui_offbtn:
                this.protectState = 1;
                this.protectOffButton.setBackgroundResource(R.drawable.setoffbtn_pressed);
                this.protectOnButton.setBackgroundResource(R.drawable.setonbtn);
                break;
            case R.id.conservebtn:
                new UiSettings();
                UiSettings settingTemp = this.settingManager.getUiSettings();
                new StringBuilder("--")
                    .append(settingTemp.getClock()).append("--")
                    .append(settingTemp.getTime()).toString();

                // State 0 turns protection on, and the next view build reads it to pick which
                // protection button is highlighted.
                if (this.protectState == 0) {
                    this.globalParam.setProtectionOn(true);
                }
                else
                {
                    this.globalParam.setProtectionOn(false);
                }

                // The same state goes to the database and to GlobalParam, so the stored settings
                // and the in-memory settings stay equal.
                this.settingStore.updateClock(this.protectState);
                this.globalParam.setSettingsClock(this.protectState);

                // A blank timeout leaves the stored time unchanged. Values below 5, and text that
                // is no int (e.g. more digits than an int holds), are refused with a toast and not
                // saved: 3 is rejected, 5 is kept. Spaces around the number are ignored.
                String timeText = this.protectTimeEdit.getText().toString().trim();
                if(!timeText.equals("")){
                    int time = 0;
                    try {
                        time = Integer.parseInt(timeText);
                    } catch (NumberFormatException e) {
                        // time stays 0, so the value is refused below
                    }
                    if(time<5){
                        Toast timeToast = Toast.makeText(getActivity(), getString(R.string.toast_uisetFragment_updatetime),
                                Toast.LENGTH_LONG);
                        timeToast.setGravity(Gravity.CENTER, timeToast.getXOffset() / 2,
                                timeToast.getYOffset() / 2);
                        timeToast.show();
                    }else{
                        // An accepted timeout is written to GlobalParam and the database together;
                        // entering 30 stores 30 in both.
                        this.protectTime=time;
                        this.globalParam.setSettingsTime(protectTime);
                        this.settingStore.updateTime(protectTime);
                    }
                }
                // -1 means no mode was loaded or chosen, so the stored mode is left as it is.
                if(uiMode != -1){
                    this.settingStore.updateModelClock(uiMode);
                    this.globalParam.setSettingsModelClock(uiMode);
                }
                // The success toast is shown even when the timeout was refused, right after the
                // refusal toast, since the other settings were still saved.
                Toast savedToast = Toast.makeText(getActivity(), getString(R.string.toast_uisetFragment_savesuccessful), Toast.LENGTH_SHORT);
                savedToast.setGravity(Gravity.CENTER, savedToast.getXOffset() / 2,
                        savedToast.getYOffset() / 2);
                savedToast.show();
                break;
            default:
                break;
        }
    }
}
