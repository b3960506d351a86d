package app.cue.ui.memo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import debug.AppUtils;
import mmm.slpck.cue.R;
import mmm.slpck.cue.model.MemoMainResponse;
import mmm.slpck.cue.ui.common.ListDataAdapter;

/**
 * Holds the memo board menu rows. updateItems merges server counts into existing rows by type and
 * never adds or removes rows. getView shows the "new" icon when a row's count parses to a number
 * above zero.
 */
public class MemoBoardAdapter extends ListDataAdapter<MemoMainResponse.MemoGroupItem> {
    public MemoBoardAdapter(Context context) {
        super(context, new ArrayList<>());
    }

    // 같은 타입의 게시판에 새 글 수만 반영
    public void updateItems(List<MemoMainResponse.MemoGroupItem> items) {
        if (items != null && !items.isEmpty()) {
            // Each incoming item updates only the first row of the same type; incoming types with
            // no row are dropped. For example, rows N and F with incoming N:"3" and G:"1" give N a
            // count of "3" and ignore G.
            for (MemoMainResponse.MemoGroupItem newItem : items) {
                for (int i = 0; i < getCount(); ++i) {
                    MemoMainResponse.MemoGroupItem oldItem = getItem(i);
                    if (oldItem.getType().equals(newItem.getType())) {
                        oldItem.setNewCount(newItem.getNewCount());
                        break;
                    }
                }
            }
        }

        // The list is redrawn even when the reply had no items.
        notifyDataSetChanged();
    }

    private class MemoBoardItemHolder {
        TextView title;
        ImageView newIcon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MemoBoardItemHolder boardItemHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_memo_board, parent, false);
            boardItemHolder = new MemoBoardItemHolder();
            boardItemHolder.title = convertView.findViewById(R.id.tv_title);
            boardItemHolder.newIcon = convertView.findViewById(R.id.iv_new);
            convertView.setTag(boardItemHolder);
        } else {
            boardItemHolder = (MemoBoardItemHolder) convertView.getTag();
        }

        MemoMainResponse.MemoGroupItem boardItem = getItem(position);
        boardItemHolder.title.setText(boardItem.getTitle());
        // parseIntSafe turns the count text into a number: "0" hides the icon and "2" shows it.
        int newCountValue = AppUtils.parseIntSafe(boardItem.getNewCount());
        boardItemHolder.newIcon.setVisibility((newCountValue > 0) ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
