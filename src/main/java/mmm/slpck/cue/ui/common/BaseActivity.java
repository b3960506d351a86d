/*
 * Shared base for screens: it opens other activities with optional extras and flags, keeps at most
 * one message dialog plus one reused loading dialog and dismisses both in onDestroy, and handles
 * action bar events. Each onStart looks up the view with id action_bar and registers the activity
 * as its listener, so event 0 finishes the activity and event 1 adds an ID card fragment to the
 * fl_id_card container. The card is tracked only through that container: onBackPressed removes it
 * when present before falling back to normal back handling, and the status bar color changes while
 * it is shown.
 */
package mmm.slpck.cue.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import mmm.slpck.cue.R;
import mmm.slpck.cue.ui.dialog.BaseDialog;
import mmm.slpck.cue.ui.dialog.DialogCallback;
import mmm.slpck.cue.ui.dialog.DialogFactory;

public abstract class BaseActivity extends AppCompatActivity implements ActionBarView.ActionBarListener {

    /***************************************************************************
     * Constant variables
     **************************************************************************/
    private final int clickInterval = 500;  // 500ms

    /***************************************************************************
     * Private variables
     **************************************************************************/
    private long lastClickTime = 0;

    /**
     * Replaced on each showMessageDialog call after the previous one is dismissed, so at most one
     * message dialog is open.
     */
    private BaseDialog messageDialog;

    /**
     * Created lazily once and shown again on later calls.
     */
    private BaseDialog loadingDialog;

    /***************************************************************************
     * Protected variables
     **************************************************************************/
    protected ActionBarView actionBar;

    /***************************************************************************
     * Protected functions
     **************************************************************************/
    private void dismissMessageDialog() {
        if (messageDialog != null) {
            messageDialog.dismiss();
        }
    }


    protected void openActivity(Class<?> clz) {
        openActivityWithFlags(clz, null, -1);
    }


    protected void openActivity(Class<?> clz, Bundle bundle) {
        openActivityWithFlags(clz, bundle, -1);
    }


    protected void openActivityWithFlags(Class<?> clz, Bundle bundle, int flags) {
        Intent intent = new Intent(BaseActivity.this, clz);
        // -1 is the sentinel for no flags; any other value, including 0, is added to the intent.
        if (flags != -1) {
            intent.addFlags(flags);
        }

        if (bundle != null) {
            intent.putExtras(bundle);
        }

        startActivity(intent);
    }


    protected void openActivityForResult(Class<?> clz, Bundle bundle, int requestCode) {
        Intent intent = new Intent(BaseActivity.this, clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        startActivityForResult(intent, requestCode);
    }


    protected void showMessageDialog(int stringId) {
        showMessageDialog(getString(stringId));
    }


    protected void showMessageDialog(int stringId, DialogCallback callback) {
        showMessageDialog(getString(stringId), callback);
    }


    /**
     * Dismisses any open message dialog first, so repeated calls never stack dialogs.
     */
    protected void showMessageDialog(String message) {
        dismissMessageDialog();
        // Without a callback a confirm dialog is shown. With a callback a yes/no dialog
        // is shown, so adding a callback changes the dialog type.
        messageDialog = DialogFactory.createConfirmDialog(BaseActivity.this, message, null);
        messageDialog.show();
    }


    /**
     * The callback is handed to the yes/no dialog; the previous message dialog is closed first
     * here as well.
     */
    protected void showMessageDialog(String message, DialogCallback callback) {
        dismissMessageDialog();
        messageDialog = DialogFactory.createYesNoDialog(BaseActivity.this, message, callback);
        messageDialog.show();
    }


    protected void showToast(int stringId) {
        Toast.makeText(BaseActivity.this, stringId, Toast.LENGTH_SHORT).show();
    }


    /**
     * Uses add rather than replace, so calling this twice stacks two cards in fl_id_card; the
     * status bar switches to color_000000 while a card shows.
     */
    protected void showCardFragment() {
        setStatusBarColor(R.color.color_000000);

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transact = manager.beginTransaction();
        transact.add(R.id.fl_id_card, IdCardFragment.newInstance(false));
        // commitAllowingStateLoss lets the commit run after the activity state is saved, at the
        // cost that the change may be lost if the activity is recreated.
        transact.commitAllowingStateLoss();
    }


    protected void removeCardFragment() {
        // change status bar color back
        setStatusBarColor(R.color.color_ec8c3e);

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transact = manager.beginTransaction();
        // findFragmentById returns the card most recently added to fl_id_card, so one call removes
        // one card; onBackPressed only calls this after getCurrentCardFragment returned non-null.
        Fragment card = manager.findFragmentById(R.id.fl_id_card);
        transact.remove(card);
        transact.commitAllowingStateLoss();
    }


    protected void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = DialogFactory.createLoadingDialog(BaseActivity.this, false);
        }

        loadingDialog.show();
    }


    protected void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }


    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Uses the decor root's window token, so the keyboard closes whichever view has focus.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
    }


    /**
     * Null or empty messages become the error_connect_network text; for example a message of ""
     * shows that string.
     */
    protected String getMessageOrNetworkError(String message) {
        return TextUtils.isEmpty(message) ? getString(R.string.error_connect_network) : message;
    }


    /***************************************************************************
     * Private functions
     **************************************************************************/
    private void setStatusBarColor(int colorId) {
        // Status bar coloring exists from API 21, so on older devices this does nothing;
        // setStatusBarColor takes effect only with the system bar background flag set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), colorId));
        }
    }


    /***************************************************************************
     * Override functions - Handle back button in action bar
     **************************************************************************/
    @Override
    public void onActionEvent(int what) {
        // Event 2 from the toggle does nothing here unless a subclass overrides this method.
        switch (what) {
            case 0:
                finish();
                break;

            case 1:
                showCardFragment();
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // An open card takes the back press instead of closing the activity.
        Fragment idCardFragment = getCurrentCardFragment();
        if (idCardFragment != null) {
            removeCardFragment();
        } else {
            super.onBackPressed();
        }
    }


    protected Fragment getCurrentCardFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fl_id_card);
    }


    /***************************************************************************
     * Override functions - Handle activity's life cycles
     **************************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dialogs are closed on destroy so they do not outlive the activity window.
        dismissLoadingDialog();
        dismissMessageDialog();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Looked up on every onStart from the subclass's layout; screens without that id get a
        // null actionBar and no listener.
        actionBar = (ActionBarView) findViewById(R.id.action_bar);
        if (actionBar != null) {
            actionBar.setActionBarListener(this);
        }
    }


    /**
     * Same 500 ms debounce as ActionBarView but with its own timestamp, so action bar clicks and
     * activity clicks are throttled separately.
     */
    protected boolean isClickAllowed() {
        if (lastClickTime > 0) {
            if (SystemClock.elapsedRealtime() - lastClickTime < clickInterval) {
                return false;
            }
        }

        lastClickTime = SystemClock.elapsedRealtime();

        return true;
    }
}
