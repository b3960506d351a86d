/*
 * Custom action bar that inflates its own layout, then shows or hides a logo, back and right icon
 * buttons, two text buttons and a toggle according to a chosen mode. Clicks on any of the five
 * clickable children pass one shared 500 ms debounce and become integer event codes (0 left, 1
 * right, 2 toggle) sent to a single registered ActionBarListener. All child views are looked up
 * once in the constructor, so every setter relies on the layout providing them. The
 * setModeWithTitle... methods set the mode, the title and an optional panel color in one call.
 */
package mmm.slpck.cue.ui.common;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mmm.slpck.cue.R;

public class ActionBarView extends RelativeLayout implements View.OnClickListener {

    /***************************************************************************
     * Enumerations
     **************************************************************************/
    public enum ActionBarMode {
        /**
         * Each value selects a fixed set of visible children in setModeIcon; choosing a mode never
         * changes the title or the color.
         */
        LOGO_ID_LIBRARY, LOGO_ID_STAFF, LOGO_ID_STUDENT, BACK_TITLE_ID, BACK_TITLE_ID_STAFF, CANCEL_TITLE_COMPLETE,
    }

    /***************************************************************************
     * Constant variables
     **************************************************************************/
    private final int clickInterval = 500;  // 500ms

    /***************************************************************************
     * Private variables
     **************************************************************************/
    private long lastClickTime = 0;

    /**
     * Written only by setModeIcon, so before the first mode call getMode reports LOGO_ID_LIBRARY
     * whatever the inflated layout shows.
     */
    private ActionBarMode mode = ActionBarMode.LOGO_ID_LIBRARY;

    /**
     * Receives the 0/1/2 codes from onClick; while it is null, accepted clicks are dropped.
     */
    private ActionBarListener listener;

    private View panel;

    private TextView titleText;

    private View logoView;

    private View leftButton;

    private View rightButton;

    private TextView leftText;

    private TextView rightText;

    private View toggleButton;

    /***************************************************************************
     * Interface
     **************************************************************************/
    public interface ActionBarListener {
        /**
         * what is 0 for the left button or text, 1 for the right button or text and 2 for the
         * toggle.
         */
        public void onActionEvent(int what);
    }

    /***************************************************************************
     * Public functions
     **************************************************************************/
    public ActionBarView(Context context) {
        super(context);
        initViews();
    }


