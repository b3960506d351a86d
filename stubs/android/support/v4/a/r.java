// Stand-in: renamed FragmentStatePagerAdapter; routes the real adapter calls to the renamed ones.
package android.support.v4.a;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;

public abstract class r extends FragmentStatePagerAdapter {

    public r(m fm) {
        super(fm.fm);
    }

    /** getItem */
    public abstract h a(int position);

    /** getCount */
    public abstract int b();

    /** getItemPosition */
    public int a(Object object) {
        return super.getItemPosition(object);
    }

    /** getPageTitle */
    public CharSequence b(int position) {
        return super.getPageTitle(position);
    }

    /** notifyDataSetChanged */
    public void c() {
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return a(position);
    }

    @Override
    public int getCount() {
        return b();
    }

    @Override
    public int getItemPosition(Object object) {
        return a(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return b(position);
    }
}
