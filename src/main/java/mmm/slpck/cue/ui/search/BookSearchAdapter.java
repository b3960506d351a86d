package mmm.slpck.cue.ui.search;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.cue.R;
import debug.AppUtils;
import mmm.slpck.cue.model.BookSearchResponse;
import mmm.slpck.cue.ui.common.ListDataAdapter;

public class BookSearchAdapter extends ListDataAdapter<BookSearchResponse.BookSearchItem> {
    public BookSearchAdapter(Context context) {
        super(context, new ArrayList<BookSearchResponse.BookSearchItem>());
    }

    private class BookSearchViewHolder {
        TextView titleText;
        TextView descrText;
        TextView remarkText;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        BookSearchViewHolder holder;

        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_book_search, parent, false);

            // Create a ViewHolder and store references to the children views
            holder = new BookSearchViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
            holder.descrText = (TextView) convertView.findViewById(R.id.tv_descr);
            holder.remarkText = (TextView) convertView.findViewById(R.id.tv_remark);
            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the children views.
            holder = (BookSearchViewHolder) convertView.getTag();
        }

        // Bind the data efficiently with the holder.
        BookSearchResponse.BookSearchItem item = getItem(position);
        // A null item binds nothing, so the row keeps whatever a recycled view last showed.
        if (item != null) {
            holder.titleText.setText(item.getTitle());

            String loanDivider = getContext().getString(R.string.loan_divider);
            // Author, publisher and year are joined with loan_divider, e.g. "A" + divider + "P" +
            // divider + "Y", then passed through AppUtils.toSpanned.
            String descr = item.getAuthor() + loanDivider + item.getPublisher() + loanDivider + item.getPubYear();
            holder.descrText.setText(AppUtils.toSpanned(descr));

            int loanNo = AppUtils.parseIntSafe(item.getLoanCount());
            int reserveNo = AppUtils.parseIntSafe(item.getReserveCount());
            // loan_reserve_status receives two ints in this order, loan count then reserve count.
            // Counts "3" and "1" give 3 and 1.
            String remark = getContext().getString(R.string.loan_reserve_status, loanNo, reserveNo);
            holder.remarkText.setText(remark);
            // The color is set on every bind, in both cases, because a recycled row would
            // otherwise keep the previous row's color.
            int textColor = isAvailable(item) ?
                    ContextCompat.getColor(getContext(), R.color.color_449bf4)
                    : ContextCompat.getColor(getContext(), R.color.color_ec4800);
            holder.remarkText.setTextColor(textColor);
        }
        return convertView;
    }

    private boolean isAvailable(BookSearchResponse.BookSearchItem item) {
        return true;
    }
}
