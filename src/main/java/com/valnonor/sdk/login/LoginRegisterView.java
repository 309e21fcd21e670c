/*
 * Builds and drives the registration screen of the login flow, with a one-tap register panel, a
 * login panel and phone or normal register forms in one inflated layout. Clicks on its widgets
 * reach onClick, which validates input, copies it into the shared userInfo and starts
 * AccountRegisterTask, PhoneRegisterTask or VerifyCodeTask. A successful registration calls
 * loginAccount, which runs LoginTask, and LoginTask may then call proceedAfterLogin to finish the
 * activity and start TrumpetActivity. The activity, login listener and registration results are
 * static, so the tasks and LoginTipDialogListener reach them without a reference, and each new
 * page overwrites them.
 */
package com.valnonor.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.LoginInface;
import com.valnonor.sdk.domain.OnLoginListener;
import com.valnonor.sdk.domain.ValnonorUserInfo;
import com.valnonor.sdk.floatwindow.FloatWebActivity;
import com.valnonor.sdk.ui.TrumpetActivity;
import com.valnonor.sdk.util.FileUtil;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.PreferenceStore;

import java.util.regex.Pattern;

/**
 * 用户注册界面(包含极简注册,手机注册,普通注册)
 */
public class LoginRegisterView extends BasePage {
	/**
	 * Set through setLoginInterface; both back buttons call jump() on it, so it must be set before
	 * either can be clicked.
	 */
	private LoginInface loginInterface;

	/** 控件声明 **/
	private TextView userAgreementLink;
	private ImageView yijianAgreeCheck;
	private TextView yijianText;

	private RelativeLayout loginLayout;
	private RelativeLayout registerLayout;
	EditText yijianPasswordInput;

	private Button yijianSubmitButton;
	private TextView switchButton;
	private ImageView yijianBackButton;

	EditText usernameInput;// 用户输入框
	private EditText passwordInput;// 密码输入框
	private TextView cutText;
	private TextView userAgreementText;
	private TextView logoText;
	private ImageView agreeCheckbox;// 同意
	private ImageView userIcon;
	private ImageView passwordToggle;// 密码输入框中的小眼睛
	private Button loginButton;// 进入游戏
	Button getCodeButton;
	private TextView modeSwitchButton;// 注册方式切换
	private EditText accountOrCodeInput;// 账号或验证码输入框
	private RelativeLayout phoneLayout;
	private ImageView backButton;

	/**
	 * 小眼睛开关状态 默认为隐藏显示密码
	 */
	private boolean passwordVisible = false;

	/**
	 * Static so the tasks and the dialog listener can use it; each constructor call replaces it.
	 */
	public static Activity activity;
	/**
	 * Agreement flag of the phone and normal forms; the submit branch refuses to register while it
	 * is false.
	 */
	private boolean agreeCheckedSecond = true;// 同意用户协议 普通注册或手机注册
	public boolean normalRegisterMode = false; // 普通注册
	/**
	 * 0 while the phone form is shown and 1 while the normal form is shown; the mode switch click
	 * reads it to show the other form. The constructor ends in phone mode, so it starts as 0
	 * despite this initializer.
	 */
	public int modeIndex = 1;
	private boolean userAgreementChecked = true; // 极简注册 用户服务协议是否勾选
	/**
	 * Static so LoginTask can report errors to it and the dialog listener can hand it to
	 * TrumpetActivity.
	 */
	static OnLoginListener loginListener;

	/**
	 * Set by the register tasks on code 1, together with the server-returned credentials, just
	 * before they log in.
	 */
	public static boolean registered = false; // 注册成功账号
	public static String registeredUsername;
	public static String registeredPassword;
	public boolean autoLoginEnabled = false;
	/**
	 * Static; proceedAfterLogin reads it and skips the tip dialog when it is true.
	 */
	public static boolean phoneRegisterMode = false;// 手机注册当前状态
	/**
	 * Created by initUserInfo; the tasks read it in doInBackground, so every field they need must
	 * be filled before execute.
	 */
	ValnonorUserInfo userInfo;//用户信息
	/**
	 * Written into usernameInput by the constructor, but showPhoneRegister clears that input right
	 * after.
	 */
	String prefillUsername = "";// 自动填充用户名

