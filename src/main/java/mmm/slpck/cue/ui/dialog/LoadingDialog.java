/*
 * Loading indicator without a callback; created with TYPE_LOADING, it gets a transparent window
 * from BaseDialog, and a cancel reports nothing.
 */
package mmm.slpck.cue.ui.dialog;

import android.content.Context;
import android.os.Bundle;

import mmm.slpck.cue.R;

public class LoadingDialog extends BaseDialog {

	public LoadingDialog(Context context, int type, boolean cancelable) {
		super(context, type, null, cancelable);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.dialog_loading;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
