/*
 * Builds each kind of app dialog with fixed type codes and button texts, so callers pass only a
 * message, title or list and a callback. The type code comes back as the first onResult argument,
 * which lets one callback tell the dialogs apart.
 */
package mmm.slpck.cue.ui.dialog;

import android.content.Context;

import java.util.List;

import mmm.slpck.cue.R;

public class DialogFactory {

    public static final int TYPE_TWOBTN = 18;   // 2 button dialog
    public static final int TYPE_ONEBTN = 17;   // 1 button dialog
    /**
     * Both input factories share this type, so a shared callback cannot tell them apart by type;
     * BaseDialog checks TYPE_LOADING to style the window.
     */
    public static final int TYPE_MESSAGE_INPUT = 21;    // 입력 다이얼로그
    public static final int TYPE_LIST = 22; // 리스트 다이얼로그
    public static final int TYPE_LOADING = 20;  // 로딩 다이얼로그

    /**
     * No title is passed, so the title panel is hidden; the right button reports 3.
     */
    public static BaseDialog createTwoButtonDialog(Context context, String msg,
                                                   int leftTextRes, int rightTextRes,
                                                   DialogCallback listener) {
        return new ButtonDialog(context, TYPE_TWOBTN, null, msg, leftTextRes, rightTextRes, listener);
    }

    public static BaseDialog createTwoButtonDialog(Context context, String msg,
                                                   int leftTextRes, int rightTextRes,
                                                   DialogCallback listener, boolean cancelable) {
        return new ButtonDialog(context, TYPE_TWOBTN, null, msg, leftTextRes, rightTextRes, listener, cancelable);
    }

    public static BaseDialog createMessageInputDialog(Context context, String title, String msg,
                                                      DialogCallback listener) {
        return new MessageInputDialog(context, TYPE_MESSAGE_INPUT, title, msg, R.string.cancel, R.string.send, listener);
    }

    public static BaseDialog createListDialog(Context context, String title, List<ListDialog.ListItem> list,
                                              DialogCallback listener) {
        return new ListDialog(context, TYPE_LIST, title, list, listener);
    }

    /**
     * Shows a single centered confirm button, which reports 2.
     */
    public static BaseDialog createConfirmDialog(Context context, String msg, DialogCallback listener) {
        return new ButtonDialog(context, TYPE_ONEBTN, null, msg, R.string.confirm, listener);
    }

    /**
     * Created without a callback, so cancelling it reports nothing.
     */
    public static BaseDialog createLoadingDialog(Context context, boolean cancelable) {
        return new LoadingDialog(context, TYPE_LOADING, cancelable);
    }

    /**
     * No is on the left and reports 1; yes is on the right and reports 3.
     */
    public static BaseDialog createYesNoDialog(Context context, String msg, DialogCallback listener) {
        return new ButtonDialog(context, TYPE_TWOBTN, null, msg, R.string.no, R.string.yes, listener);
    }

    public static BaseDialog createInputDialog(Context context, String title, DialogCallback listener) {
        return new InputDialog(context, TYPE_MESSAGE_INPUT, title, R.string.cancel, R.string.add, listener);
    }
}
