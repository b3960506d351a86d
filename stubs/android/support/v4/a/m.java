// Stand-in: renamed FragmentManager; a wrapper holding the real support FragmentManager.
package android.support.v4.a;

import android.support.v4.app.FragmentManager;

public class m {
    final FragmentManager fm;

    public m(FragmentManager fm) {
        this.fm = fm;
    }

    /** beginTransaction */
    public s a() {
        return new s(fm.beginTransaction());
    }

    /** findFragmentById */
    public h a(int id) {
        return (h) fm.findFragmentById(id);
    }
}
