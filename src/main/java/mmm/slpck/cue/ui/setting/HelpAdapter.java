/*
 * Shows each help entry string as one row of a list, on top of ListDataAdapter, which starts from
 * an empty list and supplies the inflater and getItem. Rows are inflated from row_help only when
 * no recycled row is passed in, and a holder kept in the row's tag saves looking up the title view
 * again.
 */
package mmm.slpck.cue.ui.setting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.cue.R;
import mmm.slpck.cue.ui.common.ListDataAdapter;

/**
 * 도움말 어댑터
 *
 */
class HelpAdapter extends ListDataAdapter<String>
{
	HelpAdapter(Context context)
	{
		super(context, new ArrayList<String>());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		HelpViewHolder viewHolder;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.row_help, parent, false);

			viewHolder = new HelpViewHolder();
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);

			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (HelpViewHolder) convertView.getTag();
		}
		viewHolder.titleView.setText(getItem(position));
		return convertView;
	}

	public class HelpViewHolder
	{
		TextView titleView;
	}
}
