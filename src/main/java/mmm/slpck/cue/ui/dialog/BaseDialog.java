/*
 * Common base for the app's dialogs: it applies the shared theme, styles the window by type,
 * inflates the layout a subclass names in getLayoutResId, and reports cancels to the callback.
 * Subclasses must call super.onCreate first, because their findViewById calls need the content
 * view set here.
 */
package mmm.slpck.cue.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;

import mmm.slpck.cue.R;

public abstract class BaseDialog extends Dialog implements DialogInterface.OnCancelListener {

    /**
     * When false, back presses and outside touches do not cancel the dialog, so onCancel is not
     * reached that way.
     */
    private boolean cancelable;
    protected DialogCallback listener;
    /**
     * One of the DialogFactory TYPE_ constants; it is passed back as the first onResult argument
     * and picks the window styling.
     */
    protected int type;

    protected BaseDialog(Context context, int type, DialogCallback listener) {
        super(context, R.style.DialogTheme);
        this.cancelable = true;
        this.type = type;
        this.listener = listener;
    }

    protected BaseDialog(Context context, int type, DialogCallback listener, boolean cancelable) {
        super(context, R.style.DialogTheme);
        this.cancelable = cancelable;
        this.type = type;
        this.listener = listener;
    }

    protected abstract int getLayoutResId();

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Code 4 with no data marks a cancel; button dialogs use 1 to 3, and the list dialog uses
        // 2.
        if (listener != null) {
            // 취소
            listener.onResult(type, 4, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The loading dialog gets a transparent window and a tinted status bar; every other type
        // gets translucent system bars over a semi-transparent black background.
        if (type == DialogFactory.TYPE_LOADING) {
            // Android 5.0 이상
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.color_ec8c3e));
            }

            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } else {
            // Android 5.0 이상
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams
                        .FLAG_TRANSLUCENT_NAVIGATION);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

            getWindow().setBackgroundDrawableResource(R.color.black_opacity_65);
        }

        setContentView(getLayoutResId());
        setCancelable(cancelable);
        setOnCancelListener(this);
    }
}
