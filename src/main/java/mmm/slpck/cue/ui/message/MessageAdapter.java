/*
 * Renders each push message as a row with its title and description. It starts from an empty list
 * that the message activities fill page by page through addItems.
 */
package mmm.slpck.cue.ui.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.cue.R;
import mmm.slpck.cue.model.PushMessageListResponse;
import mmm.slpck.cue.ui.common.ListDataAdapter;

public class MessageAdapter extends ListDataAdapter<PushMessageListResponse.PushItem> {

    public MessageAdapter(Context context) {
        super(context, new ArrayList<PushMessageListResponse.PushItem>());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Reuses recycled rows. A new row is inflated and its text views are cached in a
        // ViewHolder set as the tag, while a recycled row reads them back from that tag and skips
        // findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_message, parent, false);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.tv_title);
            holder.descView = (TextView) convertView.findViewById(R.id.tv_descr);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PushMessageListResponse.PushItem item = getItem(position);
        holder.titleView.setText(item.getTitle());
        holder.descView.setText(item.getDescription());

        return convertView;
    }

    private class ViewHolder {
        TextView titleView;
        TextView descView;
    }
}
