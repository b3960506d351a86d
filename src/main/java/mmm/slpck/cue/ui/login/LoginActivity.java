/*
 * Runs a three-step sign-in against LibraryApi. First the id and password are checked as
 * non-empty. A user key is then requested for the id, the password is encrypted with that key and
 * sent with the id as a login request, and on success the device's Firebase token is registered
 * for push. Each step starts from onResponse only when the previous path returns result code "0",
 * so the calls must stay in this order, and the fields userId, password, userKey and pushToken
 * carry state between them. Any outcome of the push step still opens the main screen with the
 * launching intent's extras.
 */
package mmm.slpck.cue.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.android.volley.VolleyError;
import com.google.firebase.iid.FirebaseInstanceId;

import mmm.slpck.cue.R;
import mmm.slpck.cue.api.LibraryApi;
import mmm.slpck.cue.api.ResponseListener;
import mmm.slpck.cue.model.BaseResponse;
import mmm.slpck.cue.model.LoginResponse;
import mmm.slpck.cue.model.UserKeyResponse;
import parser.ResponseParser;
import prefs.AppPrefs;
import mmm.slpck.cue.ui.common.BaseActivity;
import mmm.slpck.cue.ui.main.MainActivity;
import debug.AppUtils;

public class LoginActivity extends BaseActivity implements View.OnClickListener, ResponseListener {

	private EditText idInput, pwdInput;

	private CheckBox autoLoginCheck;
	/**
	 * These are filled as the chain progresses: userId and password in attemptLogin, userKey from
	 * the user-key reply, smartUserYn from the login reply, and pushToken in registerPushKey.
	 * saveAutoLoginInfo reads them at the end.
	 */
	private String userId, userKey, smartUserYn, password, pushToken;
	
	/**
	 * Holds the extras of the latest launching intent, replaced in onNewIntent and forwarded
	 * unchanged to the main screen by goToMain.
	 */
	private Bundle extras;
	
