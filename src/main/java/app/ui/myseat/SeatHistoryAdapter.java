/*
 * Backs a RecyclerView of seat-history rows, plus a trailing footer row while showFooter is true.
 * Items accumulate through addItems and are emptied by clear. The footer sits at position
 * items.size(), so it shifts getItemCount and the last-item position that controls the connector
 * lines. Rows typed "R" show the seat number and other rows show the status name. Rows whose
 * status name is "예약중" expose a cancel area that hands the item to the CancelListener.
 */
package app.ui.myseat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mmm.slpck.cue.R;
import mmm.slpck.cue.model.SeatGroup;

public class SeatHistoryAdapter extends RecyclerView.Adapter {

    private static final int TYPE_ITEM = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = TYPE_ITEM+1;
    /**
     * Index 0 is the dot for "R" rows; index 1 is for every other type.
     */
    private static final int[] dotDrawables = {R.drawable.img_time_dot_n, R.drawable.img_time_dot_g};

    /**
     * Receives the row's item when its cancel area is tapped.
     */
    public static interface CancelListener {

        void onCancel(SeatGroup.SeatItem item);
    }

    /**
     * While null, every row hides its cancel area.
     */
    public CancelListener listener = null;
    private Context context;
    private List<SeatGroup.SeatItem> items = new ArrayList<>();
    /**
     * Starts true, so a new adapter reports one row, the footer, before any data arrives.
     */
    private boolean showFooter = true;

    public SeatHistoryAdapter(Context context, CancelListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private boolean isFooter(int position) {
        return showFooter && position == getItemCount() - 1;
    }

    @Override
    public int getItemCount() {
        // Example: 5 items with the footer give 6 rows, with items at 0–4 and the footer at 5;
        // without the footer there are 5 rows.
        return showFooter ? items.size() + 1 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isFooter(position) ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int vt) {
        return createHolder(parent, vt);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder always builds a HistoryViewHolder.
        bindRow((HistoryViewHolder) holder, position);
    }

    public void addItems(List<SeatGroup.SeatItem> data) {
        // Appends without removing duplicates, then rebinds the whole list.
        items.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * One holder class serves both view types; only the fields for its viewType are filled, and
     * the rest stay null.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder {

        public int viewType;

        public View footerView;

        public TextView dateText;
        public TextView timeText;
        public TextView contents1Text;
        public TextView contents2Text;

        public ImageView dotImage;
        public View upLine;
        public View downLine;

        public View cancelLayout;

        public HistoryViewHolder(View view, int vt) {
            super(view);
            if (vt == TYPE_ITEM) {
                viewType = vt;
                dateText = (TextView) view.findViewById(R.id.tv_date);
                timeText = (TextView) view.findViewById(R.id.tv_time);
                contents1Text = (TextView) view.findViewById(R.id.tv_contents_1);
                contents2Text = (TextView) view.findViewById(R.id.tv_contents_2);

                dotImage = (ImageView) view.findViewById(R.id.iv_time_dot);
                upLine = view.findViewById(R.id.v_up_line);
                downLine = view.findViewById(R.id.v_down_line);

                cancelLayout =view.findViewById(R.id.ll_cancel_seat);

            } else if (vt == TYPE_FOOTER) {
                viewType = vt;
                footerView = view;
            }
        }
    }

    /**
     * Example: with 5 items, a shown footer gives 6-2=4 and a hidden one gives 5-1=4; both point
     * at the last data row.
     */
    public int getLastItemPosition() {
        return showFooter ? getItemCount() - 2 : getItemCount() - 1;
    }


    public void bindRow(HistoryViewHolder holder, final int position) {
        if (holder.viewType == TYPE_ITEM) {
            // Position indexes items directly because the footer always comes after them.
            final SeatGroup.SeatItem item = items.get(position);
            holder.dateText.setText(item.getUseDate());
            holder.timeText.setText(item.getStartTime() + "~" + item.getEndTime());
            // The history type is stamped by SeatHistoryFragment, so "R" selects the
            // reservation style.
            if ("R".equals(item.getHistoryType())) {// 예약
                holder.dotImage.setBackgroundResource(dotDrawables[0]);
                holder.contents1Text.setText(item.getRoomName());
                holder.contents2Text.setText(String.format(context.getString(R.string.no_num), item.getSeatNo()));
            } else {
                holder.dotImage.setBackgroundResource(dotDrawables[1]);
                holder.contents1Text.setText(item.getRoomName());
                holder.contents2Text.setText(item.getStatusName());
            }

            // The first row hides its upper connector and the last data row hides its lower one,
            // so the lines do not run past either end of the list.
            if (position == 0) {
                holder.upLine.setVisibility(View.GONE);
            } else {
                holder.upLine.setVisibility(View.VISIBLE);
            }
            if (position == getLastItemPosition()) {
                holder.downLine.setVisibility(View.GONE);
            } else {
                holder.downLine.setVisibility(View.VISIBLE);
            }

            Log.i("MyTag","statNm: "+item.getStatusName());
            Log.i("MyTag","listener: "+listener);
            if(listener != null){
                Log.i("MyTag","A.1");
                // Holders are recycled, so the GONE branches clear a cancel area shown for an
                // earlier row. getStatusName() must be non-null here.
                if (item.getStatusName().equals("예약중")){
                    holder.cancelLayout.setVisibility(View.VISIBLE);
                    holder.cancelLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // The listener field is public and can change after binding, so it is
                            // checked again when the click happens.
                            if(listener != null){
                                listener.onCancel(item);
                            }
                        }
                    });
                }else{
                    holder.cancelLayout.setVisibility(View.GONE);
                }
            }else{
                holder.cancelLayout.setVisibility(View.GONE);
            }

        } else if (holder.viewType == TYPE_FOOTER) {
            holder.footerView.setVisibility(showFooter ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Notifies only on an actual change; each toggle adds or removes the footer row.
     */
    public void setShowFooter(boolean show) {
        if (showFooter != show) {
            showFooter = show;
            notifyDataSetChanged();
        }
    }

    public int getDataSize() {
        return items.size();
    }

    public HistoryViewHolder createHolder(ViewGroup parent, int vt) {
        // The footer type gets the footer layout; any other type gets the history row layout.
        int layoutId = vt == TYPE_FOOTER ? R.layout.footer_show_more : R.layout.row_my_seat_history;
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new HistoryViewHolder(view, vt);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

}
