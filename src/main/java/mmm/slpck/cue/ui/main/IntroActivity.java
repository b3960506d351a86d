/*
 * Splash screen that checks the app version, then signs in with stored credentials when auto-login
 * is on, registers the push token, and finally opens either the login or the main screen. Each
 * reply in onResponse or onError either sends the next request or sets a target class. navigateTo
 * runs once a target is chosen and keeps the splash up for at least two seconds from onCreate. The
 * launch extras, such as push data, are kept in pushExtras and forwarded to whichever screen
 * opens.
 */
package mmm.slpck.cue.ui.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.android.volley.VolleyError;
import com.google.firebase.iid.FirebaseInstanceId;

import mmm.slpck.cue.R;
import mmm.slpck.cue.api.LibraryApi;
import mmm.slpck.cue.api.ResponseListener;
import mmm.slpck.cue.model.BaseResponse;
import mmm.slpck.cue.model.LoginResponse;
import parser.ResponseParser;
import prefs.AppPrefs;
import mmm.slpck.cue.ui.common.BaseActivity;
import mmm.slpck.cue.ui.dialog.DialogCallback;
import mmm.slpck.cue.ui.dialog.DialogFactory;
import mmm.slpck.cue.ui.login.LoginActivity;
import debug.AppUtils;
import debug.Logger;

public class IntroActivity extends BaseActivity implements ResponseListener {

	/**
	 * Records when onCreate ran, so navigateTo can measure how long the splash has been shown.
	 */
	private long startTime;
	private Bundle pushExtras;
	
	private void saveSmartUserYn(String smartUserYn) {
		AppPrefs.getInstance(getApplicationContext()).setSmartUserYn(smartUserYn);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);

		// The listener is added before the version request goes out and is removed in onDestroy.
		LibraryApi.getInstance().addListener(this);

		startTime = System.currentTimeMillis();
		
		requestVersionCheck();
		
		Intent intent = getIntent();
		Logger.debug("intent : " + intent);
		
		if(intent != null){
			pushExtras = intent.getExtras();
			Logger.debug("pushData : " + pushExtras);
			if(pushExtras != null){
				for(String key : pushExtras.keySet()){
					Logger.debug("key : " + key);
					Logger.debug("data : " + pushExtras.get(key));
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LibraryApi.getInstance().removeListener(this);
	}

	@Override
	public void onResponse(String path, String resp) {
		if (isFinishing()) {
			return;
		}
		// cls stays null while another request is still pending, and only a non-null target
		// triggers navigation.
		Class<?> cls = null;

		if ("/versionCheck.do".equals(path)) {
			// 버전 확인
			BaseResponse response = ResponseParser.parseResponse(path, resp, BaseResponse.class);

			// Code "1" hands control to the update dialog and no login is attempted; any other
			// code continues to the login step.
			if ("1".equals(response.getResultCode())) {
				// 업데이트 필요
				showUpdateDialog();
				return;
			}

			AppPrefs appPrefs = AppPrefs.getInstance(getApplicationContext());
			// 자동로그인 여부 체크
			boolean isAutoLogin = appPrefs.isAutoLogin();
			// The stored password was already encrypted when LoginActivity saved it, so it is sent
			// as is.
			if (isAutoLogin) {
				// 자동 로그인시 로그인요청
				LibraryApi.getInstance().requestLogin(appPrefs.getUserId(), appPrefs.getUserPassword());
			} else {
				cls = LoginActivity.class;
			}
		} else if ("/mLoginNew.do".equals(path)) {
			// 로그인
			LoginResponse response = ResponseParser.parseResponse(path, resp, LoginResponse.class);
			if ("0".equals(response.getResultCode())) {
				saveSmartUserYn(response.getSmartUserYn());
				registerPushKey();
			} else {
				// A failed auto-login falls back to the login screen without an error dialog.
				cls = LoginActivity.class;
			}
		} else if ("/pushKeyInsert.do".equals(path)) {
			BaseResponse response = ResponseParser.parseResponse(path, resp, BaseResponse.class);
			if ("0".equals(response.getResultCode())) {
				// The token is read from Firebase again here rather than taken from
				// registerPushKey.
				String pushToken = FirebaseInstanceId.getInstance().getToken();
				AppPrefs.getInstance(getApplicationContext()).setPushToken(pushToken);
			}
			cls = getMainClass();
		}

		if (cls != null) {
			navigateTo(cls);
		}
	}

	@Override
	public void onError(String path, VolleyError error) {
		if (isFinishing()) {
			return;
		}
		Class<?> cls = null;

		// A failed version check is handled like a passed one, so login still proceeds.
		if ("/versionCheck.do".equals(path)) {
			// 버전 확인
			AppPrefs appPrefs = AppPrefs.getInstance(getApplicationContext());
			// 자동로그인 여부 체크
			boolean isAutoLogin = appPrefs.isAutoLogin();
			if (isAutoLogin) {
				// 자동 로그인시 로그인요청
				LibraryApi.getInstance().requestLogin(appPrefs.getUserId(), appPrefs.getUserPassword());
			} else {
				cls = LoginActivity.class;
			}
		} else if ("/mLoginNew.do".equals(path)) {
			cls = LoginActivity.class;
		} else if ("/pushKeyInsert.do".equals(path)) {
			cls = getMainClass();
		}

		if (cls != null) {
			navigateTo(cls);
		}
	}

	private void registerPushKey() {
		AppPrefs appPrefs = AppPrefs.getInstance(getApplicationContext());
		String pushToken = FirebaseInstanceId.getInstance().getToken();
		appPrefs.getPushToken();
		LibraryApi.getInstance().insertPushKey(appPrefs.getUserId(), pushToken);
	}

	protected void navigateTo(final Class<?> target) {
		long runningTime = System.currentTimeMillis() - startTime;
		// 인트로 화면을 최소 2초간 유지
		long delayTime = (runningTime >= 2000) ? 0 : 2000 - runningTime;
		Logger.debug("delayTime : " + delayTime);

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Nothing opens once the user has left the intro.
				if (isFinishing()) {
					return;
				}
				openActivity(target, pushExtras);
				finish();
			}
		}, delayTime);
	}
	
	private void requestVersionCheck() {
		String versionName = AppUtils.getVersionName(getApplicationContext());
		LibraryApi.getInstance().checkVersion(versionName);
	}
	
	private Class<?> getMainClass() {
		return MainActivity.class;
	}
	
	private void showUpdateDialog() {
		String content = getString(R.string.update_version_descr);

		DialogFactory.createTwoButtonDialog(this, content, R.string.cancel, R.string.confirm, new DialogCallback() {

			@Override
			public void onResult(int requestCode, int which, Object data) {
				// Only a result of 3 opens the store listing, and every result, including that
				// one, finishes the intro.
				if (which == 3) {
					openStoreListing();
				}
				finish();
			}
		}, false).show();
	}
	
	private void openStoreListing() {
		// The store URI is built from this app's own package name.
		String storeAddr = "market://details?id=" + getPackageName();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeAddr));
		startActivity(intent);
	}
}
