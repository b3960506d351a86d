/*
 * Shows a fixed list of help topic titles taken from string resources. Tapping a title opens
 * HelpDetailActivity with that title and a topic number. The base list activity's load-more path
 * calls loadNextPage. Here that only rebuilds the list from resources, so repeated calls never
 * duplicate entries and no network request is made.
 */
package mmm.slpck.cue.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import mmm.slpck.cue.R;
import mmm.slpck.cue.ui.common.ActionBarView;
import mmm.slpck.cue.ui.common.BaseListActivity;

public class HelpActivity extends BaseListActivity implements AdapterView.OnItemClickListener {
    
    /**
     * Clears before adding, so calling this any number of times leaves exactly the eleven resource
     * titles in the adapter.
     */
    private void refreshList() {
        adapter.clear();
        adapter.addItems(buildHelpItems());
    }
    
    /**
     * The order here matters: an item's position plus one becomes the "helpGB" topic number sent
     * to HelpDetailActivity. Reordering or inserting entries changes which help content each title
     * opens.
     */
    private ArrayList<String> buildHelpItems() {
        ArrayList<String> items = new ArrayList<String>();
        items.add(getString(R.string.help_login));
        items.add(getString(R.string.help_main));
        items.add(getString(R.string.help_my_page));
        items.add(getString(R.string.help_my_seat));
        items.add(getString(R.string.help_normal_room));
        items.add(getString(R.string.help_group_room));
        items.add(getString(R.string.help_book_search));
        items.add(getString(R.string.help_book_loan));
        items.add(getString(R.string.help_memo_board));
        items.add(getString(R.string.help_message));
        items.add(getString(R.string.help_prefer_seat));
        return items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        
        ListView listView = (ListView) findViewById(R.id.list_view);
        setEmptyView(findViewById(R.id.tv_no_notice));
        setupLoadMore(listView);
        
        final HelpAdapter helpAdapter = new HelpAdapter(this);
        bindAdapter(listView, helpAdapter);
        
        loadNextPage();
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        
        final Bundle parameters = new Bundle();
        parameters.putString("helpTitle", adapter.getItem(position).toString());
        // Positions start at 0, but HelpDetailActivity treats helpGB <= 0 as unavailable. For
        // example, tapping the first title (position 0) sends 1.
        parameters.putInt("helpGB", position + 1);
        openActivity(HelpDetailActivity.class, parameters);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        if (actionBar != null) {
            actionBar.setModeWithTitle(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.help);
        }
    }

    @Override
    protected void loadNextPage() {
        refreshList();
    }
}
