/*
 * Renders notice items as list rows that show a title and the notice date, starting from an empty
 * list held by ListDataAdapter. getView inflates row_notice only when no recycled row is given and
 * caches both text views in a holder stored in the row's tag. Reused rows get that holder back and
 * are only rebound to the current item.
 */
package mmm.slpck.cue.ui.setting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.cue.R;
import mmm.slpck.cue.model.NoticeResponse;
import mmm.slpck.cue.ui.common.ListDataAdapter;

/**
 * 공지사항 어댑터
 *
 */
public class NoticeAdapter extends ListDataAdapter<NoticeResponse.Notice>
{
	public NoticeAdapter(Context context)
	{
		super(context, new ArrayList<NoticeResponse.Notice>());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		NoticeViewHolder viewHolder;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.row_notice, parent, false);

			viewHolder = new NoticeViewHolder();
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.descrView = (TextView) convertView.findViewById(R.id.tv_descr);

			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (NoticeViewHolder) convertView.getTag();
		}
		NoticeResponse.Notice item = getItem(position);
		viewHolder.titleView.setText(item.getTitle());
		// The second text view carries the notice date, not a description body.
		viewHolder.descrView.setText(item.getNoticeDate());
		return convertView;
	}

	private class NoticeViewHolder
	{
		TextView titleView;
		TextView descrView;
	}
}
