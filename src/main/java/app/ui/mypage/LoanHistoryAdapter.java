/*
 * Turns ScheduleItem rows into row_my_loan_history views for the list in LoanHistoryActivity,
 * which fills the adapter through addItems. It starts with an empty list and reuses row views
 * through a holder stored as the view tag. Each row shows the title, an author, publisher and year
 * line, and the loan period. Its review button opens BookDetailActivity on the review tab.
 */
package app.ui.mypage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.cue.R;
import debug.AppUtils;
import mmm.slpck.cue.model.ScheduleGroup.ScheduleItem;
import mmm.slpck.cue.ui.common.ListDataAdapter;
import mmm.slpck.cue.ui.search.BookDetailActivity;

public class LoanHistoryAdapter extends ListDataAdapter<ScheduleItem> {

	public LoanHistoryAdapter(Context context) {
		super(context, new ArrayList<ScheduleItem>());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row inflates the layout once and caches its child views in the tag. A recycled row
		// takes the cached holder back, so no lookups repeat.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_my_loan_history, parent, false);
			holder = new ViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.descView = (TextView) convertView.findViewById(R.id.tv_descr);
			holder.loanDayView = (TextView) convertView.findViewById(R.id.tv_loan_day);
			holder.reviewButton = convertView.findViewById(R.id.btn_review);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Final so that the click listener below can capture this row's item.
		final ScheduleItem item = getItem(position);
		holder.titleView.setText(item.getTitle());
		String divider = getContext().getString(R.string.loan_divider);
		// Author, publisher and publication year are joined with loan_divider, then passed through
		// AppUtils.toSpanned.
		String descr = item.getAuthor() + divider + item.getPublisher() + divider + item.getPubYear();
		holder.descView.setText(AppUtils.toSpanned(descr));
		// A lend date A and a return date B are shown as "A~B".
		String dayTxt = item.getLendDate() + "~" + item.getReturnDate();
		holder.loanDayView.setText(dayTxt);
		// The listener is set again on every bind, so a recycled row's button always opens the
		// book now shown in that row.
		holder.reviewButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), BookDetailActivity.class);
				Bundle bundle = new Bundle();
				// key_review_tab is the only extra beyond the Bundle that a row tap in
				// LoanHistoryActivity sends.
				bundle.putBoolean("key_review_tab", true);
				bundle.putString("bookTitle", item.getTitle());
				bundle.putString("author", item.getAuthor());
				bundle.putString("publisher", item.getPublisher());
				bundle.putString("pubYear", item.getPubYear());
				bundle.putString("bookId", item.getRegNo());
				intent.putExtras(bundle);
				getContext().startActivity(intent);
			}
		});

		return convertView;
	}

	private class ViewHolder {
		TextView titleView;
		TextView descView;
		TextView loanDayView;
		View reviewButton;
	}

}
