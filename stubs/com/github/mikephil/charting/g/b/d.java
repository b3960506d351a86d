// Stand-in: renamed MPAndroidChart IDataSet.
package com.github.mikephil.charting.g.b;

public interface d {

    /** setDrawValues */
    void a(boolean enabled);
}
