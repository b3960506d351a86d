/*
 * Feeds MyBookFragment's RecyclerView with loan history rows. Each row shows a title and a loan
 * period. The item list is replaced as a whole through setItems, which redraws every row.
 */
package app.ui.mypage;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import mmm.slpck.cue.R;
import mmm.slpck.cue.model.ScheduleGroup.ScheduleItem;

class LoanHistoryRecyclerAdapter extends RecyclerView.Adapter {

    private List<ScheduleItem> items;

    @Override
    public int getItemCount() {
        // The list stays null until setItems is first called, which gives zero rows. bindItem is
        // therefore never reached without a list.
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because newViewHolder creates only this inner ViewHolder type.
        bindItem((ViewHolder) holder, position);
    }

    public void setItems(List<ScheduleItem> items) {
        // Keeps the list reference as given, without a copy.
        this.items = items;
        notifyDataSetChanged();
    }

    public void bindItem(ViewHolder holder, int position) {
        ScheduleItem item = items.get(position);
        holder.titleView.setText(item.getTitle());
        // A lend date A and a return date B appear as "A~B", the same as in LoanHistoryAdapter.
        String dayTxt = item.getLendDate() + "~" + item.getReturnDate();
        holder.loanDayView.setText(dayTxt);
    }

    public ViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_my_loan_history_recycler, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView loanDayView;

        ViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            loanDayView = (TextView) itemView.findViewById(R.id.tv_loan_day);
        }
    }

}
