/*
 * Dialog with a title, a scrollable message and up to three buttons, each of which gets text and a
 * listener only when its text resource is not -1. The constructors fix the button mode, and
 * onCreate hides the unused buttons and dividers and colors the confirming button. A click
 * dismisses the dialog, then reports 1, 2 or 3 for the left, center or right button.
 */
package mmm.slpck.cue.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import mmm.slpck.cue.R;

public class ButtonDialog extends BaseDialog implements View.OnClickListener {

    protected Button centerButton;
    protected Button rightButton;
    protected TextView messageView;

    /**
     * This stays 3 only with the full constructor, which shows all three buttons in their layout
     * colors. The shorter constructors overwrite it after delegating, before onCreate reads it.
     */
    private int buttonMode = 3;        // 버튼 갯수(기본값: 3버튼)

    private static final int SINGLE_BUTTON = 1;       // ONE 버튼
    private static final int DOUBLE_BUTTON = 2;        // TWO 버튼
    /**
     * A value of -1 marks an unused button, which then gets no text and no click listener.
     */
    private final int rightTextRes;
    private final int centerTextRes;
    private final int leftTextRes;
    private final String message;
    private final String title;

    /**
     * Two-button form with left and right buttons, no center button, and cancelable.
     */
    public ButtonDialog(Context context, int type, String title, String message, int leftTextRes,
            int rightTextRes, DialogCallback listener) {

        this(context, type, title, message, leftTextRes, -1, rightTextRes, listener, true);
        buttonMode = DOUBLE_BUTTON;
    }

    /**
     * One-button form with only the center button, and cancelable.
     */
    public ButtonDialog(Context context, int type, String title, String message, int centerTextRes,
            DialogCallback listener) {
        this(context, type, title, message, -1, centerTextRes, -1, listener, true);
        buttonMode = SINGLE_BUTTON;
    }

    public ButtonDialog(Context context, int type, String title, String message, int leftTextRes, int rightTextRes,
            DialogCallback listener, boolean cancelable) {
        this(context, type, title, message, leftTextRes, -1, rightTextRes, listener, cancelable);
        buttonMode = DOUBLE_BUTTON;
    }

    /**
     * Full constructor; any -1 among its arguments leaves that button without text or a listener.
     */
    public ButtonDialog(Context context, int type, String title, String message, int leftTextRes,
            int centerTextRes, int rightTextRes, DialogCallback listener, boolean cancelable) {
        super(context, type, listener, cancelable);
        this.title = title;
        this.message = message;
        this.leftTextRes = leftTextRes;
        this.centerTextRes = centerTextRes;
        this.rightTextRes = rightTextRes;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_button;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first, then the button's code goes to the callback with no data.
        dismiss();

        switch (v.getId()) {
        case R.id.bt_left:            // 취소
            if (listener != null) {
                listener.onResult(type, 1, null);
            }
            break;
        case R.id.bt_center:        // 확인
            if (listener != null) {
                listener.onResult(type, 2, null);
            }
            break;
        case R.id.bt_right:            // 확인
            if (listener != null) {
                listener.onResult(type, 3, null);
            }
            break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView titleTextView = (TextView) findViewById(R.id.tv_title);
        messageView = (TextView) findViewById(R.id.tv_message);
        Button leftButton = (Button) findViewById(R.id.bt_left);
        centerButton = (Button) findViewById(R.id.bt_center);
        rightButton = (Button) findViewById(R.id.bt_right);

        View centerLeftDivider = findViewById(R.id.bt_center_left_divider);
        View centerRightDivider = findViewById(R.id.bt_center_right_divider);

        // An empty or null title hides the whole title panel instead of showing an empty bar.
        if (TextUtils.isEmpty(title)) {
            findViewById(R.id.ll_title_panel).setVisibility(View.GONE);
        } else {
            titleTextView.setText(title);
        }

        // The null check lets a subclass layout leave out tv_message; scrolling lets a long
        // message fit within the dialog.
        if (messageView != null) {
            messageView.setText(message);
            messageView.setVerticalScrollBarEnabled(true);
            messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
        }

        if (leftTextRes != -1) {
            leftButton.setText(leftTextRes);
            leftButton.setOnClickListener(this);
        }

        if (centerTextRes != -1) {
            centerButton.setText(centerTextRes);
            centerButton.setOnClickListener(this);
        }

        if (rightTextRes != -1) {
            rightButton.setText(rightTextRes);
            rightButton.setOnClickListener(this);
        }

        // Single mode shows just the center button and hides both side buttons and both dividers.
        // Double mode hides the center button and the divider to its left, so the remaining
        // divider separates the left and right buttons. In both modes the visible confirming
        // button gets the sel_text_ok_dialog colors.
        switch (buttonMode) {
        case SINGLE_BUTTON:
            centerButton.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.sel_text_ok_dialog));

            // 한 개의 버튼만 보여야 하기 때문에 양쪽 버튼은 가린다.
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);

            // 구분선도 화면에서 가린다.
            centerLeftDivider.setVisibility(View.GONE);
            centerRightDivider.setVisibility(View.GONE);

            break;
        case DOUBLE_BUTTON:

            rightButton.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.sel_text_ok_dialog));

            // 가운데 버튼만 비어있어야 하기 때문에 가린다.
            centerButton.setVisibility(View.GONE);
            centerLeftDivider.setVisibility(View.GONE);
            break;
        }
    }
}
