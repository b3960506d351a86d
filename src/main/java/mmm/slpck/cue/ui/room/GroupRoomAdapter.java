/*
 * Renders group study room items as list rows, each showing a title built from the item's group id
 * plus the item's description. A row is inflated only when the list offers no recycled view. Its
 * two text views are cached in the row's tag, so recycled rows skip the lookups.
 */
package mmm.slpck.cue.ui.room;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.cue.R;
import mmm.slpck.cue.model.RoomListResponse;
import mmm.slpck.cue.ui.common.ListDataAdapter;

public class GroupRoomAdapter extends ListDataAdapter<RoomListResponse.RoomItem> {

    /**
     * Starts empty; rows appear once items are added through the base adapter.
     */
    public GroupRoomAdapter(Context context) {
        super(context, new ArrayList<RoomListResponse.RoomItem>());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_group_room, parent, false);

            holder = new RowHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.descrView = (TextView) convertView.findViewById(R.id.tv_descr);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder set when it was first inflated.
            holder = (RowHolder) convertView.getTag();
        }

        RoomListResponse.RoomItem item = getItem(position);
        holder.titleView.setText(getContext().getString(R.string.group_study_room_title, item.getGroupId()));
        holder.descrView.setText(item.getDescription());

        return convertView;
    }

    private class RowHolder {
        TextView titleView;
        TextView descrView;
    }
}
