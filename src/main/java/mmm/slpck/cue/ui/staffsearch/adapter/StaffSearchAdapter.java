/*
 * Binds staff search rows to list_item_staff views; rows come from ListDataAdapter's list, which
 * this adapter starts empty, and getView reuses recycled row views through a holder kept in the
 * view's tag.
 */
package mmm.slpck.cue.ui.staffsearch.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.cue.R;
import mmm.slpck.cue.model.SearchResponse;
import mmm.slpck.cue.ui.common.ListDataAdapter;

/**
 * 직원 검색 결과 목록. 한 줄에 이름, 부서, 전화번호, 이메일을 보여준다.
 */
public class StaffSearchAdapter extends ListDataAdapter<SearchResponse.StaffEntry> {
    public StaffSearchAdapter(Context context) {
        super(context, new ArrayList<SearchResponse.StaffEntry>());
    }

    /**
     * Caches the four TextViews so findViewById runs once per inflated row, not on every bind.
     */
    private class StaffViewHolder {
        TextView nameText;
        TextView departmentText;
        TextView phoneText;
        TextView emailText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StaffViewHolder holder;

        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder stored as the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_staff, parent, false);

            holder = new StaffViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.departmentText = (TextView) convertView.findViewById(R.id.tv_department);
            holder.phoneText = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.emailText = (TextView) convertView.findViewById(R.id.tv_email);
            convertView.setTag(holder);
        } else {
            holder = (StaffViewHolder) convertView.getTag();
        }

        SearchResponse.StaffEntry item = getItem(position);
        // All four fields are set every time because a recycled row still shows the previous
        // entry's text.
        holder.nameText.setText(item.getName());
        holder.departmentText.setText(item.getDepartment());
        holder.phoneText.setText(item.getPhone());
        holder.emailText.setText(item.getEmail());
        return convertView;
    }
}
