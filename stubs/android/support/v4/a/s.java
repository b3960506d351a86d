// Stand-in: renamed FragmentTransaction; a wrapper holding the real support FragmentTransaction.
package android.support.v4.a;

import android.support.v4.app.FragmentTransaction;

public class s {
    private final FragmentTransaction tx;

    s(FragmentTransaction tx) {
        this.tx = tx;
    }

    /** add */
    public s a(int containerViewId, h fragment) {
        tx.add(containerViewId, fragment);
        return this;
    }

    /** replace */
    public s b(int containerViewId, h fragment) {
        tx.replace(containerViewId, fragment);
        return this;
    }

    /** remove */
    public s a(h fragment) {
        tx.remove(fragment);
        return this;
    }

    /** addToBackStack */
    public s a(String name) {
        tx.addToBackStack(name);
        return this;
    }

    /** commit */
    public int c() {
        return tx.commit();
    }

    /** commitAllowingStateLoss */
    public int d() {
        return tx.commitAllowingStateLoss();
    }
}
