/*
 * Binds room-group items into row_group_room rows, titling each with the conference_room_title
 * string formatted with the group id and showing its description below.
 */
package mmm.slpck.cue.ui.conferenceroom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.cue.R;
import mmm.slpck.cue.model.RoomGroupList;
import mmm.slpck.cue.ui.common.ListDataAdapter;

public class RoomGroupAdapter extends ListDataAdapter<RoomGroupList.RoomItem>
{
    public RoomGroupAdapter(final Context context)
    {
        super(context, new ArrayList<RoomGroupList.RoomItem>());
    }
    
    private class RoomHolder
    {
        TextView titleView;
        TextView descrView;
    }

    /**
     * A new row stores its RoomHolder as the view tag, so recycled rows skip findViewById and only
     * rebind text.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent)
    {
        RoomHolder holder = null;
        
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.row_group_room, parent, false);
            
            holder = new RoomHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.descrView = (TextView) convertView.findViewById(R.id.tv_descr);
            
            convertView.setTag(holder);
        }
        else
        {
            holder = (RoomHolder) convertView.getTag();
        }
        
        final RoomGroupList.RoomItem item = getItem(position);
        
        holder.titleView.setText(getContext().getString(R.string.conference_room_title, item.getGroupId()));
        holder.descrView.setText(item.getDescription());
            
        return convertView;
    }
}
