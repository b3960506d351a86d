/*
 * Renders memo list rows for a MemoListener-style host through MemoRowListener. The title is the
 * memo content, with every occurrence of the current search keyword wrapped in a highlight format.
 * Below it is a line with the writer and the date. Each row gets one action slot: delete for memos
 * whose writer id equals the signed-in user's id, message for other memos when showMessageAction
 * is on, otherwise nothing. A tap on the action passes the memo id to the listener.
 */
package app.cue.ui.memo;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import debug.AppUtils;
import mmm.slpck.cue.R;
import mmm.slpck.cue.model.MemoListResponse;
import prefs.AppPrefs;
import mmm.slpck.cue.ui.common.ListDataAdapter;

public class MemoListAdapter extends ListDataAdapter<MemoListResponse.MemoItem> {
    /**
     * An empty or null keyword shows the content unchanged.
     */
    private String keyword;
    private MemoRowListener rowListener;
    private boolean showMessageAction;
    /**
     * Read once in the constructor from AppPrefs; it is compared with each memo's writer id to
     * decide whether the delete action is shown.
     */
    private String currentUserId = "";

    public interface MemoRowListener {
        void onDeleteRequested(String memoId);

        void onMessageRequested(String memoId);
    }

    public MemoListAdapter(Context context, MemoRowListener listener, boolean showMessageAction) {
        super(context, new ArrayList<>());
        rowListener = listener;
        this.showMessageAction = showMessageAction;
        AppPrefs appPrefs = AppPrefs.getInstance(context.getApplicationContext());
        currentUserId = appPrefs.getUserId();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    private class MemoRowHolder {
        TextView title;
        TextView description;

        View actionView;
        ImageView actionIcon;
        TextView actionLabel;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MemoRowHolder rowHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_memo, parent, false);
            rowHolder = new MemoRowHolder();
            rowHolder.title = convertView.findViewById(R.id.tv_memo);
            rowHolder.description = convertView.findViewById(R.id.tv_descr);

            rowHolder.actionView = convertView.findViewById(R.id.btn_memo_action);
            rowHolder.actionIcon = convertView.findViewById(R.id.iv_action);
            rowHolder.actionLabel = convertView.findViewById(R.id.tv_action);
            convertView.setTag(rowHolder);
        } else {
            rowHolder = (MemoRowHolder) convertView.getTag();
        }

        final MemoListResponse.MemoItem item = getItem(position);

        if (TextUtils.isEmpty(keyword)) {
            rowHolder.title.setText(item.getContent());
        } else {
            // 검색어를 강조 표시 형식으로 감싼다
            String keywordFormatted = String.format(getContext().getString(R.string.search_highlight_keyword), keyword);
            // replace is case-sensitive and wraps every occurrence. With the content "lost key"
            // and the keyword "key", only "key" is wrapped, and the result goes through
            // AppUtils.toSpanned.
            String highLightStr = item.getContent().replace(keyword, keywordFormatted);
            rowHolder.title.setText(AppUtils.toSpanned(highLightStr));
        }

        String divider = getContext().getString(R.string.loan_divider);
        // The writer name and the register date are joined by the loan_divider string.
        String description = item.getWriterName() + divider + item.getRegisterDate();
        rowHolder.description.setText(AppUtils.toSpanned(description));

        if (currentUserId.equals(item.getWriterId())) {
            rowHolder.actionIcon.setBackgroundResource(R.drawable.sel_btn_delete);
            rowHolder.actionLabel.setText(R.string.review_delete);
            rowHolder.actionView.setVisibility(View.VISIBLE);
            // A new listener is set on every bind, because a recycled row must act on its current
            // memo and not on the one it showed before.
            rowHolder.actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rowListener != null) {
                        rowListener.onDeleteRequested(item.getId());
                    }
                }
            });
        } else if (showMessageAction) {
            rowHolder.actionView.setVisibility(View.VISIBLE);
            rowHolder.actionIcon.setBackgroundResource(R.drawable.sel_btn_message);
            rowHolder.actionLabel.setText(R.string.message);
            rowHolder.actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rowListener != null) {
                        rowListener.onMessageRequested(item.getId());
                    }
                }
            });
        } else {
            // A recycled row may still show a previous row's action, so the slot is hidden
            // explicitly.
            rowHolder.actionView.setVisibility(View.GONE);
        }

        return convertView;
    }
}
