/*
 * Main screen host that swaps a staff fragment or a library fragment into R.id.fl_main according
 * to two stored flags: smartUserYn, saved at login, and loginGb, the last chosen mode. Users whose
 * smartUserYn is "Y" get an action-bar toggle that flips loginGb and rebuilds the fragment, while
 * all others are forced into mode "N". Push extras with a "pushGB" value open a message screen on
 * launch and on new intents. Back presses close an open card fragment before a double press exits.
 */
package mmm.slpck.cue.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import mmm.slpck.cue.R;
import prefs.AppPrefs;
import mmm.slpck.cue.ui.common.ActionBarView;
import mmm.slpck.cue.ui.common.BaseActivity;
import mmm.slpck.cue.ui.common.BaseFragment;
import mmm.slpck.cue.ui.main.fragment.MainLibraryFragment;
import mmm.slpck.cue.ui.main.fragment.MainStaffFragment;
import mmm.slpck.cue.ui.message.MessageActivity;
import mmm.slpck.cue.ui.message.MessageStaffActivity;

public class MainActivity extends BaseActivity {
	/**
	 * Holds the time of the last back press that showed the exit toast; it stays zero until the
	 * first such press.
	 */
	protected long lastBackPressTime;

	private void showFinishToast() {
		lastBackPressTime = System.currentTimeMillis();
		Toast.makeText(this, getString(R.string.confirm_finish), Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		handlePushIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handlePushIntent(intent);
	}

	private void handlePushIntent(Intent intent) {
		if (intent == null) {
			return;
		}

		Bundle pushData = intent.getExtras();
		if (pushData == null) {
			return;
		}

		String pushId = pushData.getString("pushGB");
		Log.i("MyTag", "pushId: " + pushId);
		if (TextUtils.isEmpty(pushId)) {
			return;
		}

		// "M" opens the staff message screen and any other non-empty value opens the general one;
		// both get the whole push bundle.
		if (pushId.equals("M"))
			openActivity(MessageStaffActivity.class, pushData);
		else
			openActivity(MessageActivity.class, pushData);

		
	}

	@Override
	public void onActionEvent(int actionId) {
		// Action id 1 shows the card, 2 toggles the mode, and other ids are ignored.
		switch (actionId) {
		case 1:
			showCardFragment();
			break;
		case 2:
			toggleMode();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
    
	@Override
	protected void onStart() {
		super.onStart();
		
        if(actionBar!=null){
	    	// This runs on every start, so the fragment is rebuilt each time the screen returns to
	    	// the foreground.
	    	if(getUserRole().equals("Y")) {
	    		if(getLoginGb().equals("Y")) {
	    			actionBar.setMode(ActionBarView.ActionBarMode.LOGO_ID_STAFF);
	    		}
	    		else {
	    			actionBar.setMode(ActionBarView.ActionBarMode.LOGO_ID_LIBRARY);
	    		}
	    		restoreToggleIcon();
	    	}
	    	else {
	    		actionBar.setMode(ActionBarView.ActionBarMode.LOGO_ID_STUDENT);
	        	// Non-"Y" users are reset to mode "N" so a stored "Y" cannot carry over.
	        	saveMode("N");
	        	replaceFragment("N");
	    	}
        }
	}

	private void saveMode(String newLoginGb) {
		AppPrefs appPrefs = AppPrefs.getInstance(getApplicationContext());
		appPrefs.setLoginGb(newLoginGb);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {

		if (getCurrentCardFragment() != null) {
			removeCardFragment();
		} else {
			// For example, presses at 0 ms and 1200 ms exit, but with presses at 0 ms and 1600 ms
			// the second shows the toast again and restarts the window.
			if (lastBackPressTime == 0 || System.currentTimeMillis() - lastBackPressTime > 1500) {
				showFinishToast();
			} else {
				finish();
			}
		}

	}
	
	private Fragment createFragment(final String newLoginGb){
		BaseFragment fragment = null;
		// Only "Y" and "N" produce a fragment; any other value returns null.
		switch (newLoginGb) {
		case "Y":
			fragment = new MainStaffFragment();
			break;
		case "N":
			fragment = new MainLibraryFragment();
			break;
		}

		return fragment;
	}
	
	public void replaceFragment(final String loginGb) {
		
		Log.i("MyTag", "reqNewFragmentIndex: " + loginGb);

		final Fragment newFragment = createFragment(loginGb);

		final FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
		tx.replace(R.id.fl_main, newFragment);
		// Each replacement is pushed onto the back stack.
		tx.addToBackStack(null); 
		tx.commit();
		
	}
	
	private String getLoginGb(){
		return AppPrefs.getInstance(getApplicationContext()).getLoginGb();
	}
	private String getUserRole() {
		return AppPrefs.getInstance(getApplicationContext()).getSmartUserYn();
	}
	
	private void toggleMode() {
		if(getLoginGb().equals("Y")) {
			actionBar.setMode(ActionBarView.ActionBarMode.LOGO_ID_LIBRARY);
			actionBar.getBtnToggle().setBackgroundResource(R.drawable.toggle_btn_library);
			saveMode("N");
		}
		else {
			actionBar.setMode(ActionBarView.ActionBarMode.LOGO_ID_STAFF);
			actionBar.getBtnToggle().setBackgroundResource(R.drawable.toggle_btn_staff);
			saveMode("Y");
		}

		// The just-saved value is read back, so the fragment always matches the stored mode.
		replaceFragment(getLoginGb());
	}
	
	private void restoreToggleIcon() {
		if(getLoginGb().equals("Y")) {
			actionBar.getBtnToggle().setBackgroundResource(R.drawable.toggle_btn_staff);
		}
		else {
			actionBar.getBtnToggle().setBackgroundResource(R.drawable.toggle_btn_library);
		}
		replaceFragment(getLoginGb());
	}
	

}
