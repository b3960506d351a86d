/*
 * Turns chart x values 1 to 12 into month numbers for a rolling twelve-month window that starts at
 * a given month.
 */
package app.ui.mypage;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class MonthAxisFormatter implements IAxisValueFormatter {

    protected String[] monthLabels = new String[12];

    public MonthAxisFormatter(int startMonth) {
        fillMonthLabels(startMonth);
    }

    private void fillMonthLabels(int month) {
        for (int i = 0; i < monthLabels.length; i++) {
            // Wraps after December, so a start of 5 gives 5..12 then 1..4, and a start of 13
            // begins at 1.
            if (month == 13) {
                month = 1;
            }
            monthLabels[i] = String.valueOf(month);
            ++month;
        }
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return monthLabels[(int) value - 1];
    }

}
