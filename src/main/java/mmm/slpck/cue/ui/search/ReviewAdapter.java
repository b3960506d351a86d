package mmm.slpck.cue.ui.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.cue.R;
import debug.AppUtils;
import mmm.slpck.cue.model.BookReviewResponse;
import mmm.slpck.cue.ui.common.ListDataAdapter;
import prefs.AppPrefs;

/**
 * Rows for one book's reviews. The delete button appears only on rows whose user id is the
 * signed-in user's.
 */
public class ReviewAdapter extends ListDataAdapter<BookReviewResponse.BookReviewItem> {
    private ReviewDeleteListener listener;

    public ReviewAdapter(Context context, ReviewDeleteListener listener) {
        super(context, new ArrayList<BookReviewResponse.BookReviewItem>());
        this.listener = listener;
    }

    public interface ReviewDeleteListener {
        void onDelete(String id);
    }

    private class ReviewViewHolder {
        TextView reviewText;
        TextView descrText;
        View deleteButton;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        ReviewViewHolder holder;

        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_book_review, parent, false);

            // Create a ViewHolder and store references to the children views
            holder = new ReviewViewHolder();
            holder.reviewText = (TextView) convertView.findViewById(R.id.tv_review);
            holder.descrText = (TextView) convertView.findViewById(R.id.tv_descr);
            holder.deleteButton = convertView.findViewById(R.id.btn_review_delete);

            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the children views.
            holder = (ReviewViewHolder) convertView.getTag();
        }

        // Bind the data efficiently with the holder.
        final BookReviewResponse.BookReviewItem item = getItem(position);
        holder.reviewText.setText(item.getContent());

        String loanDivider = getContext().getString(R.string.loan_divider);
        // The user name and registration date are joined with loan_divider, e.g. "A" + divider +
        // "B", then passed through AppUtils.toSpanned.
        String descr = item.getUserName() + loanDivider + item.getRegDate();
        holder.descrText.setText(AppUtils.toSpanned(descr));

        // Both branches set visibility because rows are recycled. A row reused from an owned
        // review would otherwise keep a visible, clickable button.
        if (AppPrefs.getInstance(getContext().getApplicationContext()).getUserId().equals(item.getUserId())) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            // The listener is replaced on every bind and captures the final item, so a click
            // reports this row's review id.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The constructor accepts a null listener, so clicks are ignored then.
                    if (listener != null) {
                        listener.onDelete(item.getReviewId());
                    }
                }
            });
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }
        return convertView;
    }
}
