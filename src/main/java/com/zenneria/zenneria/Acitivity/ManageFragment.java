/*
 * Drives the manager screen. Three tab buttons switch among a cash panel, an attendance panel and
 * a seats panel, and the other buttons open dialogs. Cash, credit-card and tips levels are copied
 * from the shared CashFlow, changed by adjustLevel and recordCashMovement, and each change is
 * written back to GlobalParam and the database. Attendance is a single open record: checkIn stores
 * it, and checkOut closes it in memory and in the database. When online and enabled, checkOut then
 * has uploadChecks send every held record through CheckUploadTask, which reads this fragment's
 * fields to delete the uploaded rows.
 */
package com.zenneria.zenneria.Acitivity;

import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenneria.asia.zenneria.R;
import com.zenneria.model.Attendance;
import com.zenneria.model.CashFlow;
import com.zenneria.model.CashMovement;
import com.zenneria.database.DatabaseAccess;
import com.zenneria.database.DatabaseWriter;
import com.zenneria.zenneria.util.GlobalParam;
import com.zenneria.util.ApiClient;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class ManageFragment extends Fragment implements View.OnClickListener {
	
	/**
	 * Shop name and sign-in password read from GlobalParam in onCreateView and sent as the user
	 * and pwd fields of every upload.
	 */
	private String userName;
	private String password;
	/**
	 * These four are package-private so CheckUploadTask can use them. All are set in onCreateView,
	 * so no upload can start before the view exists.
	 */
	GlobalParam globalParam;
	DatabaseAccess databaseAccess;
	DatabaseWriter databaseWriter;
	ApiClient apiClient;
	
	private ImageButton moneyFlowButton; 
	private ImageButton timeListButton; 
	private ImageButton userSetButton; 
	private ImageButton reserveSeatButton; 
	
	private ImageButton cashSetButton; 
	private ImageButton drawMoneyButton; 
	private ImageButton creditCardSetButton; 
	private ImageButton tipsSetButton; 
	private ImageButton payButton; 
	private ImageButton incomeButton; 
	
	private ImageButton checkButton; 
	private ImageButton checkInButton; 
	private ImageButton checkOutButton; 
	
	private ImageButton seatConfirmButton;
	private ImageButton seatCancelButton;
	
	private TextView cashLevelText;
	private TextView creditCardLevelText;
	private TextView tipsLevelText;
	
	private TextView checkStatusText;
	private TextView checkNameText;
	
	/**
	 * Shared CashFlow from GlobalParam. The three doubles below are working copies, and every
	 * change sets the matching level on this object and hands it back to GlobalParam.
	 */
	private CashFlow cashFlow;
	private double cashLevel;
	private double creditCardLevel;
	private double tipsLevel;
	
	private RelativeLayout checkLayout;
	private LinearLayout cashLayout;
	private RelativeLayout seatsLayout;
	
	/**
	 * The open attendance while isChecked is true. checkOut reads its uid and dateIn to find the
	 * row to close, then replaces it with an empty Attendance.
	 */
	private Attendance currentCheck;
	
	/**
	 * A single instance reused for every pay or income entry; each call overwrites its type, cash
	 * and reason before the insert.
	 */
	private CashMovement cashRecord = new CashMovement();
	
	/**
	 * Loaded once when the view is built. Both check buttons refuse to open their dialogs while
	 * this list is null or empty.
	 */
	private List staffList;
	
	/**
	 * True from check-in until check-out. It blocks a second check-in and blocks a check-out when
	 * nobody is checked in.
	 */
	private boolean isChecked = false;
	/**
	 * Attendance list sent by the latest uploadChecks. CheckUploadTask deletes exactly these
	 * records when the server reports success.
	 */
	List checkRecords;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// No root is passed, so the fragment framework attaches the returned view itself.
		View view = inflater.inflate(R.layout.fragment_manage, null, false);
		
		databaseAccess = DatabaseAccess.getInstance(getActivity());
		databaseWriter = new DatabaseWriter(getActivity());
		globalParam = (GlobalParam) getActivity().getApplicationContext();
		apiClient = ApiClient.getInstance(getActivity());	
		userName = globalParam.getShopName();
		password = globalParam.getLoginPassword();
		
		// Two separate queries: this result guards the check buttons, and the next one is handed
		// to GlobalParam.
		staffList = databaseAccess.getStaff();
		globalParam.setStaffList(databaseAccess.getStaff());	// staff数据库在这里
		
		// Attendance in GlobalParam is reloaded from the database each time the view is built, so
		// records that were not uploaded appear again.
		globalParam.setAttendances(databaseAccess.getAttendance());
		
		 //获取现金流信息
	    cashFlow = globalParam.getCashFlow();
	    // Working copies of the three levels. The text views below show them, and adjustLevel and
	    // recordCashMovement change them.
	    cashLevel = cashFlow.getCashLevel();
	    creditCardLevel = cashFlow.getCreditCardLevel();
	    tipsLevel = cashFlow.getTipsLevel();
		
		checkLayout = (RelativeLayout) view.findViewById(R.id.manager_checkLayout);
		cashLayout = (LinearLayout) view.findViewById(R.id.manager_cashLayout);
		seatsLayout = (RelativeLayout) view.findViewById(R.id.manager_seatsLayout);
		
		moneyFlowButton = (ImageButton) view.findViewById(R.id.moneyflowbtn);
		timeListButton = (ImageButton) view.findViewById(R.id.timelistbtn);
		userSetButton = (ImageButton) view.findViewById(R.id.usersetbtn);
		reserveSeatButton = (ImageButton) view.findViewById(R.id.reserveseatbtn);
		cashSetButton = (ImageButton) view.findViewById(R.id.cashsetbtn);
		drawMoneyButton = (ImageButton) view.findViewById(R.id.drawmoneybtn);
		creditCardSetButton = (ImageButton) view.findViewById(R.id.creditcardsetbtn);
		tipsSetButton = (ImageButton) view.findViewById(R.id.tipssetbtn);
		payButton = (ImageButton) view.findViewById(R.id.paybtn);
		incomeButton = (ImageButton) view.findViewById(R.id.incomebtn);
		
		seatConfirmButton = (ImageButton) view.findViewById(R.id.manager_seat_confirm);
		seatCancelButton = (ImageButton) view.findViewById(R.id.manager_seat_cancle);
		
		checkButton = (ImageButton) view.findViewById(R.id.checkbtn);
		checkInButton = (ImageButton) view.findViewById(R.id.checkinbtn);
		checkOutButton = (ImageButton) view.findViewById(R.id.checkoutbtn);
		
		cashLevelText = (TextView) view.findViewById(R.id.cashlevelTv);
		creditCardLevelText = (TextView) view.findViewById(R.id.creditcardlevelTv);
		tipsLevelText = (TextView) view.findViewById(R.id.tipslevelTv);
		
		checkStatusText = (TextView) view.findViewById(R.id.manager_checkstatus);
		checkNameText = (TextView) view.findViewById(R.id.manager_checksname);
		
		// 是否记录 管理者状态
		if(globalParam.getLastOpenAttendance() == null) {
			// With no open attendance, the status reads unchecked and currentCheck stays null
			// until checkIn.
			checkStatusText.setText(getActivity().getString(R.string.manage_unchecked));
			isChecked = false;
		}
		else {
			// Restores the open attendance so that check-out still works after the view is
			// rebuilt. The name shown comes from a staff lookup by uid.
			currentCheck = globalParam.getLastOpenAttendance();
			checkStatusText.setText(getActivity().getString(R.string.manage_ischecked));
			checkNameText.setText(globalParam.getStaffName(currentCheck.getUid()));
			isChecked = true;
		}
		
		// Shows up to three decimals with trailing zeros dropped, using the device locale's
		// symbols. For example, 12.5 shows as 12.5 and 3.14159 as 3.142, or 3,142 where the comma
		// is the decimal mark.
		DecimalFormat df2=new DecimalFormat("#.###");    
		String cashlevelstring = df2.format(cashLevel);   
		String creditcardlevelstring = df2.format(creditCardLevel);  
		String tipslevelstring = df2.format(tipsLevel);
		cashLevelText.setText(cashlevelstring);
		creditCardLevelText.setText(creditcardlevelstring);
		tipsLevelText.setText(tipslevelstring);
		
		// One listener handles every button, telling them apart by view id in onClick.
		moneyFlowButton.setOnClickListener(this);
		timeListButton.setOnClickListener(this);
		userSetButton.setOnClickListener(this);
		reserveSeatButton.setOnClickListener(this);
		cashSetButton.setOnClickListener(this);
		drawMoneyButton.setOnClickListener(this);
		creditCardSetButton.setOnClickListener(this);
		tipsSetButton.setOnClickListener(this);
		payButton.setOnClickListener(this);
		incomeButton.setOnClickListener(this);
		checkButton.setOnClickListener(this);
		checkInButton.setOnClickListener(this);
		checkOutButton.setOnClickListener(this);
		
		seatConfirmButton.setOnClickListener(this);
		seatCancelButton.setOnClickListener(this);
		
		return view;
	}
	
	public void checkIn(int userId, String userName) {
		// Seconds since the epoch, truncated; for example, 1700000000999 ms gives 1700000000.
		long nowDate = new Date(System.currentTimeMillis()).getTime()/1000;
		
		currentCheck = new Attendance();
		currentCheck.setUid(userId);
		currentCheck.setDateIn(nowDate);
		
		// The record is added in memory first, then inserted in the database. Its uid and dateIn
		// together identify it later, both for check-out and for deletion after upload.
		globalParam.addAttendance(currentCheck);
		
		databaseWriter.insertAttendance(currentCheck);
		
		checkStatusText.setText(getActivity().getString(R.string.manage_ischecked));
		checkNameText.setText(userName);
		isChecked = true;
	}
	
	public void checkOut() {
		long nowDate = new Date(System.currentTimeMillis()).getTime()/1000;
		
		// Uses currentCheck's uid and dateIn as the key in memory and in the database, so
		// currentCheck must still be the record opened by checkIn or restored in onCreateView.
		// onClick opens the check-out dialog only while isChecked is true.
		globalParam.updateAttendanceDateOut(currentCheck.getUid(), currentCheck.getDateIn(), 
				nowDate);
		
		databaseWriter.updateAttendanceDateOut(currentCheck.getUid(), 
				currentCheck.getDateIn(), nowDate);
		
		currentCheck = new Attendance();
		
		checkStatusText.setText(getActivity().getString(R.string.manage_unchecked));
		checkNameText.setText("......");
		isChecked = false;
		
		ConnectivityManager manager = (ConnectivityManager)getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE);
		// Uploads only when an active network reports available and the upload setting is 0 (on).
		// Otherwise the records stay stored.
		boolean isConnected = manager.getActiveNetworkInfo() != null? manager.getActiveNetworkInfo().isAvailable(): false;
		if(isConnected && globalParam.getSettings().getUploadClock()==0) uploadChecks();//如果网络畅通的话，则进行上传服务器操作//
	}
	
	/**
	 * 上传服务器
	 */
	private void uploadChecks() {
		// Builds the JSON array by hand from every attendance held in GlobalParam. Each record
		// becomes an object with uid, date_in and date_out, and no escaping is applied to any
		// value.
		String items = "";
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		checkRecords = globalParam.getAttendances();
		for (Attendance item: (List<Attendance>)checkRecords) {
			// Seconds are turned back into milliseconds. The 1000L keeps the product in long
			// arithmetic, and the pattern above formats it in the device's default time zone.
			String date_in = formatter.format(new Date(item.getDateIn()*1000L));
			String date_out = formatter.format(new Date(item.getDateOut()*1000L));
			items +=",{\"uid\":\""+item.getUid()+"\",\"date_in\":\""+date_in+"\",\"date_out\":\""+date_out+"\"}";
		}
		// Each object was prefixed with a comma, so the first comma is dropped: ",{A},{B}" becomes
		// "[{A},{B}]". At least one record is needed, because substring(1) on an empty string
		// throws.
		items = "["+items.substring(1)+"]";
		
		// Form fields for the request: the shop name, the password and the JSON array as text.
		List<NameValuePair> params = new ArrayList<NameValuePair>();	
		params.add(new BasicNameValuePair("user", userName));
		params.add(new BasicNameValuePair("pwd", password));	
		params.add(new BasicNameValuePair("data", items));
		
		// The request runs off the UI thread. The local records stay in the database until the
		// task's reply confirms success.
		new CheckUploadTask(ManageFragment.this, params).execute();
	}
	
	// 更新现金流
	public void adjustLevel(String type, double value){
		// The type keys match those onClick passes to CashLevelDialog. cashlevel, creditcard and
		// tips replace a level, drawmoney subtracts from the cash level, and any other key changes
		// nothing. Each branch rounds to three decimals by formatting and parsing back, then
		// updates the text, the shared CashFlow and the database.
		if(type.equals("cashlevel")){
			// The field keeps the unrounded value, while the text, CashFlow and database get the
			// rounded one.
			cashLevel = value;
			
			// US symbols force a dot as the decimal mark, and the pattern has no grouping, so
			// parseDouble can read the text back. For example, 10.12345 becomes "10.123" and then
			// 10.123.
			DecimalFormat df2=new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.US));   
			String cashlevelstring = df2.format(cashLevel);  
			
			cashLevelText.setText(cashlevelstring+"");
			
			cashFlow.setCashLevel(Double.parseDouble(cashlevelstring));
			globalParam.setCashFlow(cashFlow);
			
			databaseWriter.updateCashLevel(Double.parseDouble(cashlevelstring));
			
		}
		else if(type.equals("drawmoney")){
			// For example, cash of 50 with a value of 12.5 leaves 37.5, which is shown and saved
			// as 37.5.
			cashLevel = cashLevel-value;
			
			DecimalFormat df2=new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.US));   
			String cashlevelstring = df2.format(cashLevel);  
			cashLevelText.setText(cashlevelstring);
			
			cashFlow.setCashLevel(Double.parseDouble(cashlevelstring));
			globalParam.setCashFlow(cashFlow);
			
			databaseWriter.updateCashLevel(Double.parseDouble(cashlevelstring));
		}
		else if(type.equals("creditcard")){
			creditCardLevel = value;
			
			DecimalFormat df2=new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.US));   
			String cashlevelstring = df2.format(creditCardLevel);  
			
			creditCardLevelText.setText(cashlevelstring);
			
			cashFlow.setCreditCardLevel(Double.parseDouble(cashlevelstring));
			globalParam.setCashFlow(cashFlow);
			
			databaseWriter.updateCreditCardLevel(Double.parseDouble(cashlevelstring));
			
		}
		else if(type.equals("tips")){
			tipsLevel = value;
			
			DecimalFormat df2=new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.US));   
			String cashlevelstring = df2.format(tipsLevel);  
			
			tipsLevelText.setText(cashlevelstring);
			
			cashFlow.setTipsLevel(Double.parseDouble(cashlevelstring));
			globalParam.setCashFlow(cashFlow);
			
			databaseWriter.updateTipsLevel(Double.parseDouble(cashlevelstring));
		}
	}
	
	//=================记录现金变动===========================================================
	public void recordCashMovement(String type, double price, String reason){
		
		// pay subtracts the price from the cash level and income adds it, and both first save the
		// movement record. Unlike in adjustLevel, the level is stored without rounding. Any other
		// type only refreshes the text.
		if(type.equals("pay")){
			cashRecord.setType("\u05a7\ufffd\ufffd");
			cashRecord.setCash(price);
			cashRecord.setReason(reason);
			
			databaseWriter.insertSpecialPayment(cashRecord);
			
			cashLevel = cashLevel - price;
			
			// 写入现金流
			cashFlow.setCashLevel(cashLevel);
			globalParam.setCashFlow(cashFlow);
			
			databaseWriter.updateCashLevel(cashLevel);
		}
		else if(type.equals("income")){
			cashRecord.setType("\ufffd\ufffd\ufffd\ufffd");
			cashRecord.setCash(price);
			cashRecord.setReason(reason);
			
			databaseWriter.insertSpecialPayment(cashRecord);
			
			cashLevel = cashLevel + price;
			
			// 写入现金流
			cashFlow.setCashLevel(cashLevel);
			globalParam.setCashFlow(cashFlow);
			
			databaseWriter.updateCashLevel(cashLevel);
		}
		
		// Shown with Double.toString rather than the three-decimal format, so 37.5 shows as "37.5"
		// and 100 shows as "100.0".
		cashLevelText.setText(cashLevel+"");
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		Toast toast;
		// The first three cases are tabs. Each sets its own button to the pressed drawable, resets
		// the other two and shows only its own panel.
		switch(v.getId()){
		case R.id.moneyflowbtn:
			moneyFlowButton.setBackgroundResource(R.drawable.moneyflowbtn_pressed);
			checkButton.setBackgroundResource(R.drawable.checkinoroutbtn);
			reserveSeatButton.setBackgroundResource(R.drawable.reserveseatbtn);
			
			cashLayout.setVisibility(View.VISIBLE);
			checkLayout.setVisibility(View.GONE);
			seatsLayout.setVisibility(View.GONE);
			break;
		case R.id.checkbtn:
			moneyFlowButton.setBackgroundResource(R.drawable.moneyflowbtn);
			checkButton.setBackgroundResource(R.drawable.checkinoroutbtn_pressed);
			reserveSeatButton.setBackgroundResource(R.drawable.reserveseatbtn);
			
			checkLayout.setVisibility(View.VISIBLE);
			cashLayout.setVisibility(View.GONE);
			seatsLayout.setVisibility(View.GONE);
			break;
		case R.id.reserveseatbtn:
			moneyFlowButton.setBackgroundResource(R.drawable.moneyflowbtn);
			checkButton.setBackgroundResource(R.drawable.checkinoroutbtn);
			reserveSeatButton.setBackgroundResource(R.drawable.reserveseatbtn_pressed);
			
			checkLayout.setVisibility(View.GONE);
			cashLayout.setVisibility(View.GONE);
			seatsLayout.setVisibility(View.VISIBLE);
			break;
		// These open CashLevelDialog with the same type keys that adjustLevel handles.
		case R.id.cashsetbtn:
			new CashLevelDialog(getActivity(),"cashlevel").show();
			break;
		case R.id.drawmoneybtn:
			new CashLevelDialog(getActivity(),"drawmoney").show();
			break;
		case R.id.creditcardsetbtn:
			new CashLevelDialog(getActivity(),"creditcard").show();
			break;
		case R.id.tipssetbtn:
			new CashLevelDialog(getActivity(),"tips").show();
			break;
		// Checks run in order: staff must be loaded, and then nobody may already be checked in.
		case R.id.checkinbtn:
			if(staffList==null||staffList.size()==0){
				// Duration 0 is Toast.LENGTH_SHORT. The toast is centred, with half of its default
				// offsets.
				toast=Toast.makeText(getActivity(), getString(R.string.toast_printset_reloadData), 0);
				toast.setGravity(Gravity.CENTER, toast.getXOffset()/2, toast.getYOffset()/2);
				toast.show();
			} else {
				if (isChecked) {
					toast=Toast.makeText(getActivity(), getString(R.string.toast_checkin_notcheckagain), 0);
					toast.setGravity(Gravity.CENTER, toast.getXOffset()/2, toast.getYOffset()/2);
					toast.show();
				} else {
					new CheckInDialog(getActivity()).show();
				}
			}
			break;
		// Mirrors check-in: staff must be loaded, and someone must currently be checked in.
		case R.id.checkoutbtn:
			if(staffList==null||staffList.size()==0){
				toast=Toast.makeText(getActivity(), getString(R.string.toast_printset_reloadData), 0);
				toast.setGravity(Gravity.CENTER, toast.getXOffset()/2, toast.getYOffset()/2);
				toast.show();
			} else {
				if (!isChecked) {
					toast=Toast.makeText(getActivity(), getString(R.string.toast_checkout_error), 0);
					toast.setGravity(Gravity.CENTER, toast.getXOffset()/2, toast.getYOffset()/2);
					toast.show();
				} else {
					new CheckoutDialog(getActivity()).show();
				}
			}
			
			break;
		// Pay and income share one dialog, told apart by the type key.
		case R.id.paybtn:
			new PayOrIncomeDialog(getActivity(),"pay").show();
			break;
		case R.id.incomebtn:
			new PayOrIncomeDialog(getActivity(),"income").show();
			break;
		case R.id.manager_seat_confirm:
			break;
		case R.id.manager_seat_cancle:
			break;
		}
	}

}
