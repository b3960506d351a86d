/*
 * Behaves exactly like InputDialog but uses its own layout; the message appears in tv_message when
 * that layout has one, and onCreate adds nothing to the parent's.
 */
package mmm.slpck.cue.ui.dialog;

import android.content.Context;
import android.os.Bundle;

import mmm.slpck.cue.R;

public class MessageInputDialog extends InputDialog {

    public MessageInputDialog(Context context, int type, String title, String message, int leftTextRes, int rightTextRes, DialogCallback listener) {
        super(context, type, title, message, leftTextRes, rightTextRes, listener);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_input_msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
