/*
 * Shows a book's title and an author, publisher and year line taken from the launching intent's
 * extras. It then builds two tabs, book info and one-line review, and both tab fragments receive
 * the same extras bundle. A boolean extra opens the screen on the review tab. The action bar title
 * is set in onStart.
 */
package mmm.slpck.cue.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import mmm.slpck.cue.R;
import debug.AppUtils;
import mmm.slpck.cue.ui.common.ActionBarView;
import mmm.slpck.cue.ui.common.BaseActivity;
import mmm.slpck.cue.ui.common.TabPagerAdapter;
import mmm.slpck.cue.ui.common.TabViewPager;

public class BookDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail);

        TextView titleView = (TextView) findViewById(R.id.tv_title);
        TextView descrView = (TextView) findViewById(R.id.tv_descr);
        boolean openReviewTab = false;

        Intent intent = getIntent();
        // When an intent exists, this empty bundle is replaced by whatever getExtras returns,
        // which can be null, and that value is what both fragments receive.
        Bundle extras = new Bundle();
        if (intent != null) {
            extras = intent.getExtras();
            if (extras != null) {
                titleView.setText(extras.getString("bookTitle"));

                String author = extras.getString("author", "");
                String publisher = extras.getString("publisher", "");
                String pubYear = extras.getString("pubYear", "");
                // The divider string joins the three fields, so a missing field still leaves its
                // dividers in place.
                String div = getString(R.string.loan_divider);
                // A missing author, publisher or year is left out as an empty text.
                descrView.setText(AppUtils.toSpanned(author + div + publisher + div + pubYear));
                // Read here but applied only after the tabs exist further down.
                openReviewTab = extras.getBoolean("key_review_tab", false);
            }
        }

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        TabViewPager viewPager = (TabViewPager) findViewById(R.id.pager);
        setupPager(viewPager, extras);
        tabLayout.setupWithViewPager(viewPager);

        if (openReviewTab) {
            // Index 1 is the review tab because setupPager adds the info fragment first. This only
            // works after setupWithViewPager has created the tabs.
            tabLayout.getTabAt(1).select();
        }
    }

    private void setupPager(ViewPager viewPager, Bundle extras) {
        // The order of addFragment calls sets the tab order that the review-tab selection in
        // onCreate depends on.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(BookInfoFragment.newInstance(extras), getString(R.string.book_info));
        adapter.addFragment(BookReviewFragment.newInstance(extras), getString(R.string.one_line_review));
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // actionBar can be null, in which case the title is left unchanged.
        if (actionBar != null) {
            actionBar.setModeWithTitle(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.book_detail_info);
        }
    }
}
