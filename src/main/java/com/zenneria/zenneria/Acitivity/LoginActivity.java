package com.zenneria.zenneria.Acitivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenneria.asia.zenneria.R;
import com.zenneria.database.DatabaseAccess;
import com.zenneria.database.DatabaseWriter;
import com.zenneria.model.Admin;
import com.zenneria.zenneria.util.Crypto;
import com.zenneria.zenneria.util.GlobalParam;
import com.zenneria.util.ApiClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Activity to issue Login prompt to the user.
 */
public class LoginActivity extends Activity implements View.OnClickListener{
	
	
	// Input EditText elements
	private EditText idInput;
	private EditText passwordInput;	
	
	// Login elements.
	private ImageButton confirmButton;
	private ImageButton cancelButton;
	
	// ProgressBar for LOGIN process action.
	private ProgressBar progressBar;	
	RelativeLayout progressLayout;
	
	private GlobalParam globalParam;
	
	private DatabaseWriter userDao;
	private DatabaseAccess dataStore;
	
	// User credentials
	String userId;
	String password, userName, encodedPassword;
	
	private Admin userInfo = new Admin();
	ApiClient deviceUtil;
	
	/**
	 * Overrides default onCreate.
	 * Initializes the userID and password elements.
	 * Initializes persistence services.
	 * Initializes the device service.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		// Get the global parameters
		globalParam = (GlobalParam) getApplicationContext();
		// Database writer.
		userDao = new DatabaseWriter(this);		
		//get data from local database
		dataStore=DatabaseAccess.getInstance(this);
		String log = dataStore.getUiSettings().getModelClock() + "";

		// Initializes all the UI elements including the buttons.
		idInput = (EditText) findViewById(R.id.d_login_id);
		passwordInput = (EditText) findViewById(R.id.d_login_password);
		confirmButton = (ImageButton) findViewById(R.id.d_login_confirm);
		cancelButton = (ImageButton) findViewById(R.id.d_login_cancle);
		progressBar=(ProgressBar) findViewById(R.id.login_progressBar);
		progressLayout = (RelativeLayout)findViewById(R.id.loginprogressBar_layout);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		progressLayout.setOnClickListener(this);	
		
		// Keep the soft keyboard hidden and resize the window when it shows.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		 // Initializes the device service.
		deviceUtil = ApiClient.getInstance(this);
	}
	
	/**
	 * Checks network connectivity state through ConnectivityManager.
	 * @return, TRUE if there is network connectivity, and FALSE otherwise.
	 */
	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    // getActiveNetworkInfo returns null when there is no active network, which counts as
	    // unavailable.
	    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
	    return activeNetwork != null ? activeNetwork.isAvailable() : false;
	}
	
	/**
	 * Authenticates the user against the server; on success stores the account
	 * and opens MainActivity, otherwise shows an error toast.
	 */
	public final void login(String user, String pwd){
		if (isNetworkAvailable()){
		String url = System.getProperty("zenneria.auth.url", "https://api.menuapp.example/get_auth.php");
		
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("user",user));
		nameValuePairs.add(new BasicNameValuePair("pwd",pwd));

		try {
		// Sends user and pwd as a UTF-8 url-encoded form.
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
		HttpClient httpclient = new DefaultHttpClient();
		HttpResponse response = httpclient.execute(httppost);
		String status = isNetworkAvailable()+"";
		// Any non-200 status shows the same message as wrong credentials.
		if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
			String str = EntityUtils.toString(response.getEntity());
							
			JSONObject json = new JSONObject(str);	
			// User_id is read before Status is checked, so even a rejection response must carry it
			// as an integer. Otherwise getInt throws JSONException, which lands in the catch
			// below.
			String id = json.getInt("User_id")+"";																				
			
			// The login is rejected only when Status, Dev and Ord are all 0. Any non-zero value
			// among them counts as success.
			if(json.getInt("Status")==0 && json.getInt("Dev")==0 && json.getInt("Ord")==0){						
				// login() runs in LoginTask, off the UI thread: the refusal shows on the UI thread.
				runOnUiThread(new Runnable() { public void run() {
				progressLayout.setVisibility(View.GONE);
				Toast toast = Toast.makeText(LoginActivity.this, getString(R.string.toast_logindialog_idorpassword_error), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
				toast.show();
				}});
			} 				
			else{
				globalParam.setOrderNum(json.getInt("User_id"));
				
				userInfo.setUserId(json.getInt("User_id"));
				userInfo.setDev(json.getInt("Dev"));
				userInfo.setOrd(json.getInt("Ord"));
				// "email" is read as an integer and also becomes the shop id below.
				userInfo.setEmail(json.getInt("email"));		
				String log = "User_id:"+userInfo.getUserId()+",Dev:"+userInfo.getDev()+",Ord:"+userInfo.getOrd()+",email:"+userInfo.getEmail();									
				// The account row is inserted only on this user's first login. Later responses do
				// not update the stored Dev, Ord or email.
				if (!dataStore.isUserPresent(userInfo.getUserId())){//by unique id to see the user has login before or not.
					userDao.insertAdmin(userInfo);
				} 						
				
				globalParam.setShopName(user);							
				globalParam.setShopId(json.getInt("email"));
				String mail = user;
				globalParam.setLoginPassword(password);
				Intent loginIntent = new Intent(LoginActivity.this, MainActivity.class);
				startActivity(loginIntent);
				// Finishing here keeps Back from returning to the login screen.
				finish();
			}
		}
		else {
			
			runOnUiThread(new Runnable() { public void run() {
			progressLayout.setVisibility(View.GONE);
			Toast toast = Toast.makeText(LoginActivity.this, getString(R.string.toast_logindialog_idorpassword_error), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
			toast.show();
			}});
		}
		} catch (Exception e) {
			e.printStackTrace();			
		}
		
		}else{
			runOnUiThread(new Runnable() { public void run() {
			progressLayout.setVisibility(View.GONE);
			Toast toast = Toast.makeText(LoginActivity.this, getString(R.string.toast_logindialog_nointernet), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
			toast.show();
			}});
		}
		
		
	}
	
	/**
	 * Override
	 * Checks the specified text field and notifies if needed using Toast dialog.
	 * Invokes the LoginTask method for logging into server.
	 * @param	V	View
	 */
	@Override
	public void onClick(View v){
		switch(v.getId()){
		case R.id.d_login_confirm:
			// Whitespace-only input counts as empty. Both fields are checked because | does not
			// short-circuit.
			if (idInput.getText().toString().trim().equals("")|passwordInput.getText().toString().trim().equals("")) {
				Toast toast = Toast.makeText(this, getString(R.string.dialog_login_prompt), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
				toast.show();
			} else {
				boolean isNetworkAvailable = isNetworkAvailable();
				//Make sure we have an internet connection
				if (isNetworkAvailable){
					progressLayout.setVisibility(View.VISIBLE);
					userId = idInput.getText().toString();
					password = passwordInput.getText().toString();
					String a = "id:"+userId+"----password:"+password;
					
					Crypto x = new Crypto();
					try {
						encodedPassword = Crypto.encode(x.encrypt(userId));
						new LoginTask(this).execute();
						// Runs 5 s after the task starts, whether or not the login has finished.
						new Handler().postDelayed(new LoginErrorRunnable(this), 5000);
					} catch (Exception e) {						
						progressLayout.setVisibility(View.GONE);
						e.printStackTrace();
						Toast toast = Toast.makeText(this, getString(R.string.toast_logindialog_interneterror), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
						toast.show();
					}		
				} else {
					Toast toast = Toast.makeText(this, getString(R.string.toast_logindialog_nointernet), Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
					toast.show();
				}				
			}
			break;
		case R.id.d_login_cancle:
			finish();			
			break;
		}
	}
	

	/**
	 * Overrides default onKeyDown.
	 * The first back press shows a hint; a second one within two seconds exits the app.
	 * @param	keyCode	Key details
	 * @param	event	
	 * @return, always FALSE.
	 */
    boolean exitPending = false;
	@Override
	public boolean onKeyDown(int keyCode , KeyEvent event)
	{
	    if (keyCode == KeyEvent.KEYCODE_BACK)
	    {  
	    	
	    	// A second Back while exitPending is set finishes MainActivity, if it exists, then
	    	// this activity, and then ends the process.
	    	if(exitPending){
	    		if(null != MainActivity.getInstance()){
	    			MainActivity.getInstance().finish();	    			
	    		}
	    		finish();
	    		onDestroy();
	    		System.exit(0);
	    	}
	    	else{
	    		exitPending = true;
		    	Toast.makeText(this, getString(R.string.toast_doubleback_close), Toast.LENGTH_SHORT).show();
				// The two-second window depends on this runnable, posted together with setting the
				// flag.
				new Handler().postDelayed(new LoginRetryRunnable(this), 2000);
	    	}
	    }
	
	    return false;
	}
	
	/**
	 * Override
	 * Listens ACTION_DOWN event and closes the keyboard
	 * @param	event	MotionEvent
	 * @return, the result of the default handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = 
		(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Only receives touches that no child view consumed, so taps outside the inputs hide the
		// keyboard.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onTouchEvent(event);
	}
}
