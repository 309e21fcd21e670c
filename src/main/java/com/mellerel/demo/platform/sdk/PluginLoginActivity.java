/*
 * Shows a translucent, full-screen login dialog built in code, posts the typed account and
 * password to a configured login URL and returns the outcome to the calling activity. onCreate
 * reads username, password and is_qa from the launching Intent and hands them to createUI.
 * createUI sizes every view from one layout width and wires the button to loginClick. loginClick
 * checks both fields, shows a loading indicator and sends a POST; its listener either sets a
 * result Intent and finishes, or dismisses the indicator and toasts the server message. The back
 * key sets result code 11 instead.
 */
package com.mellerel.demo.platform.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerel.demo.platform.sdk.utils.LoadingUtil;
import com.elvano.bcore.base.BCoreHttp;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.module.config.ConfigHandler;
import com.elvano.h5sdklib.utils.OtherUtils;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lua.webURL.utils.ToastUtils;
import org.json.JSONObject;

public class PluginLoginActivity extends Activity {
	
	private static final String sLogTag = PluginLoginActivity.class.getName();
	
	/**
	 * Width that every size in this class is scaled from, as a share of 600; it is set at the
	 * start of createUI before any view factory runs, because each factory reads it.
	 */
	private int mLayoutWidth;
	
	private Button mLoginView;
	
	/**
	 * The two inputs are kept as fields so loginClick, the response listener and onKeyDown can
	 * read their current text.
	 */
	private EditText mAccountView; 
	
