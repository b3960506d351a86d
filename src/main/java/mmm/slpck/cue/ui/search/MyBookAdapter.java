package mmm.slpck.cue.ui.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.cue.R;
import debug.AppUtils;
import mmm.slpck.cue.model.MyBookResponse;
import mmm.slpck.cue.ui.common.ListDataAdapter;

/**
 * Rows for the user's saved books. Every row shows a delete button that reports the book id.
 */
public class MyBookAdapter extends ListDataAdapter<MyBookResponse.MyBook> {
    private MyBookDeleteListener listener;

    public MyBookAdapter(Context context, MyBookDeleteListener listener) {
        super(context, new ArrayList<MyBookResponse.MyBook>());
        this.listener = listener;
    }

    public interface MyBookDeleteListener {
        void onDelete(String id);
    }

    private class MyBookViewHolder {
        TextView titleText;
        TextView descrText;
        View deleteButton;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        MyBookViewHolder holder;

        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_my_book, parent, false);

            // Create a ViewHolder and store references to the children views
            holder = new MyBookViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
            holder.descrText = (TextView) convertView.findViewById(R.id.tv_descr);
            holder.deleteButton = convertView.findViewById(R.id.btn_delete);

            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the children views.
            holder = (MyBookViewHolder) convertView.getTag();
        }

        // Bind the data efficiently with the holder.
        final MyBookResponse.MyBook book = getItem(position);
        holder.titleText.setText(book.getTitle());

        String loanDivider = getContext().getString(R.string.loan_divider);
        // Author, publisher and year are joined with loan_divider, e.g. "A" + divider + "P" +
        // divider + "Y".
        String descr = book.getAuthor() + loanDivider + book.getPublisher() + loanDivider + book.getPubYear();
        holder.descrText.setText(AppUtils.toSpanned(descr));

        // A new listener is set on each bind and captures the final book, so a recycled row
        // reports its current book, not an earlier one.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor accepts a null listener, and clicks are then ignored.
                if (listener != null) {
                    listener.onDelete(book.getBookId());
                }
            }
        });
        return convertView;
    }
}