    public ActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }


    public ActionBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    /**
     * Applies the mode's visibility first, then the title; a title resource of 0 keeps the
     * previous title.
     */
    public void setModeWithTitle(ActionBarMode mode, int titleRes) {
        setModeIcon(mode);
        setTitle(titleRes);
    }


    public void setModeWithTitle(ActionBarMode mode, String title) {
        setModeIcon(mode);
        setTitle(title);
    }


    /***************************************************************************
     * Private functions
     **************************************************************************/
    private boolean isClickAllowed() {
        // lastClickTime 0 means nothing has been accepted yet. A click at 10,000 ms followed by
        // one at 10,300 ms is rejected (300 < 500); rejected clicks do not move lastClickTime, so
        // a third click at 10,500 ms is accepted.
        if (lastClickTime > 0) {
            if (SystemClock.elapsedRealtime() - lastClickTime < clickInterval) {
                return false;
            }
        }

        lastClickTime = SystemClock.elapsedRealtime();

        return true;
    }


    /**
     * Null check lets clicks that happen before setActionBarListener pass silently.
     */
    private void setActionEvent(int what) {
        if (listener != null) {
            listener.onActionEvent(what);
        }
    }


    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Attaching to this view makes inflate return this view, so the lookups search its new
        // children; a layout missing any of these ids makes the setOnClickListener calls below
        // throw.
        View layout = inflater.inflate(R.layout.view_action_bar, this, true);
        panel = layout.findViewById(R.id.rl_actionbar);
        titleText = (TextView) layout.findViewById(R.id.tv_actionbar_title);
        logoView = layout.findViewById(R.id.iv_actionbar_logo);

        leftButton = layout.findViewById(R.id.btn_actionbar_left);
        rightButton = layout.findViewById(R.id.btn_actionbar_right);

        leftText = (TextView) layout.findViewById(R.id.tv_actionbar_left);
        rightText = (TextView) layout.findViewById(R.id.tv_actionbar_right);

        toggleButton = layout.findViewById(R.id.btn_actionbar_toggle);

        // All five targets share this view's onClick, which tells them apart by id.
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        leftText.setOnClickListener(this);
        rightText.setOnClickListener(this);

        toggleButton.setOnClickListener(this);
    }


    /**
     * Only the logo, left, right and toggle views change in most cases; no case but
     * CANCEL_TITLE_COMPLETE touches leftText, rightText or the title gravity, so after leaving
     * that mode they keep what it set.
     */
    private void setModeIcon(ActionBarMode mode) {
        switch (mode) {
            case LOGO_ID_LIBRARY:
                // logo in the center
                // left will be hidden
                // right => Card Icon
                logoView.setVisibility(View.VISIBLE);

                leftButton.setVisibility(View.GONE);
                toggleButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.VISIBLE);

                break;

            case LOGO_ID_STUDENT:
                // logo in the center
                // left will be hidden
                // right => Card Icon
                logoView.setVisibility(View.VISIBLE);

                leftButton.setVisibility(View.GONE);
                toggleButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.VISIBLE);
                break;


            case LOGO_ID_STAFF:
                // logo in the center
                // left will be hidden
                logoView.setVisibility(View.VISIBLE);

                leftButton.setVisibility(View.GONE);
                toggleButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.GONE);
                break;

            case BACK_TITLE_ID:
                // back in left
                // title in center
                // card icon in right
                logoView.setVisibility(View.GONE);

                leftButton.setVisibility(View.VISIBLE);
                toggleButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.VISIBLE);
                break;

            case BACK_TITLE_ID_STAFF:
                // back in left
                // title in center
                logoView.setVisibility(View.GONE);

                leftButton.setVisibility(View.VISIBLE);
                toggleButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.GONE);
                break;

            // Text buttons replace the icon buttons here and report the same codes, 0 and 1,
            // through onClick.
            case CANCEL_TITLE_COMPLETE:
                logoView.setVisibility(View.GONE);

                leftButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.GONE);

                leftText.setVisibility(View.VISIBLE);
                rightText.setVisibility(View.VISIBLE);

                // title in center
                titleText.setGravity(Gravity.CENTER);

                toggleButton.setVisibility(View.GONE);

                break;
        }

        this.mode = mode;
    }


    /***************************************************************************
     * Private functions - Common
     **************************************************************************/
    private void setPanelBackgroundColor(int colorId) {
        // colorId is a color resource id resolved through ContextCompat, not a raw ARGB value.
        panel.setBackgroundColor(ContextCompat.getColor(getContext(), colorId));
    }


    /***************************************************************************
     * Public function - Other
     **************************************************************************/
    public View getBtnToggle() {
        // Exposes the toggle view itself; its clicks are still debounced and reported as event 2.
        return toggleButton;
    }


    public ActionBarMode getMode() {
        return this.mode;
    }


    /**
     * Returns the text now shown, whether it came from a resource id or a string.
     */
    public String getTitle() {
        return this.titleText.getText().toString();
    }


    /***************************************************************************
     * onClick listener for buttons
     **************************************************************************/
    @Override
    public void onClick(View v) {
        // The debounce runs before the id switch, so a click on any child blocks clicks on every
        // other child for 500 ms.
        if (isClickAllowed() == false) {
            return;
        }

        switch (v.getId()) {
            case R.id.btn_actionbar_toggle:
                setActionEvent(2);
                break;

            case R.id.btn_actionbar_left:
            case R.id.tv_actionbar_left:
                setActionEvent(0);
                break;

            case R.id.btn_actionbar_right:
            case R.id.tv_actionbar_right:
                setActionEvent(1);
                break;
        }
    }


    /***************************************************************************
     * APIs
     **************************************************************************/
    public void setActionBarListener(ActionBarListener listener) {
        // Only one listener is held; a later call replaces it, and BaseActivity.onStart sets it to
        // the activity.
        this.listener = listener;
    }


    /**
     * Changes visibility only; title and panel color stay as they were.
     */
    public void setMode(ActionBarMode mode) {
        setModeIcon(mode);
    }


    public void setTitle(int stringRes) {
        // Values of 0 or below leave the current title unchanged.
        if (stringRes > 0) {
            titleText.setText(getResources().getString(stringRes));
        }
    }


    public void setModeWithTitleAndColor(ActionBarMode mode, int titleRes, int colorId) {
        setModeIcon(mode);
        setTitle(titleRes);

        // A colorId of 0 skips the color change, so the panel keeps its current background.
        if (colorId > 0) {
            setPanelBackgroundColor(colorId);
        }
    }


    public void setModeWithTitleAndColor(ActionBarMode mode, String title, int colorId) {
        setModeIcon(mode);
        setTitle(title);

        if (colorId > 0) {
            setPanelBackgroundColor(colorId);
        }
    }


    public void setTitle(String title) {
        titleText.setText(title);
    }
}
