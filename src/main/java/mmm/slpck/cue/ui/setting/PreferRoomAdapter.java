/*
 * Lists room seats by room name, one row per SeatList.RoomSeat item in ListDataAdapter's list,
 * which starts empty. New rows come from row_prefer_normal_room with the title view cached in a
 * holder in the row's tag. Recycled rows reuse that holder and only take the current item's room
 * name.
 */
package mmm.slpck.cue.ui.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.cue.R;
import mmm.slpck.cue.model.SeatList;
import mmm.slpck.cue.ui.common.ListDataAdapter;

public class PreferRoomAdapter extends ListDataAdapter<SeatList.RoomSeat>
{
	public PreferRoomAdapter(Context context)
	{
		super(context, new ArrayList<SeatList.RoomSeat>());
		// Sets the inflater from this context; getView uses it to build each new row.
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		PreferRoomViewHolder viewHolder;

		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.row_prefer_normal_room, parent, false);

			viewHolder = new PreferRoomViewHolder();
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);

			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (PreferRoomViewHolder) convertView.getTag();
		}
		SeatList.RoomSeat item = getItem(position);
		viewHolder.titleView.setText(item.getRoomName());
		return convertView;
	}

	private class PreferRoomViewHolder
	{
		TextView titleView;
	}
}
