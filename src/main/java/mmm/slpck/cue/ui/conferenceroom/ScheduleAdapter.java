/*
 * Adapts time rows of the conference-room map: each row holds seat statuses for every room, and
 * only columnCount of them are shown, starting at page * columnCount. Each shown cell gets its
 * text, colors and enabled state from its status code and a click listener that reports "0" as a
 * free slot, with the free minutes running down from that row, and "5" or "7" as an occupied slot
 * through ReserveListener. setPage changes the slice and redraws every row.
 */
package mmm.slpck.cue.ui.conferenceroom;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mmm.slpck.cue.R;
import mmm.slpck.cue.model.MapResponse;
import mmm.slpck.cue.ui.common.ListDataAdapter;

public class ScheduleAdapter extends ListDataAdapter<MapResponse.MapRoomItem>
{
	/**
	 * Cells per row and rooms per page; the schedule activity passes 3.
	 */
	private final int columnCount;
	private int page;
	private ReserveListener listener;
	
	public ScheduleAdapter(final Context context, int columnCount, ReserveListener listener)
	{
		super(context, new ArrayList<MapResponse.MapRoomItem>());
		this.columnCount = columnCount;
		this.listener = listener;
	}
	
	/**
	 * Tells whether the seat in this column, for the current page, is free at the given row; the
	 * minute count in getView walks rows with it.
	 */
	private boolean isSlotAvailable(final int position, final int column)
	{
		boolean enabled = false;
		
		final MapResponse.MapRoomItem item = getItem(position);
		
		if (item != null)
		{
			final int roomIndex = toRoomIndex(column);
			final MapResponse.MapSeatItem info = item.getSeats().get(roomIndex);
			final String status = info.getStatus();
			
			// Only free cells count towards the reservable minutes; occupied ones stay tappable.
			enabled = TextUtils.equals("0", status);
		}
		
		return enabled;
	}

	/**
	 * "0", "5" and "7" cells are enabled; any other code, such as "10", is drawn disabled.
	 */
	private boolean isStatusEnabled(final String status)
	{
		return TextUtils.equals("0", status) ||
			   TextUtils.equals("5", status) ||
			   TextUtils.equals("7", status);
	}
	
	/**
	 * With 3 columns, page 2 and column 1 give room index 7.
	 */
	private int toRoomIndex(final int column)
	{
		return page * columnCount + column;
	}
	
	private class ScheduleHolder
	{
		TextView timeView;
		LinearLayout statusContainer;
		List<View> statusViews = new ArrayList<View>();
	}
	
	public interface ReserveListener
	{
		void onFreeSlotSelected(final String time, final int roomIndex, final String startTime, final String roomId, final int reservableMinute);
		void onOccupiedSlotSelected(final String time, final int roomIndex, final String startTime, final String roomId, final String status);
	}
	
	public void setPage(final int page)
	{
		this.page = page;
		notifyDataSetChanged();
	}
	
	/**
	 * "0930" becomes "09:30", and characters past the fourth are dropped; null or fewer than four
	 * characters give "".
	 */
	private String formatTime(final String origin)
	{
		String formatted = "";
		
		if (!TextUtils.isEmpty(origin) && origin.length() >= 4)
		{
			formatted += origin.substring(0, 2) + ":";
			formatted += origin.substring(2, 4);
		}
		
		return formatted;
	}
	
