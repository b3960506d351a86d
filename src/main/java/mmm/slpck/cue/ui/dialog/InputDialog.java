/*
 * Two-button dialog with a text field. The left button closes it and reports 1; the right button
 * reports 3 with the typed text, but only when that text has a non-whitespace character. An
 * optional clear button, if the layout has one, empties the field and is shown only while the
 * field has text.
 */
package mmm.slpck.cue.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import mmm.slpck.cue.R;

public class InputDialog extends ButtonDialog {

    private View removeButton;
    private EditText editText;

    /**
     * Both constructors use the two-button ButtonDialog form, so the center button stays hidden.
     */
    public InputDialog(Context context, int type, String title, int leftTextRes, int rightTextRes, DialogCallback listener) {
        super(context, type, title, null, leftTextRes, rightTextRes, listener);
    }

    public InputDialog(Context context, int type, String title, String message, int leftTextRes, int rightTextRes, DialogCallback listener) {
        super(context, type, title, message, leftTextRes, rightTextRes, listener);
    }

    /**
     * Does nothing until onCreate has found the text field.
     */
    private void hideKeyboard() {
        if (getContext() == null || editText == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_input_box;
    }

    public void setInputText(String text) {
        if (editText != null) {
            editText.setText(text);
        }
    }

    /**
     * This replaces ButtonDialog's handling and never calls super, so the keyboard is hidden
     * before dismiss and the callback can carry the text.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_left:
                hideKeyboard();
                dismiss();
                if (listener != null) {
                    listener.onResult(type, 1, null);
                }
                break;
            case R.id.bt_right:

                String inputText = editText.getText().toString();

                // Blank input such as "   " returns early: the dialog stays open and keeps its
                // text, because the clearing call below is skipped.
                if (TextUtils.isEmpty(inputText) || inputText.trim().length() == 0)
                    return;

                hideKeyboard();
                dismiss();
                if (listener != null) {
                    // The text is passed untrimmed, surrounding spaces included.
                    listener.onResult(type, 3, inputText);
                }
                break;
        }
        // This runs after either button, so showing the same dialog again starts with an empty
        // field.
        setInputText("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        editText = (EditText) findViewById(R.id.et_input);
        removeButton = findViewById(R.id.btn_remove);

        // The watcher hides the clear button whenever the field becomes empty, whether by typing
        // or by the clear button's own click.
        if (removeButton != null) {
            editText.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (removeButton != null) {
                        removeButton.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            removeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (editText != null) {
                        editText.setText("");
                    }
                }
            });
        }
    }
}