	private EditText mPasswordView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so the translucent, title-less style applies when
		// the window is created.
		setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView; requesting a window feature after
		// content has been added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// swallow touches on the translucent background
		getWindow().getDecorView().setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		final boolean is_qa = getIntent().getBooleanExtra("is_qa", false);
		String name = getIntent().getStringExtra("username");
		String password = getIntent().getStringExtra("password");
		// A missing username also clears the password, so a password extra is prefilled only when
		// a username came with it.
		if(name == null){
			name = "";
			password = "";
		}
		if(password == null){
			password = "";
		}
		setContentView(createUI(name, password, is_qa));
	}
	/**
	 * Builds a centered root holding a vertical dialog of title, account field, password field and
	 * login button; is_qa is captured by the click listener rather than stored in a field.
	 */
	public LinearLayout createUI(final String username, final String password, final boolean is_qa){
        mLayoutWidth = OtherUtils.getLayoutWidth(this);

        LinearLayout llRootView = new LinearLayout(this);
        llRootView.setGravity(Gravity.CENTER);

        LinearLayout llDlg = new LinearLayout(this);
        llDlg.setOrientation(LinearLayout.VERTICAL);

        llDlg.setBackgroundDrawable(OtherUtils.getDrawable(this, 0xf2eeeeee));
        llDlg.setGravity(Gravity.CENTER);
        // Scaling example: with a layout width of 1080 px the padding is 1080*30/600 = 54 px;
        // integer division truncates, so a width of 1010 gives 50.
        int padding = mLayoutWidth * 30 / 600;
        llDlg.setPadding(padding,padding,padding,padding);

        TextView title = getTitleView(this);
        mAccountView = getEditText(this, username, "user name");
        mPasswordView = getEditText(this, password, "password");
        mPasswordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mLoginView = getLoginView(this);
        mLoginView.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View view){
        		loginClick(view, is_qa);
        	}
        });

        llDlg.addView(title);
        llDlg.addView(mAccountView);
        llDlg.addView(mPasswordView);
        llDlg.addView(mLoginView);

        llRootView.addView(llDlg);
        return llRootView;
    }
	 private TextView getTitleView(Context context) {
	        // The title spans 500/600 of the layout width with text at 40/600 of it, e.g. 900 px
	        // wide and 72 px text at a width of 1080.
	        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
	                mLayoutWidth*500 / 600, LinearLayout.LayoutParams.WRAP_CONTENT);

	        TextView title = new TextView(this);
	        title.setGravity(Gravity.CENTER);
	        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth*40 / 600);
	        title.setLayoutParams(params);
	        title.setTextColor(Color.BLACK);
	        title.setText("Account Login");

	        return title;
	    }

	    private Button getLoginView(Context context) {
	        Button login = new Button(context);

	        login.setTextColor(Color.BLACK);
	        login.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 38 / 600);
	        login.setBackgroundDrawable(OtherUtils.getSelector(context, 0));
	        login.setGravity(Gravity.CENTER);
	        login.setText("Login");


	        int padding = mLayoutWidth * 20 / 600;

	        login.setPadding(0, padding, 0, padding);

	        // The button is as wide as the input fields (460/600 of the layout width) and gets a
	        // top margin of 20/600 to separate it from the password field.
	        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
	                mLayoutWidth * 460 / 600, LinearLayout.LayoutParams.WRAP_CONTENT);
	        params.setMargins(0, mLayoutWidth * 20 / 600, 0, 0);
	        login.setLayoutParams(params);
	        return login;
	    }
	    /**
	     * Sends the entered credentials in a POST body. is_qa travels as "1" or "0".
	     */
	    private void loginClick(View view, boolean is_qa){
	    	// The map is filled before the empty check below, but nothing is sent unless both
	    	// fields hold text.
	    	Map<String, String> loginParam = new HashMap<String, String>();
	    	loginParam.put("username", mAccountView.getText().toString());
	    	loginParam.put("password", mPasswordView.getText().toString());
	    	loginParam.put("is_qa", is_qa ? "1" : "0");	    	
	    	BCoreLog.d("loginParam username=" + loginParam.get("username") + ", is_qa=" + loginParam.get("is_qa"));
	    	// The URL comes from the sandbox_login_url config entry, with the second argument used
	    	// as the default.
	    	String url = ConfigHandler.getInstance().getConfigInfo("sandbox_login_url", "https://sandbox.example/sdk/api/login");
	    	// An empty account or password stops here with a toast, before the loading indicator
	    	// is shown, so this path needs no dismiss.
	    	if(mAccountView.getText().toString() == null ||
	    			mPasswordView.getText().toString() == null ||
	    			mAccountView.getText().toString().equals("") ||
	    			mPasswordView.getText().toString().equals("")){
	    		ToastUtils.show(this, "name or password is empty");
	    		return;
	    	}
	    	LoadingUtil.show(this, "Logging...");
	    	BCoreHttp bCoreHttp = new BCoreHttp();
	    	bCoreHttp.send(BCoreHttp.BCoreHttpMethod.POST, url, loginParam, new BCoreHttp.BCoreHttpListener(){
				@Override
				public void onResult(String result) {
					// status starts at 0, which counts as success; any exception while reading
					// status, desc or data.game_id, including a body that is not JSON, sets it to
					// -123 so the failure branch runs, and msg keeps whatever was read before the
					// failure.
					int status = 0;
					String gameId = "";
					String msg = "";
				    try {
				    	JSONObject json = new JSONObject(result); 
					    status = json.getInt("status");
					    msg = json.getString("desc");
					    JSONObject dataObj = json.getJSONObject("data");
					    gameId = dataObj.getString("game_id");
				    } catch (Exception e) {
					   e.printStackTrace();
					   status = -123;
				    }
				    Intent intent = new Intent();

				    // Only status 0 counts as success; the activity result code passed is the
				    // status itself, and the msg extra carries the raw response body rather than
				    // desc.
				    if(status == 0){
						msg = result;
						
						// The credentials are read again from the fields when the response
						// arrives, so the result carries what the fields hold at that moment.
						String newUsername = mAccountView.getText().toString();
						String newPassword = mPasswordView.getText().toString();
								        
				        intent.putExtra("username", newUsername);
				        intent.putExtra("password", newPassword);
				        intent.putExtra("gameId", gameId);
				        intent.putExtra("msg", msg);
				        setResult(status, intent);
				        LoadingUtil.dismiss();
				        // finish is posted to the UI thread so it runs there whichever thread
				        // delivers onResult.
				        runOnUiThread(new Runnable(){
				        	public void run(){
				        		finish();
				        	}
				        });
				    }else{
				    	LoadingUtil.dismiss();
				    	ToastUtils.show(PluginLoginActivity.this, msg);
				    }
				}
	    	});
	    }

	    /**
	     * Factory for both inputs: each is 460/600 of the layout width wide with a 10/600 margin
	     * on every side, e.g. 828 px and 18 px at a width of 1080.
	     */
	    private EditText getEditText(Context context, String value, String hint) {
	        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
	                mLayoutWidth * 460 / 600, LinearLayout.LayoutParams.WRAP_CONTENT);

	        int m = mLayoutWidth * 10 / 600;

	        params.setMargins(m, m, m, m);

	        EditText account = new EditText(context);
	        account.setBackgroundDrawable(OtherUtils.getDrawable(context, 0xffffffff));
	        // The account and password fields both come from this factory, so they share this
	        // input type and the 20-character limit; createUI then makes the password field a password.
	        account.setInputType(InputType.TYPE_CLASS_TEXT);
	        InputFilter[] filters = {new InputFilter.LengthFilter(20)};
	        account.setFilters(filters);
	        int padding = mLayoutWidth * 25 / 600;
	        account.setGravity(Gravity.CENTER_VERTICAL);
	        account.setPadding(padding, padding, 0, padding);
	        account.setSingleLine();
	        account.setTextColor(0xff1b1b1b);
	        account.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 32 / 600);
	        account.setLayoutParams(params);
	        account.setHint(hint);

	        // A null or empty value leaves the field blank so that the hint shows.
	        if (value != null && !value.equals("")) {
	            account.setText(value);
	        }

	        return account;
	    }
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back sets result code 11 with no data Intent and shows a toast; every key, back
			// included, is then passed to super.onKeyDown for the default handling.
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					Intent intent = new Intent();    			   
				    
				    String newUsername = mAccountView.getText().toString();
					String newPassword = mPasswordView.getText().toString();
					        
				    intent.putExtra("username", newUsername);
				    intent.putExtra("password", newPassword);
				    intent.putExtra("gameId", "");
				    intent.putExtra("msg", "login cancel");
				    setResult(11, null);
				    ToastUtils.show(this, "login cancel");
				    break; 
				default:
					break;
				}
				return super.onKeyDown(keyCode, event);
		}
}
