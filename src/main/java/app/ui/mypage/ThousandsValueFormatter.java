/*
 * Formats axis values as whole numbers with grouping, so 12345.6 shows as 12,346 where the locale
 * groups with commas.
 */
package app.ui.mypage;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

public class ThousandsValueFormatter implements IAxisValueFormatter {

    private DecimalFormat format;

    public ThousandsValueFormatter() {
        format = new DecimalFormat("###,###,###,##0");
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return format.format(value);
    }
}
