/*
 * Edits either a book review or a memo, chosen by the key_write_type extra, which also picks the
 * target id extra and the line limit. The action bar's cancel and complete actions arrive in
 * onActionEvent. Cancel and the back key both go through confirmCancel, and complete posts the
 * text through LibraryApi. A successful reply sets RESULT_OK and finishes; a failure shows an
 * error dialog and leaves the text in place.
 */
package mmm.slpck.cue.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.android.volley.VolleyError;

import mmm.slpck.cue.R;
import mmm.slpck.cue.api.LibraryApi;
import mmm.slpck.cue.api.ResponseListener;
import mmm.slpck.cue.model.BaseResponse;
import parser.ResponseParser;
import mmm.slpck.cue.ui.common.ActionBarView;
import mmm.slpck.cue.ui.common.BaseActivity;
import mmm.slpck.cue.ui.dialog.DialogCallback;

public class ReviewWriteActivity extends BaseActivity implements ResponseListener {
    /**
     * Stays "" when the extra is missing or the write type matches neither branch.
     */
    private String targetId = "";
    private String writeType = "";
    private String memoType = "";

    private EditText contentInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_write);
        contentInput = (EditText) findViewById(R.id.et_review);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // getString without a default returns null when the key is absent, so memoType can
                // be null here.
                memoType = extras.getString("key_memo_type");
                writeType = extras.getString("key_write_type");

                if ("value_write_review".equals(writeType)) {
                    targetId = extras.getString("key_review_id", "");
                    // setMaxLines caps the visible height in lines, not the text length.
                    contentInput.setMaxLines(120);
                } else if ("value_write_memo".equals(writeType)) {
                    targetId = extras.getString("key_group_id", "");
                    contentInput.setMaxLines(200);
                }
            }
        }

        LibraryApi.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LibraryApi.getInstance().removeListener(this);
    }

	@Override
	public void onActionEvent(int actionId) {
		switch (actionId) {
		// Action 0 is cancel and 1 is complete; any other id is ignored.
		case 0:
			confirmCancel();
			break;
		case 1:
			submitContent();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		confirmCancel();
	}

	private void confirmCancel() {
		hideKeyboard();
		// An empty editor closes at once. Otherwise a confirm dialog is shown, and only result
		// code 3 from it closes the screen.
		if (!TextUtils.isEmpty(contentInput.getText().toString())) {
			showMessageDialog("value_write_review".equals(writeType) ? R.string.cancel_review_write : R.string.cancel_memo_write,
					new DialogCallback() {
				@Override
				public void onResult(int requestCode, int resultCode, Object data) {
					if (resultCode == 3) {
						finish();
					}
				}
			});
		} else {
			finish();
		}
	}

	private void submitContent() {
		String contents = contentInput.getText().toString();

		// Empty text does nothing, with no message. Text made only of spaces is still sent.
		if (!TextUtils.isEmpty(contents)) {
			showLoadingDialog();
			hideKeyboard();
			if ("value_write_review".equals(writeType)) {
				LibraryApi.getInstance().writeBookReview(targetId, contents);
			} else if ("value_write_memo".equals(writeType)) {
				// The memo request passes an empty string as its third argument.
				LibraryApi.getInstance().writeMemo(memoType, targetId, "", contents);
			}
		}
	}

	@Override
	public void onResponse(final String path, final String response) {
		if (isFinishing()) {
			return;
		}

		if ("/writeBookReview.do".equals(path) || "/writeMemo.do".equals(path)) {
			BaseResponse result = ResponseParser.parseResponse(
					path, response, BaseResponse.class);

			if ("0".equals(result.getResultCode())) {
				// The result is set before finish so the calling screen receives RESULT_OK.
				setResult(Activity.RESULT_OK);
				finish();
			} else {
				showMessageDialog(R.string.error_connect_network);
			}

			// Runs on success too, after finish has been requested.
			dismissLoadingDialog();
		}
	}

	@Override
	public void onError(final String path, VolleyError error) {
		if (isFinishing()) {
			return;
		}

		if ("/writeBookReview.do".equals(path) || "/writeMemo.do".equals(path)) {
			showMessageDialog(R.string.error_connect_network);
			dismissLoadingDialog();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (actionBar != null) {
			// onStart runs after onCreate, so writeType is already read here; any type other than
			// review gets the general title.
			int titleId = "value_write_review".equals(writeType) ? R.string.review_write_title : R.string.write_contents;
			actionBar.setModeWithTitle(ActionBarView.ActionBarMode.CANCEL_TITLE_COMPLETE, titleId);
		}
	}
}
