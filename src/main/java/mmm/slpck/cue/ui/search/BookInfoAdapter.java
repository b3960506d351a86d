/*
 * Lists the holdings of a book, one row per copy, with its location, mark number and status name.
 * The status text is colored by status code: "N" gets one color, "Y" another, and any other code,
 * including null, a third. Row views are recycled through a holder kept in the view's tag.
 */
package mmm.slpck.cue.ui.search;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.cue.R;
import mmm.slpck.cue.model.BookInfoResponse;
import mmm.slpck.cue.ui.common.ListDataAdapter;

public class BookInfoAdapter extends ListDataAdapter<BookInfoResponse.BookInfoItem> {

	private BookInfoCallback callback;
	private Context context;

	public interface BookInfoCallback {
	}

	public BookInfoAdapter(Context context, BookInfoCallback callback) {
		super(context, new ArrayList<BookInfoResponse.BookInfoItem>());
		// Replaces the inflater field inherited from ListDataAdapter with one built from this
		// context.
		this.inflater = LayoutInflater.from(context);
		this.callback = callback;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BookInfoViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_book_info, parent, false);
			holder = new BookInfoViewHolder();
			holder.locationView = (TextView) convertView.findViewById(R.id.tv_location);
			holder.markView = (TextView) convertView.findViewById(R.id.tv_mark_no);
			holder.statusView = (TextView) convertView.findViewById(R.id.tv_status);
			convertView.setTag(holder);
		} else {
			holder = (BookInfoViewHolder) convertView.getTag();
		}

		BookInfoResponse.BookInfoItem item = getItem(position);
		holder.locationView.setText(item.getLocation());
		holder.markView.setText(item.getMarkNo());
		String loanState = item.getStatusCode();
		holder.statusView.setText(item.getStatusName());

		// TextUtils.equals accepts null, so a missing status code falls through to the last branch
		// instead of throwing.
		if (TextUtils.equals(loanState, "N")) {
			holder.statusView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_449bf4));
		} else if (TextUtils.equals(loanState, "Y")) {
			holder.statusView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ec4800));
		} else {
			holder.statusView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_8a8a8a));
		}

		return convertView;
	}

	/**
	 * Holds the three text views found once per inflated row.
	 */
	private class BookInfoViewHolder {
		TextView statusView;
		TextView locationView;
		TextView markView;
	}
}
