/*
 * Renders one row per reading room: a progress bar of used against total seats, the two counts as
 * text, and a remaining-seat line. Counts arrive as strings, which are shown as they are and
 * parsed with AppUtils.parseIntSafe for the bar and the arithmetic. The remaining count chooses
 * between a no-seats message and a formatted count, each drawn in its own color.
 */
package mmm.slpck.cue.ui.room;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.cue.R;
import debug.AppUtils;
import mmm.slpck.cue.model.SeatList;
import mmm.slpck.cue.ui.common.ListDataAdapter;

public class RoomListAdapter extends ListDataAdapter<SeatList.RoomSeat> {

	public RoomListAdapter(Context context) {
		super(context, new ArrayList<SeatList.RoomSeat>());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RoomViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_normal_room, parent, false);
			holder = new RoomViewHolder();
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_room);
			holder.usedSeatsView = (TextView) convertView.findViewById(R.id.tv_use_seat_num);
			holder.totalSeatsView = (TextView) convertView.findViewById(R.id.tv_total_seat_num);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.descrView = (TextView) convertView.findViewById(R.id.tv_descr);
			convertView.setTag(holder);
		} else {
			holder = (RoomViewHolder) convertView.getTag();
		}

		SeatList.RoomSeat item = getItem(position);
		// The raw strings are displayed, while the parsed ints drive the bar and the remaining count.
		String totalStr = item.getTotalSeat();
		String usedStr = item.getUseSeat();
		int total = AppUtils.parseIntSafe(totalStr);
		int used = AppUtils.parseIntSafe(usedStr);
		// The max is set before the progress so the progress is measured against this room's total
		// and not the one left from a recycled row.
		holder.progressBar.setMax(total);
		holder.progressBar.setProgress(used);
		holder.usedSeatsView.setText(usedStr);
		// The leading "/" makes the two views read together as "used/total".
		holder.totalSeatsView.setText("/" + totalStr);
		holder.titleView.setText(item.getRoomName());

		int color;
		int remainSeat = total - used;
		// The <= 0 test also catches more used seats than the total; for example, total 50 and
		// used 52 gives -2, which shows the no-seats message instead of a negative count.
		if (remainSeat <= 0) {
			color = ContextCompat.getColor(getContext(), R.color.color_cccccc);
			holder.descrView.setText(R.string.no_remain_seat);
		} else {
			color = ContextCompat.getColor(getContext(), R.color.color_8f8f8f);
			String remainStr = String.format(getContext().getString(R.string.remain_seat), remainSeat);
			holder.descrView.setText(remainStr);
		}

		holder.descrView.setTextColor(color);

		return convertView;
	}

	/**
	 * Stored in the row's tag so recycled rows skip the findViewById lookups.
	 */
	private class RoomViewHolder {
		ProgressBar progressBar;
		TextView usedSeatsView;
		TextView totalSeatsView;
		TextView titleView;
		TextView descrView;
	}
}
