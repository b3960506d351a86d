package mmm.slpck.cue.ui.common;

import android.support.v4.a.h;
import android.support.v4.a.m;
import android.support.v4.a.r;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends r {
    private final List<h> fragments;
    private final List<String> titles;

    public TabPagerAdapter(m sfm) {
        super(sfm);
        this.fragments = new ArrayList<h>();
        this.titles = new ArrayList<String>();
    }

    // Always report the item position as changed
    @Override
    public int a(Object object) {
        return -2;
    }

    @Override
    public h a(int position) {
        return this.fragments.get(position);
    }

    /**
     * Uses an empty title.
     */
    public void addFragment(h fragment) {
        addFragment(fragment, "");
    }

    /**
     * Fragments and titles are kept index-aligned, and b(int) reads titles at the same position as
     * a(int).
     */
    public void addFragment(h fragment, String title) {
        this.fragments.add(fragment);
        this.titles.add(title);
    }

    @Override
    public int b() {
        return this.fragments.size();
    }

    @Override
    public CharSequence b(int position) {
        return this.titles.get(position);
    }

    /**
     * This is the backing list itself. Adding through it without a matching title makes b(int)
     * throw for the new positions.
     */
    public List<h> getFragments() {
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
