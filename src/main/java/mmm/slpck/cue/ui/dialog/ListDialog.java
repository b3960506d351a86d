/*
 * Shows a titled list of ListItem rows. Tapping an enabled row reports code 2 with its position
 * and closes the dialog, while disabled rows are drawn disabled and ignore taps. The private
 * ListAdapter reads rows directly from the same list the dialog holds.
 */
package mmm.slpck.cue.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mmm.slpck.cue.R;

public class ListDialog extends BaseDialog implements AdapterView.OnItemClickListener {

    private String title;
    private TextView titleView;
    private List<ListItem> items;
    private ListView listView;

    public ListDialog(Context context, int type, String title, List<ListItem> list, DialogCallback listener) {
        super(context, type, listener);
        this.title = title;
        this.items = list;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleView = (TextView) findViewById(R.id.tv_title);
        // The title is set even when null or empty; unlike ButtonDialog, no panel is hidden.
        titleView.setText(title);

        listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(new ListAdapter(getContext(), R.layout.row_dialog_list, items));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap on a disabled row leaves the dialog open and reports nothing; here the callback
        // runs before dismiss, the reverse of ButtonDialog.
        if (items.get(position).isEnabled()) {
            if (listener != null) {
                listener.onResult(type, 2, position);
            }

            dismiss();
        }
    }

    /**
     * Holds a row's text and whether it can be chosen; the no-argument form gives empty text and
     * enabled.
     */
    public static class ListItem {
        private String text = "";
        private boolean enabled = true;

        public ListItem() {
            // default constructor
        }

        public ListItem(String text, boolean enabled) {
            this.text = text;
            this.enabled = enabled;
        }

        public String getText() {
            return text;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    /**
     * The base ArrayAdapter is given no data, so getCount and getItem read the dialog's list
     * instead; without these overrides the list would show no rows.
     */
    private class ListAdapter extends ArrayAdapter {

        private int layoutRes;
        private LayoutInflater inflater;
        private List<ListItem> items = new ArrayList<>();

        public ListAdapter(Context context, int layoutResource, List<ListItem> items) {
            super(context, layoutResource);
            layoutRes = layoutResource;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.items = items;
        }

        public ListItem getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListItem listItem = items.get(position);

            // A new row is inflated for every position and convertView is not reused; the row's
            // enabled state mirrors the item's, matching the check in onItemClick.
            convertView = inflater.inflate(layoutRes, parent, false);

            TextView itemTextView = (TextView) convertView.findViewById(R.id.tv_title);
            itemTextView.setText(listItem.getText());
            itemTextView.setEnabled(listItem.isEnabled());

            return convertView;
        }
    }
}
