/*
 * Models a paged reply of seat history: a total count, a page value and a list of entries. Each
 * entry carries room, seat, times, status code and name, reservation number and history type as
 * strings. Callers fill entries through setters, add them to the list returned by getItems and
 * read them back through the getters; no field is parsed or checked here.
 */
package mmm.slpck.cue.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of seat history with the total count. The item list starts empty.
 */
public class SeatGroup extends BaseResponse {
    /**
     * Set independently of the list, so it need not equal items.size(); kept as text and "" when
     * unset.
     */
    private String totalCount = "";
    /**
     * Holds the text passed to setPage, "" until then.
     */
    private String page = "";
    /**
     * There is no setter, so this list object stays the one handed out by getItems for the whole
     * life of the group.
     */
    private List<SeatItem> items = new ArrayList<>();

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public List<SeatItem> getItems() {
        return items;
    }

    public void setPage(String page) {
        this.page = page;
    }

    /**
     * One item in the group, with its use date and a start and end time. Times are
     * strings as received. Nothing here parses or compares them, so an end time earlier than the
     * start is kept as is.
     */
    public static class SeatItem extends BaseItem {
        private String roomNo = "";
        private String roomName = "";
        private String seatNo = "";
        private String startTime = "";
        private String endTime = "";
        /**
         * status and statusName are set by separate setters, so nothing here keeps the two
         * consistent.
         */
        private String status = "";
        private String statusName = "";
        private String mainCheck = "";
        private String reserveNo = "";
        private String useDate = "";
        /**
         * Stored as given and returned by getHistoryType; its values are not checked here.
         */
        private String historyType = "";

        public String getRoomName() {
            return roomName;
        }

        public void setRoomNo(String roomNo) {
            this.roomNo = roomNo;
        }

        public String getSeatNo() {
            return seatNo;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setSeatNo(String seatNo) {
            this.seatNo = seatNo;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getUseDate() {
            return useDate;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getHistoryType() {
            return historyType;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStatusName() {
            return statusName;
        }

        public void setUseDate(String useDate) {
            this.useDate = useDate;
        }

        public String getMainCheck() {
            return mainCheck;
        }

        public void setHistoryType(String historyType) {
            this.historyType = historyType;
        }

        public String getReserveNo() {
            return reserveNo;
        }

        public void setStatusName(String statusName) {
            this.statusName = statusName;
        }

        public void setMainCheck(String mainCheck) {
            this.mainCheck = mainCheck;
        }

        public void setReserveNo(String reserveNo) {
            this.reserveNo = reserveNo;
        }
    }
}
