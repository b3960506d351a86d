// Stand-in: renamed AppCompatActivity; hands on to the real support class.
package android.support.v7.app;

import android.support.v4.a.m;

public class c extends AppCompatActivity {

    /** getSupportFragmentManager(), wrapped as the renamed manager. */
    public m e() {
        return new m(getSupportFragmentManager());
    }
}