	private void applyStatusStyle(final String status, final TextView tv)
	{
		// Only "0" gets the selectable background and text selector; every other code, 5 and 7
		// included, uses the same muted colors.
		if ("5".equals(status) || "7".equals(status))
		{
			tv.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_fffaf1));
			tv.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ddcfc4));
		}
		else if ("0".equals(status))
		{
			tv.setBackgroundResource(R.drawable.sel_bg_reserve);
			tv.setTextColor(ContextCompat.getColor(getContext(), R.color.sel_text_reserve_status));
		}
		else
		{
			tv.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_fffaf1));
			tv.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ddcfc4));
		}
	}
	
	private String statusText(final String status)
	{
		int id = 0;
		
		// Empty, non-numeric or unlisted codes give "", so the cell shows no text.
		if (!TextUtils.isEmpty(status) && TextUtils.isDigitsOnly(status))
		{
			switch (Integer.parseInt(status))
			{
				case 0:
					id = R.string.reserve_able;
					break;
				case 10: // 사용중지
					id = R.string.reserve_disable;
					break;
				case 7: // 사용중
					id = R.string.reserve_using;
					break;
				case 5: // 예약대기
					id = R.string.reserve_while;
					break;
			}
		}
		
		return id == 0 ? "" : getContext().getString(id);
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent)
	{
		ScheduleHolder holder = null;
		
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.row_group_schedule, parent, false);
			
			holder = new ScheduleHolder();
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			holder.statusContainer = (LinearLayout) convertView.findViewById(R.id.ll_parent_status);

			// Status cells and spacers are built once per inflated row, laid out like the header
			// cells, and reused for every later bind.
			holder.statusViews.clear();
			
			for (int i = 0; i < columnCount; i++)
			{
				View statusView = inflater.inflate(R.layout.view_reserve_room_status, holder.statusContainer, false);
			
				if (i > 0)
				{
					View space = inflater.inflate(R.layout.view_reserve_room_space, holder.statusContainer, false);
					holder.statusContainer.addView(space);
				}
				
				holder.statusContainer.addView(statusView);
				holder.statusViews.add(statusView);
			}
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ScheduleHolder) convertView.getTag();
		}
		
		final MapResponse.MapRoomItem item = getItem(position);

		final String time = formatTime(item.getTime());
		// startTime
		String startTime = "";
		// startTime is the first four characters, e.g. "0930", and stays "" when the time is
		// shorter or null.
		if(item.getTime() != null && item.getTime().length() >= 4)
		{
			startTime = item.getTime().substring(0, 4);
		}
		holder.timeView.setText(time);
		List<MapResponse.MapSeatItem> roomInfoList = item.getSeats();
		
		int roomCount = roomInfoList.size();
		
		for (int i = 0; i < holder.statusViews.size(); i++)
		{
			final View statusView = holder.statusViews.get(i);
			final int roomIndex = toRoomIndex(i);
			final View container = statusView.findViewById(R.id.rl_status);
			final TextView tv = (TextView) statusView.findViewById(R.id.tv_status);
			
			// Rooms past the end of the seat list leave the cell INVISIBLE so the column keeps its
			// width.
			if (roomCount > roomIndex)
			{
				final String status = roomInfoList.get(roomIndex).getStatus();
				applyStatusStyle(status, tv);
				container.setVisibility(View.VISIBLE);
				tv.setText(statusText(status));
				tv.setEnabled(isStatusEnabled(status));
				
				// roomId
				final String roomNo = roomInfoList.get(roomIndex).getRoomNo();
							
				// Counts the unbroken run of free rows in this column from this row down, 30
				// minutes per row: statuses 0, 0, 5 in rows 09:00, 09:30 and 10:00 give 60 minutes
				// when 09:00 is tapped.
				int reservableMinute = 0;
				int row = position;
				// 방문 가능한 시간을 구하자
				while(getCount() > row)
				{
					if(isSlotAvailable(row, i))
					{
						reservableMinute += 30;
						row++;
					}
					else
					{
						break;
					}
				}
				
				// Final copies are needed for the anonymous listener, which captures this row's
				// values at bind time.
				final String reserveStartTime = startTime;
				final int reserveMinute = reservableMinute;
				
				// A new listener replaces any left on a recycled cell; codes other than 0, 5 and 7
				// do nothing when tapped.
				tv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(listener != null)
						{
							if(status.equals("5") || status.equals("7"))
							{
								listener.onOccupiedSlotSelected(time, roomIndex, reserveStartTime, roomNo, status);
							}
							else if(status.equals("0"))
							{
								listener.onFreeSlotSelected(time, roomIndex, reserveStartTime, roomNo, reserveMinute);
							}
						}
					}
				});
			}
			else
			{
				container.setVisibility(View.INVISIBLE);
			}
		}
		
		return convertView;
	}
}
