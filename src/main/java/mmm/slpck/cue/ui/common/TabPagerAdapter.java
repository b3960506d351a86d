package mmm.slpck.cue.ui.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> fragments;
    private final List<String> titles;

    public TabPagerAdapter(FragmentManager sfm) {
        super(sfm);
        this.fragments = new ArrayList<Fragment>();
        this.titles = new ArrayList<String>();
    }

    // Always report the item position as changed
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    /**
     * Uses an empty title.
     */
    public void addFragment(Fragment fragment) {
        addFragment(fragment, "");
    }

    /**
     * Fragments and titles are kept index-aligned, and getPageTitle(int) reads titles at the same
     * position as getItem(int).
     */
    public void addFragment(Fragment fragment, String title) {
        this.fragments.add(fragment);
        this.titles.add(title);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.titles.get(position);
    }

    /**
     * This is the backing list itself. Adding through it without a matching title makes
     * getPageTitle(int) throw for the new positions.
     */
    public List<Fragment> getFragments() {
        return this.fragments;
    }

    public void clear() {
        if (this.fragments != null) {
            this.fragments.clear();
        }
        if (this.titles != null) {
            this.titles.clear();
        }
    }
}