	/**
	 * Holds the id of the checked button in the radio group, kept current by the listener set in
	 * trackCheckedRadio.
	 */
	private int checkedRadioId;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_id_remove:
			idInput.setText("");
			break;
		case R.id.btn_pwd_remove:
			pwdInput.setText("");
			break;
		case R.id.rl_cb_auto_login:
			// Tapping the whole row flips the checkbox, so a tap beside the box also counts.
			autoLoginCheck.setChecked(!autoLoginCheck.isChecked());
			break;
		case R.id.btn_login:
			// 로그인시도한다
			// 1.입력여부 확인
			attemptLogin();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		idInput = (EditText) findViewById(R.id.et_login_id);
		pwdInput = (EditText) findViewById(R.id.et_login_pwd);
		autoLoginCheck = (CheckBox) findViewById(R.id.cb_auto_login);
		View btnIdRemove = findViewById(R.id.btn_id_remove);
		View btnPwdRemove = findViewById(R.id.btn_pwd_remove);
		btnIdRemove.setOnClickListener(this);
		btnPwdRemove.setOnClickListener(this);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.rl_cb_auto_login).setOnClickListener(this);

		bindClearButton(idInput, btnIdRemove);
		bindClearButton(pwdInput, btnPwdRemove);

		// This registration is paired with removeListener in onDestroy; onResponse and onError
		// pick out their own paths.
		LibraryApi.getInstance().addListener(this);

		Intent intent = getIntent();
		if (intent != null) {
			extras = intent.getExtras();
		}
		
		trackCheckedRadio();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		if (intent != null) {
			extras = intent.getExtras();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LibraryApi.getInstance().removeListener(this);
	}

	@Override
	public void onResponse(String path, String resp) {
		// A reply that arrives after finish() is dropped, so no dialog or navigation runs on a
		// closing screen.
		if (isFinishing()) {
			return;
		}

		if ("/userKey.do".equals(path)) {
			UserKeyResponse response = ResponseParser.parseResponse(path, resp, UserKeyResponse.class);
			// Any code other than "0" ends the attempt with a network error dialog and hides the
			// loading dialog started in requestUserKey.
			if ("0".equals(response.getResultCode())) {
				// 로그인 요청한다
				userKey = response.getUserKey();
				// userKey must be set before requestLogin, because the password is encrypted with
				// it.
				requestLogin();
			} else {
				showMessageDialog(R.string.error_connect_network);
				dismissLoadingDialog();
			}
		}
		else if ("/mLoginNew.do".equals(path)) {
			LoginResponse response = ResponseParser.parseResponse(path, resp, LoginResponse.class);
			if ("0".equals(response.getResultCode())) {
				smartUserYn = response.getSmartUserYn();
				// 로그인 성공시 푸시 등록요청한다
				registerPushKey();
			} else {
				showMessageDialog(R.string.error_id_or_pwd);
				dismissLoadingDialog();
			}
		}
		else if ("/pushKeyInsert.do".equals(path)) {
			BaseResponse response = ResponseParser.parseResponse(path, resp, BaseResponse.class);
			if ("0".equals(response.getResultCode())) {
				// The token is saved only when the server returns "0", but the main screen opens
				// either way.
				AppPrefs.getInstance(getApplicationContext()).setPushToken(pushToken);
			}
			goToMain();
			dismissLoadingDialog();
		}

	}

	@Override
	public void onError(String path, VolleyError error) {
		if (isFinishing()) {
			return;
		}
		// A failure in the key or login step keeps the user here with an error, while a failed
		// push registration still proceeds to the main screen.
		if ("/userKey.do".equals(path) || "/mLoginNew.do".equals(path)) {
			showMessageDialog(R.string.error_connect_network);
		} else if ("/pushKeyInsert.do".equals(path)) {
			goToMain();
		}
		// This runs for every path, so an error never leaves the loading dialog showing.
		dismissLoadingDialog();
	}

	private void attemptLogin() {
		String inputId = idInput.getText().toString();
		String inputPwd = pwdInput.getText().toString();
		// The checks run id first, so when both fields are empty only the id message appears.
		if(TextUtils.isEmpty(inputId)){
			showMessageDialog(R.string.no_input_id);
			return;
		}
		
		if(TextUtils.isEmpty(inputPwd)){
			showMessageDialog(R.string.no_input_pwd);
			return;
		}
		
		userId = inputId;
		password = inputPwd;
		
		// The loading dialog shown in requestUserKey stays up until whichever reply or error ends
		// the chain.
		requestUserKey();
	}

	private void requestUserKey() {
		showLoadingDialog();
		LibraryApi.getInstance().requestUserKey(userId);
	}

	private void requestLogin() {
		LibraryApi.getInstance().requestLogin(userId, AppUtils.encryptPassword(password, userKey));
	}

	private void goToMain() {
		saveAutoLoginInfo();
		// saveAutoLoginInfo runs first so that preferences already hold the id and smartUserYn
		// when MainActivity reads them in onStart.
		openActivity(getMainClass(), extras);
		finish();
	}

	private void registerPushKey() {
		AppPrefs appPrefs = AppPrefs.getInstance(getApplicationContext());
		// The token is read from Firebase now and kept in pushToken, so the same value is stored
		// once the server confirms it.
		pushToken = FirebaseInstanceId.getInstance().getToken();
		appPrefs.getPushToken();
		LibraryApi.getInstance().insertPushKey(userId, pushToken);
	}

	private void saveAutoLoginInfo() {
		boolean isAutoLogin = autoLoginCheck.isChecked();

		AppPrefs appPrefs = AppPrefs.getInstance(getApplicationContext());
		appPrefs.setAutoLogin(isAutoLogin);
		appPrefs.setUserId(userId);
		appPrefs.setSmartUserYn(smartUserYn);

		// A password is stored only when auto-login is checked, and it is stored in the same
		// encrypted form sent at login, which IntroActivity later sends back unchanged.
		if (isAutoLogin) {
			appPrefs.setUserPassword(AppUtils.encryptPassword(pwdInput.getText().toString(), userKey));
		}

	}

	private Class<?> getMainClass() {
		return MainActivity.class;
	}
	
	private void bindClearButton(EditText inputView, final View clearButton){
		inputView.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(clearButton != null){
					// The clear button is hidden while the field is empty and shown once it holds
					// any character. The null check lets a field be bound without a button.
					clearButton.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
			
		});
	}
	
	private void trackCheckedRadio() {
		final RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		
		// The first value is read before the listener is set, so it reflects the layout's default,
		// which is -1 when nothing is checked.
		checkedRadioId = radioGroup.getCheckedRadioButtonId();
		
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				checkedRadioId = radioGroup.getCheckedRadioButtonId();
				
			}
		});
		
	}

}
