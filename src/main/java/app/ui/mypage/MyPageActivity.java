/*
 * Hosts the my page screen as two tabs, study and book, in a TabViewPager linked to a TabLayout.
 * setupPager fills the pager's adapter before setupWithViewPager runs, so the tabs take their
 * titles from the fragments added there. The action bar title is set in onStart.
 */
package app.ui.mypage;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import mmm.slpck.cue.R;
import mmm.slpck.cue.ui.common.ActionBarView;
import mmm.slpck.cue.ui.common.BaseActivity;
import mmm.slpck.cue.ui.common.TabPagerAdapter;
import mmm.slpck.cue.ui.common.TabViewPager;

public class MyPageActivity extends BaseActivity {

    private void setupPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        // The order of the addFragment calls sets the tab order: MyStudyFragment first, then
        // MyBookFragment.
        adapter.addFragment(MyStudyFragment.newInstance(), getString(R.string.study));
        adapter.addFragment(MyBookFragment.newInstance(), getString(R.string.book));
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypage);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        TabViewPager viewPager = (TabViewPager) findViewById(R.id.pager);
        setupPager(viewPager);
        // TabLayout builds its tabs from the pager adapter's page titles, so setupPager has to run
        // first.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (actionBar != null)
            actionBar.setModeWithTitle(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.my_page);
    }

}
