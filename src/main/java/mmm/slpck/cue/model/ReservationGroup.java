/*
 * Holds a reply listing current loan entries plus a total count, with each entry's room, seat,
 * date, times, status, location and memo kept as strings. The group hands out its list for callers
 * to add to, and each entry is filled only through its setters; the entry class has no getters.
 */
package mmm.slpck.cue.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The current loans and their count. Every text field starts as an empty string, so
 * unset values are "" rather than null.
 */
public class ReservationGroup extends BaseResponse {
    /**
     * Set separately from the list, so it can disagree with items.size(); it stays text and reads
     * "" when unset.
     */
    private String totalCount = "";
    /**
     * There is no setter; getItems returns this list itself, so adding to the returned list fills
     * the group.
     */
    private List<ReservationItem> items = new ArrayList<>();

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public List<ReservationItem> getItems() {
        return items;
    }

    /**
     * One loan entry. Setters store the argument unchanged, so passing null replaces the
     * empty default with null.
     */
    public static class ReservationItem extends BaseItem {
        private String reservationId = "";
        private String roomName = "";
        private String seatNo = "";
        private String date = "";
        /**
         * Start and end times are separate strings, and nothing here checks that the start comes
         * before the end.
         */
        private String startTime = "";
        private String endTime = "";
        /**
         * Kept exactly as received; no time arithmetic is done here, so it need not match
         * startTime and endTime.
         */
        private String remainTime = "";
        private String contCount = "";
        private String inLimitTime = "";
        private String outYn = "";
        private String status = "";
        private String location = "";
        private String memo = "";
        private String remark = "";

        public void setReservationId(String reservationId) {
            this.reservationId = reservationId;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        public void setSeatNo(String seatNo) {
            this.seatNo = seatNo;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setRemainTime(String remainTime) {
            this.remainTime = remainTime;
        }

        public void setContCount(String contCount) {
            this.contCount = contCount;
        }

        public void setInLimitTime(String inLimitTime) {
            this.inLimitTime = inLimitTime;
        }

        public void setOutYn(String outYn) {
            this.outYn = outYn;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }
    }
}
