/*
 * Fragment counterpart of BaseActivity's helpers: starting activities, a single message dialog
 * plus a reused loading dialog that are closed in onDestroy, toasts, keyboard hiding and a 500 ms
 * click debounce. Context comes from getContext or getActivity, so these helpers work only while
 * the fragment is attached.
 */
package mmm.slpck.cue.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import mmm.slpck.cue.R;
import mmm.slpck.cue.ui.dialog.BaseDialog;
import mmm.slpck.cue.ui.dialog.DialogCallback;
import mmm.slpck.cue.ui.dialog.DialogFactory;

public abstract class BaseFragment extends Fragment {

    /***************************************************************************
     * Constant variables
     **************************************************************************/
    private final int clickInterval = 500;  // 500ms

    /***************************************************************************
     * Private variables
     **************************************************************************/
    private long lastClickTime = 0;

    /**
     * Kept so that a new message dialog replaces the old one and both dialogs can be closed in
     * onDestroy.
     */
    private BaseDialog messageDialog;

    /**
     * Built on the first showLoadingDialog call with the fragment's context and reused afterwards.
     */
    private BaseDialog loadingDialog;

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


    /**
     * -1 means no flags; any other value is added to the intent before it is started.
     */
    protected void openActivityWithFlags(Class<?> clz, Bundle bundle, int flags) {
        Intent intent = new Intent(getContext(), clz);
        if (flags != -1) {
            intent.addFlags(flags);
        }

        if (bundle != null) {
            intent.putExtras(bundle);
        }

        startActivity(intent);
    }


    /**
     * Started from the fragment, so the result comes back to this fragment's onActivityResult with
     * requestCode.
     */
    protected void openActivityForResult(Class<?> clz, Bundle bundle, int requestCode) {
        Intent intent = new Intent(getContext(), clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        startActivityForResult(intent, requestCode);
    }


    protected void showMessageDialog(int stringId) {
        showMessageDialog(getString(stringId));
    }


    /**
     * Closes the previous message dialog before creating a confirm dialog with no callback.
     */
    protected void showMessageDialog(String message) {
        dismissMessageDialog();
        messageDialog = DialogFactory.createConfirmDialog(getActivity(), message, null);
        messageDialog.show();
    }


    protected void showMessageDialog(int stringId, DialogCallback callback) {
        dismissMessageDialog();
        // The string is resolved through the activity, which must be non-null when this runs.
        messageDialog = DialogFactory.createYesNoDialog(getActivity(), getActivity().getString(stringId), callback);
        messageDialog.show();
    }


    protected void showToast(int stringId) {
        Toast.makeText(getContext(), stringId, Toast.LENGTH_SHORT).show();
    }


    protected void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = DialogFactory.createLoadingDialog(getContext(), false);
        }

        loadingDialog.show();
    }


    protected void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }


    /**
     * Hides the keyboard for the whole activity window, not only this fragment's views.
     */
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getRootView().getWindowToken(), 0);
    }


    /**
     * Falls back to error_connect_network when message is null or empty.
     */
    protected String getMessageOrNetworkError(String message) {
        return TextUtils.isEmpty(message) ? getString(R.string.error_connect_network) : message;
    }


    /***************************************************************************
     * Override functions - Handle activity's life cycles
     **************************************************************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dialogs are dismissed after super.onDestroy so none outlive the fragment.
        dismissLoadingDialog();
        dismissMessageDialog();
    }


    /**
     * Each fragment has its own timestamp; a click within 500 ms of the last accepted one returns
     * false and does not restart the window.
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
