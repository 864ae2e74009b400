/*
 * Shows a username and password login screen and, on success, opens the main screen through
 * SsoNetUtil and closes itself. A tap on the login button hides the keyboard, checks the agreement
 * flag and both fields, sends the credentials as a JSON body to SsoNetUtil.login, and goes to
 * startMain when the callback reports success. The isCheck flag is shared state, written only by
 * the AgreementLayout callback and read before each login. The hotel name arrives as an intent
 * extra and is passed on to the phone-code login screen.
 */
package cn.elbefen.sso.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.declare.net.PreferencesUtil;
import cn.elbefen.declare.net.SwitchUtils;
import cn.elbefen.sso.R;
import cn.elbefen.sso.model.LoginInfo;
import cn.elbefen.sso.utils.SsoNetUtil;
import cn.elbefen.sso.view.AgreementLayout;
import cn.elbefen.uikit.BaseActivity;

import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 用户名密码登录页面
 */

public class LoginUserPwdActivity extends BaseActivity implements View.OnClickListener, AgreementLayout.OnClickCheckListener {
	private TextView tv_login_click, tv_message_click,tv_hotel_name;
	private EditText edt_login_password;
	private EditText edt_login_username;
	private String hotelName;
	private TextView tv_forget_pwd;
	private TextView tv_register;
	/**
	 * Starts false, so every login attempt is refused with a toast until AgreementLayout reports a
	 * check through onClickCheck.
	 */
	private boolean isCheck = false;
	/**
	 * Intent extra key for the hotel name, read in onCreate and written again by codeLogin.
	 */
	public static final String NAME = "name";
	private AgreementLayout layout_agreement;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_user_pwd);
		// Must run before initWidget, which puts hotelName into tv_hotel_name; it is null when the
		// extra is absent.
		hotelName = getIntent().getStringExtra(NAME);
		initWidget();
	}

	public void initWidget() {
		edt_login_username = (EditText) findViewById(R.id.edt_login_username);
		edt_login_password = (EditText) findViewById(R.id.edt_login_password);
		tv_login_click = (TextView) findViewById(R.id.tv_login_click);
		tv_message_click = (TextView) findViewById(R.id.tv_message_click);
		tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
		tv_register = (TextView) findViewById(R.id.tv_register);
		layout_agreement = (AgreementLayout) findViewById(R.id.layout_agreement);
		tv_hotel_name = (TextView) findViewById(R.id.tv_hotel_name);
		tv_login_click.setOnClickListener(this);
		tv_message_click.setOnClickListener(this);
		tv_forget_pwd.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		layout_agreement.setOnClickCheckListener(this);
		tv_hotel_name.setText(hotelName);
		setTitle("");
		// The toolbar back button is hidden when SwitchUtils.isJuMei() is true and shown
		// otherwise.
		findViewById(R.id.toolbar_back).setVisibility(SwitchUtils.isJuMei() ? View.GONE : View.VISIBLE);
		// When not isCommon, the stored "hotel_name" preference (default "") replaces the intent
		// extra, and this activity is added to SsoNetUtil.commonActivytiList.
		if(!SwitchUtils.isCommon()){
			hotelName = PreferencesUtil.getPreferences("hotel_name","");
			tv_hotel_name.setText(hotelName);
			SsoNetUtil.commonActivytiList.add(this);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_login_click) {
			loginUsePwd();
		}
		if (v.getId() == R.id.tv_message_click) {
			codeLogin();
		}
		if (v.getId() == R.id.tv_forget_pwd) {
			forgetPwd();
		}
		if (v.getId() == R.id.tv_register) {
			register();
		}
	}

	/**
	 * 验证码登录
	 */
	public void codeLogin() {
		Intent intent = new Intent(this, LoginPhoneCodeActivity.class);
		intent.putExtra(NAME, hotelName);
		startActivity(intent);
		// Finishing here makes the phone-code screen replace this one instead of stacking on it.
		finish();
	}

	/**
	 * 注册
	 */
	public void register() {
		Intent intent = new Intent(this, RegisterActivity.class);
		// Unlike codeLogin, register and forgetPwd do not finish, so Back returns to this screen.
		startActivity(intent);
	}

	/**
	 * 忘记密码
	 */
	public void forgetPwd() {
		Intent intent = new Intent(this, ChangePwdActivity.class);
		startActivity(intent);

	}

	/**
	 * 密码登录
	 */
	public void loginUsePwd() {
		// The keyboard is dismissed for both fields before any check, so it closes even when
		// validation then fails.
		InputMethodManager imm = (InputMethodManager) edt_login_password.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edt_login_password.getWindowToken(), 0); // 强制隐藏键盘

		InputMethodManager imm1 = (InputMethodManager) edt_login_username.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm1.hideSoftInputFromWindow(edt_login_username.getWindowToken(), 0); // 强制隐藏键盘

		// Checks run in this order: agreement, then username, then password; the first failure
		// shows a toast and returns with no network call.
		if (!isCheck) {
			Toast.makeText(this, "请选择同意协议", Toast.LENGTH_LONG).show();
			return;
		}

		// Input is trimmed, so whitespace-only input counts as empty: "  " gives length 0 and the
		// empty-field toast.
		String username = edt_login_username.getText().toString().trim();
		String password = edt_login_password.getText().toString().trim();

		if (username == null || username.length() == 0) {
			Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		if (password == null || password.length() == 0) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_LONG).show();
			return;
		}

		LoginInfo loginInfo = new LoginInfo(username, password, "");
		Gson gson = new Gson();
		String strloginInfo = gson.toJson(loginInfo);
		// The Gson JSON of LoginInfo is sent with a UTF-8 JSON content type.
		RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strloginInfo);
		SsoNetUtil.login(this, body, new IBaseCallBack() {
			@Override
			public void onSuccess(Object data) {
				// The returned data is ignored; success only triggers navigation.
				startMain();
			}

			@Override
			public void onError(String module, int errCode, String errMsg) {
				// The server's error message is shown as is, and the user stays on this screen to
				// retry.
				Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * 进入首页
	 */
	public void startMain() {
		SsoNetUtil.startMain(this);
		// Finishing here keeps Back from returning to the login screen after a successful login.
		finish();
	}

	@Override
	public void onClickCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
}