	/**
	 * activity is stored first because initUserInfo and every MResource lookup use it, and the
	 * layout is inflated before any findViewById. The page ends in phone register mode.
	 */
	public LoginRegisterView(Activity ac, OnLoginListener onPageListen) {
		activity = ac;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		loginListener = onPageListen;
		view = inflater.inflate(MResource.getIdByName(activity, "layout", "valnonor_register"), null);

		// 带有userinfo的用于传递信息的类中，首先需要初始化一下
		initUserInfo();

		userAgreementLink = (TextView) view.findViewById(MResource.getIdByName(
				activity, "id", "yijian_user_aggrement"));
		userAgreementLink.setOnClickListener(this);
		yijianAgreeCheck = (ImageView) view.findViewById(MResource.getIdByName(
				activity, "id", "yijian_agree"));
		yijianAgreeCheck.setOnClickListener(this);
		yijianText = (TextView) view.findViewById(MResource.getIdByName(
				activity, "id", "text_yijian"));
		yijianText.setOnClickListener(this);

		loginLayout = (RelativeLayout) view.findViewById(MResource.getIdByName(
				activity, "id", "rl_login"));
		registerLayout = (RelativeLayout) view.findViewById(MResource
				.getIdByName(activity, "id", "rl_yijianzhuce"));
		yijianPasswordInput = (EditText) view.findViewById(MResource
				.getIdByName(activity, "id", "edit_password"));
		yijianSubmitButton = (Button) view.findViewById(MResource.getIdByName(
				activity, "id", "yijian_sure"));
		switchButton = (TextView) view.findViewById(MResource.getIdByName(
				activity, "id", "yijian_qiehuan"));
		switchButton.setOnClickListener(this);
		yijianBackButton = (ImageView) view.findViewById(MResource
				.getIdByName(activity, "id", "yijian_back"));
		yijianBackButton.setOnClickListener(this);
		yijianSubmitButton.setOnClickListener(this); // 一键注册按钮

		usernameInput = (EditText) view.findViewById(MResource.getIdByName(
				activity, "id", "et_username"));
		passwordInput = (EditText) view.findViewById(MResource.getIdByName(
				activity, "id", "et_pwd"));
		cutText = (TextView) view.findViewById(MResource.getIdByName(activity,
				"id", "tv_cut"));
		userAgreementText = (TextView) view.findViewById(MResource.getIdByName(
				activity, "id", "tv_user_aggrement"));
		logoText = (TextView) view.findViewById(MResource.getIdByName(activity,
				"id", "tv_logo"));
		agreeCheckbox = (ImageView) view.findViewById(MResource.getIdByName(
				activity, "id", "iv_agree"));
		userIcon = (ImageView) view.findViewById(MResource.getIdByName(
				activity, "id", "iv_user"));
		passwordToggle = (ImageView) view.findViewById(MResource.getIdByName(
				activity, "id", "iv_pwdishow"));
		loginButton = (Button) view.findViewById(MResource.getIdByName(
				activity, "id", "btn_game_in"));
		getCodeButton = (Button) view.findViewById(MResource.getIdByName(
				activity, "id", "btn_get_identifycode"));

		modeSwitchButton = (TextView) view.findViewById(MResource.getIdByName(
				activity, "id", "btn_normalregister"));
		accountOrCodeInput = (EditText) view.findViewById(MResource
				.getIdByName(activity, "id", "et_normal_account"));

		phoneLayout = (RelativeLayout) view.findViewById(MResource
				.getIdByName(activity, "id", "rl_username"));
		backButton = (ImageView) view.findViewById(MResource.getIdByName(
				activity, "id", "back31"));

		backButton.setOnClickListener(this); // 返回
		modeSwitchButton.setOnClickListener(this);
		// 加上下划下划线效果
		modeSwitchButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		loginButton.setOnClickListener(this); // 进入游戏
		userAgreementText.setOnClickListener(this);
		agreeCheckbox.setOnClickListener(this);
		passwordToggle.setOnClickListener(this);
		getCodeButton.setOnClickListener(this); // 获取验证码

		usernameInput.setText(prefillUsername);
		showPhoneRegister(); // 默认进入手机号注册
	}

