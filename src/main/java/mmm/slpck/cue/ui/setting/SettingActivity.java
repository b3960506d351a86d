/*
 * Lets the user turn two kinds of seat push notices on or off, open other setting screens and log
 * out. Checkbox state is mirrored in AppPrefs: it is loaded from prefs on create, then replaced by
 * the server's list once /pushSettingList.do answers, and each toggle is sent to the server at
 * once. Success responses save the checkboxes to prefs, while failures reload them from prefs, so
 * the screen falls back to the last confirmed state. The activity registers with LibraryApi in
 * onCreate, unregisters in onDestroy, and handles every reply in onResponse and onError by URL.
 */
package mmm.slpck.cue.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import mmm.slpck.cue.R;
import mmm.slpck.cue.api.LibraryApi;
import mmm.slpck.cue.api.ResponseListener;
import debug.AppUtils;
import mmm.slpck.cue.model.BaseResponse;
import mmm.slpck.cue.model.PushListResponse;
import parser.ResponseParser;
import prefs.AppPrefs;
import mmm.slpck.cue.ui.common.ActionBarView;
import mmm.slpck.cue.ui.common.BaseActivity;
import mmm.slpck.cue.ui.login.LoginActivity;

/**
 * 설정 액티비티
 *
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, ResponseListener
{
	private CheckBox pushAllCheck;
	private CheckBox preferSeatCheck;
	private CheckBox returnSeatCheck;

	/**
	 * Holds the prefer and return boxes once onCreate runs; the all box is driven from this list.
	 */
	private List<CheckBox> checkBoxes = new ArrayList<CheckBox>();

	/**
	 * Flips one box, then recomputes the all box so that it stays checked only while both
	 * individual boxes are.
	 */
	private void toggleCheckBox(CheckBox checkBox)
	{
		checkBox.setChecked(!checkBox.isChecked());
		syncAllCheckState();
	}

	/**
	 * Gives the separator only when something is already in the value, so the joined value never
	 * starts with a pipe.
	 */
	private String separatorFor(String text)
	{
		return TextUtils.isEmpty(text) ? "" : "|";
	}

	/**
	 * Restores the boxes from prefs; used at start and to undo a toggle the server did not accept.
	 */
	private void loadSettings()
	{
		AppPrefs pref = AppPrefs.getInstance(getApplicationContext());
		preferSeatCheck.setChecked(pref.isPreferSeatPushSetting());
		returnSeatCheck.setChecked(pref.isReturnSeatPushSetting());
		syncAllCheckState();
	}

	private void saveSettings()
	{
		AppPrefs pref = AppPrefs.getInstance(getApplicationContext());
		pref.setPreferSeatPushSetting(preferSeatCheck.isChecked());
		pref.setReturnSeatPushSetting(returnSeatCheck.isChecked());
	}

	private void requestSettingList()
	{
		showLoadingDialog();
		LibraryApi.getInstance().requestPushSettingList();
	}

	/**
	 * Builds the value from the current boxes: both on gives P002|P001, only return gives P001,
	 * only prefer gives P002, and none gives an empty string, which is still sent.
	 */
	private void sendPushSettings()
	{
		showLoadingDialog();

		boolean preferSeatSetting = preferSeatCheck.isChecked();
		boolean returnSeatSetting = returnSeatCheck.isChecked();
		// P002: 선호좌석, P001: 반납좌석 ("|" 로 구분)
		String pushValue = "";
		if (preferSeatSetting)
		{
			pushValue = "P002";
		}
		if (returnSeatSetting)
		{
			pushValue += separatorFor(pushValue) + "P001";
		}

		LibraryApi.getInstance().requestPushSetting(pushValue);
	}

	/**
	 * Logs out by sending an empty push key for the stored user; prefs are cleared only after the
	 * server accepts it in onResponse.
	 */
	private void logout()
	{
		showLoadingDialog();
		String userId = AppPrefs.getInstance(getApplicationContext()).getUserId();
		LibraryApi.getInstance().insertPushKey(userId, "");
	}

	/**
	 * Copies the all box's state to each individual box, so the all box must be flipped before
	 * this is called.
	 */
	private void setAllChecked()
	{
		for (CheckBox cb : checkBoxes)
		{
			cb.setChecked(pushAllCheck.isChecked());
		}
	}

	/**
	 * The all box ends up checked only if no individual box is unchecked: both on checks it,
	 * either off clears it.
	 */
	private void syncAllCheckState()
	{
		boolean allChecked = true;
		for (CheckBox cb : checkBoxes)
		{
			if (!cb.isChecked())
			{
				allChecked = false;
				break;
			}
		}
		pushAllCheck.setChecked(allChecked);
	}

	@Override
	public void onError(String strUrl, VolleyError error)
	{
		// Replies that arrive after the activity has begun finishing are dropped.
		if (isFinishing())
			return;

		// Only this screen's three requests are handled; the push setting URL is matched by
		// prefix, the other two exactly.
		if ("/pushSettingList.do".equals(strUrl) || strUrl.startsWith("/pushSetting.do")
				|| "/pushKeyInsert.do".equals(strUrl))
		{
			showMessageDialog(R.string.error_connect_network);
			dismissLoadingDialog();

			if (strUrl.startsWith("/pushSetting.do"))
			{
				// The boxes were toggled before the send failed, so they are reset from prefs, the
				// last saved state.
				loadSettings();
			}
		}
	}

	@Override
	public void onResponse(String strUrl, String response)
	{
		if (isFinishing())
			return;

		if ("/pushSettingList.do".equals(strUrl))
		{
			/* 푸시 설정 상태 조회 */
			PushListResponse res = ResponseParser.parseResponse(strUrl, response, PushListResponse.class);
			if ("0".equals(res.getResultCode()))
			{
				// 설정 정보 파싱
				List<PushListResponse.PushItem> pushList = res.getItems();
				// A null or empty list keeps the boxes as loaded from prefs; in a non-empty list a
				// missing code counts as off, and codes other than P001 and P002 are ignored.
				if (pushList != null && !pushList.isEmpty())
				{
					boolean preferSeatSetting = false;
					boolean returnSeatSetting = false;
					for (PushListResponse.PushItem item : pushList)
					{
						switch (item.getPushCode())
						{
							// 반납좌석
							case "P001":
								returnSeatSetting = "Y".equalsIgnoreCase(item.getPushValue());
								break;

							// 선호좌석
							case "P002":
								preferSeatSetting = "Y".equalsIgnoreCase(item.getPushValue());
								break;

							default:
								break;
						}
					}

					preferSeatCheck.setChecked(preferSeatSetting);
					returnSeatCheck.setChecked(returnSeatSetting);
					syncAllCheckState();
					// Stores the server's state so that a later failed toggle reverts to it.
					saveSettings();
				}
			}
			else
			{
				showMessageDialog(R.string.error_connect_network);
			}
			dismissLoadingDialog();
		}
		else if (strUrl.startsWith("/pushSetting.do"))
		{
			/* 푸시 설정 */
			BaseResponse res = ResponseParser.parseResponse(strUrl, response, BaseResponse.class);
			// Success makes the toggled state the new saved baseline; failure rolls the boxes back
			// to it.
			if ("0".equals(res.getResultCode()))
			{
				saveSettings();
			}
			else
			{
				showMessageDialog(R.string.error_connect_network);
				loadSettings();
			}
			dismissLoadingDialog();
		}
		else if ("/pushKeyInsert.do".equals(strUrl))
		{
			/* 로그아웃 */
			BaseResponse res = ResponseParser.parseResponse(strUrl, response, BaseResponse.class);
			// The dialog is dismissed before the result check because success leaves this screen.
			dismissLoadingDialog();
			if ("0".equals(res.getResultCode()))
			{
				AppPrefs pref = AppPrefs.getInstance(getApplicationContext());
				pref.setAutoLogin(false);
				pref.setUserId("");
				pref.setPushToken("");
				// New task plus clear task removes the existing activities of the task, so the
				// login screen becomes its only screen.
				openActivityWithFlags(LoginActivity.class, null, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				finish();
			}
			else
			{
				showMessageDialog(R.string.error_connect_network);
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// The all box is flipped first because setAllChecked copies its new state to the
			// individual boxes that sendPushSettings reads.
			case R.id.rl_cb_push_all:
				pushAllCheck.setChecked(!pushAllCheck.isChecked());
				setAllChecked();
				sendPushSettings();
				break;

			case R.id.rl_cb_prefer_seat_push:
				toggleCheckBox(preferSeatCheck);
				sendPushSettings();
				break;

			case R.id.rl_cb_return_seat_push:
				toggleCheckBox(returnSeatCheck);
				sendPushSettings();
				break;

			case R.id.rl_prefer_seat_setting:
				openActivity(PreferSeatActivity.class);
				break;

			case R.id.rl_notice_setting:
				showMessageDialog(R.string.ready_release);
				break;

			case R.id.rl_help:
				openActivity(HelpActivity.class);
				break;

			case R.id.tv_logout:
				logout();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		pushAllCheck = (CheckBox) findViewById(R.id.cb_push_all);
		preferSeatCheck = (CheckBox) findViewById(R.id.cb_prefer_seat_push);
		returnSeatCheck = (CheckBox) findViewById(R.id.cb_cancel_seat_push);

		// Must be filled before loadSettings runs, since syncAllCheckState checks only this list
		// and an empty list would leave the all box checked.
		checkBoxes.add(preferSeatCheck);
		checkBoxes.add(returnSeatCheck);

		findViewById(R.id.rl_cb_push_all).setOnClickListener(this);
		findViewById(R.id.rl_cb_prefer_seat_push).setOnClickListener(this);
		findViewById(R.id.rl_cb_return_seat_push).setOnClickListener(this);
		findViewById(R.id.rl_prefer_seat_setting).setOnClickListener(this);

		findViewById(R.id.rl_notice_setting).setOnClickListener(this);
		findViewById(R.id.rl_help).setOnClickListener(this);
		findViewById(R.id.tv_logout).setOnClickListener(this);

		loadSettings();
		TextView versionText = (TextView) findViewById(R.id.tv_version);
		versionText.setText(AppUtils.getVersionName(getApplicationContext()));

		// Registered before the first request is made, so its reply can reach onResponse.
		LibraryApi.getInstance().addListener(this);
		requestSettingList();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		LibraryApi.getInstance().removeListener(this);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// actionBar comes from BaseActivity and may be null, so the title is set only when it
		// exists.
		if (actionBar != null)
		{
			actionBar.setModeWithTitle(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.setting);
		}
	}
}
