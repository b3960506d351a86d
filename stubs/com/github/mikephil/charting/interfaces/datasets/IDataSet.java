// Stand-in: MPAndroidChart IDataSet.
package com.github.mikephil.charting.interfaces.datasets;

/**
 * The library's IDataSet declares many more methods; this stub declares only one.
 */
public interface IDataSet {

    void setDrawValues(boolean enabled);
}