	/**
	 * The IMEI comes from the "imei" preference when that is non-empty and from
	 * ValnonorSDKAppService.deviceInfo otherwise; device info and agent also come from that
	 * service, which must be set up before this page is built.
	 */
	private void initUserInfo(){
		userInfo = new ValnonorUserInfo();
		
		userInfo.imeil = PreferenceStore.getInstance(activity).getString("imei").equals("") ? ValnonorSDKAppService.deviceInfo.imeil : PreferenceStore.getInstance(activity).getString("imei");
		userInfo.deviceinfo =  ValnonorSDKAppService.deviceInfo.deviceinfo;
		userInfo.agent =  ValnonorSDKAppService.agent;
	}

	// 手机注册方式
	private void showPhoneRegister() {
		// The shared accountOrCodeInput takes the verification-code role, and it, the password and
		// the phone number are cleared; modeIndex 0 makes the next mode switch show the normal
		// form.
		normalRegisterMode = false;
		phoneRegisterMode = true;
		getCodeButton.setVisibility(Button.VISIBLE);
		accountOrCodeInput.setVisibility(View.VISIBLE);
		accountOrCodeInput.setHint("请输入验证码");
		accountOrCodeInput.setText("");
		passwordInput.setText("");

		phoneLayout.setVisibility(View.VISIBLE);
		phoneLayout.requestFocus();
		logoText.setText("手机注册");
		modeSwitchButton.setText("账号注册 ");
		usernameInput.setText("");
		modeIndex = 0;
	}

	// 普通注册
	private void showNormalRegister() {
		// accountOrCodeInput takes the account role and the phone row is hidden; the submit branch
		// reads the account from this input while normalRegisterMode is true.
		accountOrCodeInput.setVisibility(View.VISIBLE);
		getCodeButton.setVisibility(Button.GONE);// 普通注册隐藏获取验证码
		accountOrCodeInput.setHint("请输入账号");
		phoneLayout.setVisibility(View.GONE);
		accountOrCodeInput.setText("");
		passwordInput.setText("");
		logoText.setText("普通注册");
		modeSwitchButton.setText("手机账号注册");
		accountOrCodeInput.requestFocus();

		// The flags are set last; the submit branch in onClick picks its path from them.
		normalRegisterMode = true;
		phoneRegisterMode = false;
		modeIndex = 1;
	}

	// 成功登录 跳转 是否提示设置界面
	final void proceedAfterLogin() {
		// After a login outside phone mode, TipDialog shows the credentials held in
		// ValnonorSDKAppService.userInfo unless the "IsShowDialog" preference holds the value
		// LoginTipDialogListener.onNoLongerRemind stores. Otherwise, and after every login in
		// phone mode, the activity finishes and TrumpetActivity starts with the static listener.
		Logger.msg("给我康康3：" + phoneRegisterMode);
		if(!phoneRegisterMode){
			Logger.msg("给我康康："+ PreferenceStore.getInstance(activity).getString("IsShowDialog"));
			if (!PreferenceStore.getInstance(activity).getString("IsShowDialog").equals("不再提示")) {
				TipDialog dialog = new TipDialog(activity, ValnonorSDKAppService.userInfo.username,ValnonorSDKAppService.userInfo.password, 1);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				// The dialog's listener decides when the activity finishes and TrumpetActivity
				// starts.
				dialog.setDialogListener(new LoginTipDialogListener(this, dialog));
			} else {
				activity.finish();
				com.valnonor.sdk.ui.TrumpetActivity.setLoginListener(loginListener);
				com.valnonor.sdk.ui.TrumpetActivity.start(activity);
			}
		}else{
			activity.finish();
			com.valnonor.sdk.ui.TrumpetActivity.setLoginListener(loginListener);
			com.valnonor.sdk.ui.TrumpetActivity.start(activity);
		}
	}

