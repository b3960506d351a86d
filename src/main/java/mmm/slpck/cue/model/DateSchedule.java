/*
 * Holds a reply made of a month total and a list of per-month use entries, each a year, month and
 * time string filled through setters.
 */
package mmm.slpck.cue.model;

import java.util.ArrayList;
import java.util.List;

public class DateSchedule extends BaseResponse {
    /**
     * Kept as text, so an unset total reads as "" and callers must parse it themselves.
     */
    private String totalUseMonth = "";
    /**
     * There is no setter, so callers fill the schedule by adding to the list getItems returns,
     * which is this list itself.
     */
    private List<TimeSlot> items = new ArrayList<>();

    public List<TimeSlot> getItems() {
        return items;
    }

    public void setTotalUseMonth(String totalUseMonth) {
        this.totalUseMonth = totalUseMonth;
    }

    /**
     * One month's use. useYear, useMonth and useTime are plain strings, "" until set.
     */
    public static class TimeSlot extends BaseItem {
        private String useYear = "";
        private String useMonth = "";
        private String useTime = "";

        public String getUseYear() {
            return useYear;
        }

        public void setUseYear(String useYear) {
            this.useYear = useYear;
        }

        public String getUseMonth() {
            return useMonth;
        }

        public void setUseMonth(String useMonth) {
            this.useMonth = useMonth;
        }

        public String getUseTime() {
            return useTime;
        }

        public void setUseTime(String useTime) {
            this.useTime = useTime;
        }
    }
}
