/*
 * Fragment version of the paging list base: a subclass binds a ListDataAdapter, adds header and
 * footer views with the inflater from onCreateView, and turns on load-more scrolling. Scrolling to
 * the last row with loading false, pageNumber above 1 and totalCount above the adapter count shows
 * the footer, sets loading and calls loadNextPage. initFooter leaves the footer's visibility and
 * the loading flag untouched, so the subclass decides when to hide it with
 * setFooterVisible(false), which is also what clears loading.
 */
package mmm.slpck.cue.ui.common;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import mmm.slpck.cue.R;

abstract public class BaseListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /***************************************************************************
     * Protected variables
     **************************************************************************/
    protected ListDataAdapter adapter;

    /**
     * Compared with adapter.getCount() to tell whether more items remain.
     */
    protected int totalCount;

    /**
     * Set only through setFooterVisible in this class; while true, scrolling to the end does not
     * request another page.
     */
    protected boolean loading;

    /**
     * Values of 1 or less keep load-more off, so it must be raised after the first page.
     */
    protected int pageNumber = 1;

    protected View footerView;

    protected View emptyView;

    /***************************************************************************
     * Private functions
     **************************************************************************/
    private void addFooter(final ListView listView) {
        // Deferred to this thread's looper so the list is not changed inside onScroll; the count
        // check stops repeated posts from adding a second footer.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                boolean addFooter = listView != null && listView.getFooterViewsCount() == 0;
                if (addFooter) {
                    listView.addFooterView(footerView);
                }
            }
        });
    }


    private void removeFooter(final ListView listView) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                boolean removeFooter = listView != null && listView.getFooterViewsCount() > 0;
                if (removeFooter) {
                    listView.removeFooterView(footerView);
                }
            }
        });
    }

    /***************************************************************************
     * Protected functions
     **************************************************************************/
    protected View inflateHeader(LayoutInflater inflater, ListView listView, int layoutId) {
        View headerView = inflater.inflate(layoutId, null, false);
        listView.addHeaderView(headerView);

        return headerView;
    }


    protected void initFooter(LayoutInflater inflater, ListView listView) {
        footerView = inflater.inflate(R.layout.footer_show_more, null, false);
        // Unlike the activity version, the footer keeps its inflated visibility and loading is not
        // reset here.
        listView.addFooterView(footerView);
    }


    protected void setupLoadMore(final ListView listView) {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }


            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // Header and footer rows are included in totalItemCount; e.g. 12 + 8 == 20 means
                // the end is reached.
                boolean reachLast = adapter != null && firstVisibleItem + visibleItemCount == totalItemCount;
                boolean canNotLoadMore = loading || pageNumber <= 1;
                if (reachLast && !canNotLoadMore) {
                    // Example: totalCount 50 with 25 loaded requests a page; 50 loaded removes the
                    // footer.
                    boolean hasNext = totalCount > adapter.getCount();
                    if (hasNext) {
                        addFooter(listView);
                        setFooterVisible(true);
                        loadNextPage();
                    } else {
                        removeFooter(listView);
                    }
                }
            }


        });
    }


    protected void bindAdapter(ListView listView, ListDataAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }


    protected void setFooterVisible(boolean visible) {
        if (footerView != null) {
            footerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        // Showing the footer marks a load in progress; hiding it lets the next scroll load again.
        loading = visible;
    }


    protected void setEmptyView(View v) {
        emptyView = v;
    }


    protected void setEmptyVisible(boolean visible) {
        if (emptyView != null) {
            emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }


    /***************************************************************************
     * Override functions
     **************************************************************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }


    // called when the list is scrolled to the end and more items are available
    abstract protected void loadNextPage();

}
