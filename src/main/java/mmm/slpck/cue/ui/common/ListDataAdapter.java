/*
 * Generic ArrayAdapter base whose count and items come from its own items list, filled by addItems
 * and emptied by clear, each of which notifies attached views. The list passed to the constructor
 * goes only to ArrayAdapter, so rows appear only after addItems.
 */
package mmm.slpck.cue.ui.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

abstract public class ListDataAdapter<T> extends ArrayAdapter<T> {

    /***************************************************************************
     * Protected variables
     **************************************************************************/
    protected List<T> items = new ArrayList<>();

    protected LayoutInflater inflater;

    /***************************************************************************
     * Public functions
     **************************************************************************/
    public ListDataAdapter(Context context, List<T> dataList) {
        super(context, 0, dataList);
        inflater = LayoutInflater.from(context);
    }


    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }


    @Override
    public int getCount() {
        return items.size();
    }


    @Override
    public T getItem(int pos) {
        return items.get(pos);
    }


    /**
     * Appends after existing items, keeping earlier rows in place.
     */
    public void addItems(List<T> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }
}