	public View getView() {
		return view;
	}

	/**
	 * Needs ValnonorSDKAppService.userInfo set by a successful login, since the username is read
	 * from it; "?" is appended directly, so url must not carry a query string of its own.
	 */
	public static String buildUrl(String url) {
		// 用登录时渠道服务器签发的会话(logintime, sign), 客户端不持有签名密钥
		return url + "?gameid=" + ValnonorSDKAppService.gameId + "&username="+ ValnonorSDKAppService.userInfo.username + "&logintime=" + ValnonorSDKAppService.logintime + "&sign="+ ValnonorSDKAppService.sign;
	}
	
	/**
	 * Makes the given listener handle clicks on the cut text and both agreement links in place of
	 * this page.
	 */
	public void setLinkClickListener(View.OnClickListener listener) {
		cutText.setOnClickListener(listener);
		userAgreementText.setOnClickListener(listener);
		userAgreementLink.setOnClickListener(listener);
	}
	public void setLoginInterface(LoginInface loginInface) {
		this.loginInterface = loginInface;
	}
	/**
	 * Starts FloatWebActivity with url and title extras and FLAG_ACTIVITY_NEW_TASK;
	 * onOpenUserCenter finishes the activity right after this call.
	 */
	public void openWebActivity(String title, String url) {
		Intent intent = new Intent(activity, FloatWebActivity.class);
		intent.putExtra("url",url);
		intent.putExtra("title",title);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
	// 使用账号密码登录
	public void loginAccount(String username, String password, boolean silent) {
		// LoginTask reads these credentials from userInfo. With silent false, LoginTask drops a
		// result that arrives after the loading dialog is gone.
		userInfo.username = username;
		userInfo.password = password;

		FileUtil.showLoading(activity, "正在登录...");
		new LoginTask(this,silent).execute(new Void[0]);
	}

	/**
	 * userInfo is rebuilt only when null, then DeviceLoginTask runs against this page; its result
	 * arrives later.
	 */
	public void fetchServerState() {
		if(userInfo==null){
			initUserInfo();
		}
		new DeviceLoginTask(this).execute(new Void[0]);
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		// Each widget id is tested in turn without else, so a click runs only the branches whose
		// id matches. The agreement toggles flip the flag and swap the check image.
		if (v.getId() == yijianAgreeCheck.getId()) {// 用户协议是否勾选
			if (userAgreementChecked) {
				userAgreementChecked = false;
				yijianAgreeCheck.setImageResource(MResource.getIdByName(
						activity, "drawable", "valnonor_corner_square"));
			} else {
				userAgreementChecked = true;
				yijianAgreeCheck.setImageResource(MResource.getIdByName(
						activity, "drawable", "valnonor_crossout"));
			}
		}
		// 极简注册返回键
		if (v.getId() == yijianBackButton.getId()) {
			loginInterface.jump();
		}
		// 极简注册文字
		if (v.getId() == yijianText.getId()) {
			// The login panel is hidden and server state requested before the one-tap panel is
			// shown.
			loginLayout.setVisibility(View.GONE);

			fetchServerState();

			registerLayout.setVisibility(View.VISIBLE);
		}
		// 快速切换
		if (v.getId() == switchButton.getId()) {
			loginLayout.setVisibility(View.VISIBLE);
			accountOrCodeInput.setText("");
			usernameInput.setText("");
			registerLayout.setVisibility(View.GONE);
		}
		// 极简注册提交按钮
		if (v.getId() == yijianSubmitButton.getId()) {
			// The one-tap password must be 6 to 12 characters after trimming and contain no
			// character in U+4E00 to U+9FA5; for example "abc12" (5 characters) gets a toast and
			// "abc123" passes.
			String password = yijianPasswordInput.getText().toString().trim();
			Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]"); // 校验是否有中文

			if (TextUtils.isEmpty(yijianPasswordInput.getText().toString()
					.trim())) {
				Toast.makeText(activity, "请输入账号", Toast.LENGTH_SHORT).show();
				return;
			}
			if (password.length() < 6 || password.length() > 12 || p.matcher(password).find()) {
				Toast.makeText(activity, "密码只能由6到12位英文或数字组成",Toast.LENGTH_SHORT).show();
				return;
			}

			if (password.length() < 6 || password.length() > 12 || p.matcher(password).find()) {
				Toast.makeText(activity, "密码只能由6到12位英文或数字组成", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!userAgreementChecked) {
				Toast.makeText(activity, "您还没有同意用户协议!", Toast.LENGTH_SHORT).show();
				return;
			}
			// Only the password is written; the rest of userInfo is sent as it already stands.
			userInfo.password = password;

			FileUtil.showLoading(activity, "正在注册帐号...");
			new AccountRegisterTask(this).execute(new Void[0]);
		}

		// 返回键
		if (v.getId() == MResource.getIdByName(activity, "id", "back31")) {
			loginInterface.jump();
		}

		if (v.getId() == MResource.getIdByName(activity, "id", "btn_game_in")) {
			if (!agreeCheckedSecond) {
				Toast.makeText(activity, "您还没有同意用户协议!", Toast.LENGTH_SHORT)
						.show();
			} else { // 同意协议
				String username = usernameInput.getText().toString().trim();
				String password = passwordInput.getText().toString().trim();
				Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]"); // 校验是否有中文

				// 普通注册和手机注册这两种方式
				if (!phoneRegisterMode) { // 普通注册
					// In normal mode the account typed in accountOrCodeInput replaces the username
					// input's value.
					String account = accountOrCodeInput.getText().toString().trim();

					if (normalRegisterMode) {
						username = account;
					}
					if (TextUtils.isEmpty(username)) {
						Toast.makeText(activity, "请输入账号", Toast.LENGTH_SHORT)
								.show();
						return;
					}
					if (TextUtils.isEmpty(password)) {
						Toast.makeText(activity, "请输入密码", Toast.LENGTH_SHORT)
								.show();
						return;
					}
					// Account and password follow the same rule: 6 to 12 characters, no CJK
					// ideograph; for example a 13-character account stops here with a toast.
					if (username.length() < 6 || username.length() > 12
							|| p.matcher(username).find()) {
						Toast.makeText(activity, "账号只能由6到12位英文或数字组成",
								Toast.LENGTH_SHORT).show();
						return;
					}
					if (password.length() < 6 || password.length() > 12
							|| p.matcher(password).find()) {
						Toast.makeText(activity, "密码只能由6到12位英文或数字组成",
								Toast.LENGTH_SHORT).show();
						return;
					}

					// userInfo is normally created by the constructor; this recreates it if it is
					// null.
					if (userInfo == null) {
						initUserInfo();
					}
					if (normalRegisterMode
							&& accountOrCodeInput.getText().toString().trim() != "") {
						userInfo.username = accountOrCodeInput.getText()
								.toString().trim();
					} else {
						userInfo.username = username;
					}
					userInfo.password = password;

					FileUtil.showLoading(activity, "正在注册帐号...");
					new AccountRegisterTask(this).execute(new Void[0]);
				} else { // 手机方式
					// Phone mode only checks that the number, code and password are present and
					// applies the length rule to the password; the 11-character number check
					// happens on the get-code click.
					if (TextUtils.isEmpty(username)) {
						Toast.makeText(activity, "请输入手机号", Toast.LENGTH_SHORT)
								.show();
						return;
					}
					if (TextUtils.isEmpty(accountOrCodeInput.getText().toString().trim())) {
						Toast.makeText(activity, "请输入验证码", Toast.LENGTH_SHORT)
								.show();
						return;
					}
					if (TextUtils.isEmpty(password)) {
						Toast.makeText(activity, "请输入密码", Toast.LENGTH_SHORT)
								.show();
						return;
					}
					if (password.length() < 6 || password.length() > 12
							|| p.matcher(password).find()) {
						Toast.makeText(activity, "密码只能由6到12位英文或数字组成",
								Toast.LENGTH_SHORT).show();
						return;
					}
					// The number, password and code reach PhoneRegisterTask through userInfo.
					userInfo.username = username;
					userInfo.password = password;
					userInfo.identifycode = accountOrCodeInput.getText()
							.toString().trim();
					FileUtil.showLoading(activity, "正在注册帐号...");
					new PhoneRegisterTask(this).execute(new Void[0]);
				}
			}
		}
		if (agreeCheckbox != null) { // 点击同意用户协议
										// 第二个同意用户协议（普通注册和手机注册这2个界面）
			if (agreeCheckbox.getId() == v.getId()) {
				if (agreeCheckedSecond) {
					agreeCheckedSecond = false;
					agreeCheckbox.setImageResource(MResource.getIdByName(
							activity, "drawable", "valnonor_corner_square"));
				} else {
					agreeCheckedSecond = true;
					agreeCheckbox.setImageResource(MResource.getIdByName(
							activity, "drawable", "valnonor_crossout"));
				}
			}
		}
		if (passwordToggle != null) { // 密码输入框的开关眼睛
			if (v.getId() == this.passwordToggle.getId()) {
				// Switches between the password and visible-password variations of text input,
				// then moves the cursor after the last character.
				if (passwordVisible) {
					passwordVisible = false;
					passwordToggle.setImageResource(MResource.getIdByName(
							activity, "drawable", "valnonor_eye_close"));
					passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					// 将输入光标设置到文字的最后
					Editable editable = passwordInput.getText();
					Selection.setSelection(editable, editable.length());
				} else {
					passwordToggle.setImageResource(MResource.getIdByName(
							activity, "drawable", "valnonor_eye_open"));
					passwordVisible = true;
					passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					Editable editable = passwordInput.getText();
					Selection.setSelection(editable, editable.length());
				}
			}
		}
		if (modeSwitchButton != null) {
			if (modeSwitchButton.getId() == v.getId()) {
				usernameInput.setText("");
				// modeIndex 0 (phone form shown) switches to normal and 1 switches to phone; any
				// other value does nothing.
				switch (modeIndex) {
				case 0:
					showNormalRegister();
					break;
				case 1:
					showPhoneRegister();
					break;
				}
			}
		}
		if (getCodeButton != null) {
			if (v.getId() == getCodeButton.getId()) {
				// A missing SMS permission only warns; the request still goes ahead when the
				// number passes the next check.
				if (!ValnonorSDKAppService.smsPermissionGranted) {
					Toast.makeText(activity, "您未授权接收短信权限，可能接收不到信息！",Toast.LENGTH_SHORT).show();
				}
				// Only the length is checked, untrimmed: 10 characters shows a toast and any 11
				// characters proceed. The number is stored as both username and phone before
				// VerifyCodeTask reads userInfo.
				if (usernameInput.getText() == null|| usernameInput.getText().toString().length() != 11) {
					Toast.makeText(activity, "手机号码为空或者非11位数字号码",Toast.LENGTH_SHORT).show();
				} else {
					userInfo.username = usernameInput.getText().toString();
					userInfo.phone = usernameInput.getText().toString();
					new VerifyCodeTask(this).execute(new Void[0]);
				}
			}
		}
	}
}
