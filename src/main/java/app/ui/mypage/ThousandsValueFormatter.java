package app.ui.mypage;

import java.text.DecimalFormat;

public class ThousandsValueFormatter implements com.github.mikephil.charting.e.c {

    private DecimalFormat format;

    public ThousandsValueFormatter() {
        // Thousands are grouped and decimals dropped, so 1234.6 is shown as 1,235.
        format = new DecimalFormat("###,###,###,##0");
    }

    @Override
    public String a(float value, com.github.mikephil.charting.c.a axis) {
        return format.format(value);
    }
}
