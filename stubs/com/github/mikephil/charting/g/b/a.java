// Stand-in: renamed MPAndroidChart IBarDataSet.
package com.github.mikephil.charting.g.b;

public interface a extends d {
}
