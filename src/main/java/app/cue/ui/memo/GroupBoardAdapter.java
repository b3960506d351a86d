/*
 * Shows the group boards' rows: each row has the group title and a "new" icon that shows only when
 * the item's newYn is "Y". It starts empty; GroupBoardActivity clears and fills it page by page.
 * Rows are recycled through a holder kept in the view's tag.
 */
package app.cue.ui.memo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.cue.R;
import mmm.slpck.cue.model.GroupListResponse;
import mmm.slpck.cue.ui.common.ListDataAdapter;

public class GroupBoardAdapter extends ListDataAdapter<GroupListResponse.GroupItem> {
    public GroupBoardAdapter(Context context) {
        super(context, new ArrayList<GroupListResponse.GroupItem>());
    }

    /**
     * Holds a row's views so that recycled rows skip the findViewById lookups.
     */
    private class GroupBoardItemHolder {
        TextView title;
        ImageView newIcon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupBoardItemHolder boardItemHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_memo_board, parent, false);
            boardItemHolder = new GroupBoardItemHolder();
            boardItemHolder.title = convertView.findViewById(R.id.tv_title);
            boardItemHolder.newIcon = convertView.findViewById(R.id.iv_new);
            // The holder is stored on the row so the else branch can fetch it when the list hands
            // the view back.
            convertView.setTag(boardItemHolder);
        } else {
            boardItemHolder = (GroupBoardItemHolder) convertView.getTag();
        }

        GroupListResponse.GroupItem boardItem = getItem(position);
        boardItemHolder.title.setText(boardItem.getTitle());
        // Comparing against the "Y" literal means a null or any other flag hides the icon.
        boardItemHolder.newIcon.setVisibility(("Y".equals(boardItem.getNewYn()) ? View.VISIBLE : View.GONE));

        return convertView;
    }
}
