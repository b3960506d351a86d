/*
 * Builds the rows of a time-slot grid where each row shows one time and a fixed number of seat
 * status cells taken from the current page of seats. getView inflates columnCount cell views once
 * per recycled row. It then maps each cell to a seat index through toSlotIndex, which reads the
 * shared page field, so setPage redraws every row for another page. For an available cell it
 * counts how many consecutive rows from this one down are also available in the same column, at 30
 * minutes each. On a click it hands that total, the time and the room number to the listener.
 * Status codes are strings, and only "0" counts as available.
 */
package mmm.slpck.cue.ui.room;

import android.content.Context;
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

/**
 * Each row is one time slot, and it shows columnCount seats from the current page.
 * Each item's seat list holds all pages one after another.
 */
public class GroupScheduleAdapter extends ListDataAdapter<MapResponse.MapRoomItem> {

	/**
	 * Fixed at construction: each row view is inflated with exactly this many cells, and
	 * toSlotIndex uses it as the page width.
	 */
	private final int columnCount;
	/**
	 * Starts at 0, so the first page covers seat indexes 0 to columnCount - 1.
	 */
	private int page;
	private OnStatusClickListener listener;

	public interface OnStatusClickListener {
		void onStatusClick(String label, int index, String timeCode, String roomNo, int usableTime);
	}

	public GroupScheduleAdapter(Context context, int columnCount, OnStatusClickListener listener) {
		super(context, new ArrayList<MapResponse.MapRoomItem>());
		this.columnCount = columnCount;
		this.listener = listener;
	}

	public void setPage(int page) {
		this.page = page;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ScheduleViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_group_schedule, parent, false);
			holder = new ScheduleViewHolder();
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			holder.statusContainer = (LinearLayout) convertView.findViewById(R.id.ll_parent_status);
			holder.slotViews.clear();
			for (int i = 0; i < columnCount; i++) {
				View statusView = inflater.inflate(R.layout.view_reserve_room_status, holder.statusContainer, false);
				// Spacers go only between cells, so n cells get n - 1 spacers.
				if (i > 0) {
					View spaceView = inflater.inflate(R.layout.view_reserve_room_space, holder.statusContainer, false);
					holder.statusContainer.addView(spaceView);
				}
				holder.statusContainer.addView(statusView);
				holder.slotViews.add(statusView);
			}
			convertView.setTag(holder);
		} else {
			holder = (ScheduleViewHolder) convertView.getTag();
		}

		final MapResponse.MapRoomItem item = getItem(position);
		final String time = formatTime(item.getTime());
		// Raw code for the listener, while formatTime builds the display text; for "0930" the code
		// is "0930" and the text is "09:30". Null or shorter input gives "" for both.
		final String timeCode = item.getTime() != null && item.getTime().length() >= 4 ? item.getTime().substring(0, 4) : "";

		holder.timeView.setText(time);

		List<MapResponse.MapSeatItem> seats = item.getSeats();
		int seatCount = seats.size();

		for (int i = 0; i < holder.slotViews.size(); i++) {
			View slotView = holder.slotViews.get(i);
			final int index = toSlotIndex(i);
			View statusWrapper = slotView.findViewById(R.id.rl_status);
			TextView statusLabel = (TextView) slotView.findViewById(R.id.tv_status);

			// Cells past the end of this page's seats are made INVISIBLE rather than GONE, so they
			// keep their width and the columns stay aligned.
			if (seatCount > index) {
				String code = seats.get(index).getStatus();
				statusWrapper.setVisibility(View.VISIBLE);
				statusLabel.setText(statusLabel(code));
				statusLabel.setEnabled(isAvailableCode(code));

				final String roomNo = seats.get(index).getRoomNo();
				// each consecutive available row adds a 30 minute slot
				int remainTime = 0;
				// The scan starts at this row itself, so an available cell reports at least 30.
				// For example, if rows 3 and 4 are available in this column and row 5 is not, row
				// 3 reports 60.
				for (int p = position; p < getCount(); p++) {
					if (!isSlotAvailable(p, i)) {
						break;
					}
					remainTime += 30;
				}
				final int usableTime = remainTime;

				// The listener is set again on every bind because it captures this row's values; a
				// recycled view would otherwise report the previous item's time and room.
				statusLabel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onStatusClick(time, index, timeCode, roomNo, usableTime);
						}
					}
				});
			} else {
				statusWrapper.setVisibility(View.INVISIBLE);
			}
		}

		return convertView;
	}

	/**
	 * Returns false when there is no item at that position, which ends the run count in getView.
	 */
	private boolean isSlotAvailable(int position, int slot) {
		boolean result = false;
		MapResponse.MapRoomItem item = getItem(position);
		if (item != null) {
			int index = toSlotIndex(slot);
			result = isAvailableCode(item.getSeats().get(index).getStatus());
		}
		return result;
	}

	private boolean isAvailableCode(String code) {
		return TextUtils.equals("0", code);
	}

	private int toSlotIndex(int slot) {
		// For example, page 2 with 3 columns maps column 1 to seat index 7.
		return page * columnCount + slot;
	}

	private String formatTime(String time) {
		String result = "";
		if (!TextUtils.isEmpty(time) && time.length() >= 4) {
			String pre = time.substring(0, 2) + ":";
			result = pre + time.substring(2, 4);
		}

		return result;
	}

	/**
	 * Maps the numeric codes 0, 5, 7 and 10 to label strings. An empty, non-numeric or unlisted
	 * code gives "", with labelRes 0 meaning no match.
	 */
	private String statusLabel(String code) {
		int labelRes = 0;
		if (!TextUtils.isEmpty(code) && TextUtils.isDigitsOnly(code)) {
			int statusCode = Integer.parseInt(code);
			switch (statusCode) {
				case 5:
					labelRes = R.string.reserve_while;
					break;
				case 7:
					labelRes = R.string.reserve_using;
					break;
				case 10:
					labelRes = R.string.reserve_disable;
					break;
				case 0:
					labelRes = R.string.reserve_able;
					break;
			}
		}
		return labelRes == 0 ? "" : getContext().getString(labelRes);
	}

	/**
	 * Cached in the row's tag so a recycled row reuses its cell list instead of inflating the
	 * cells again.
	 */
	private class ScheduleViewHolder {
		TextView timeView;
		LinearLayout statusContainer;
		List<View> slotViews = new ArrayList<>();
	}
}
