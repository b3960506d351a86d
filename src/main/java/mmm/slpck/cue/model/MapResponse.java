/*
 * Holds a day's room grid: one MapRoomItem per time row, each with one MapSeatItem per room. With
 * roomName "101,102" and two time_list rows of two time_info cells each, items holds 2 rows and
 * each row's seats holds 2 cells. Nothing here checks that each row has as many cells as roomNos
 * names.
 */
package mmm.slpck.cue.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A day's room map (/studyRoomMap.do, /meetRoomMap.do). roomName holds the comma-separated room
 * numbers; each time_list is one time row holding one time_info per room.
 */
public class MapResponse extends BaseResponse {
    private String selectDay = "";
    /**
     * Kept as the raw comma-separated string, so splitting it is up to the reader.
     */
    private String roomNos = "";
    /**
     * Time rows in the order they are added.
     */
    private List<MapRoomItem> items = new ArrayList<>();

    public void setSelectDay(String selectDay) {
        this.selectDay = selectDay;
    }

    public String getRoomNos() {
        return roomNos;
    }

    public void setRoomName(String roomName) {
        this.roomNos = roomName;
    }

    public List<MapRoomItem> getItems() {
        return items;
    }

    /**
     * One time row; its time period ("0930..." form, HHmm first) is read as getTime.
     */
    public static class MapRoomItem extends BaseItem {
        private String time = "";
        private List<MapSeatItem> seats = new ArrayList<>();

        public String getTime() {
            return time;
        }

        /**
         * A period such as "0930..." is stored whole; its first four characters, here 0930, give
         * the start as HHmm, 09:30.
         */
        public void setTimePeriod(String timePeriod) {
            this.time = timePeriod;
        }

        /**
         * Room cells in the order they are added, one per room in the row.
         */
        public List<MapSeatItem> getSeats() {
            return seats;
        }
    }

    /**
     * One room's cell in a time row: the room number and its status code.
     */
    public static class MapSeatItem extends BaseItem {
        private String roomNo = "";
        private String status = "";

        public String getRoomNo() {
            return roomNo;
        }

        /**
         * timeRoomNo from the reply becomes the cell's room number.
         */
        public void setTimeRoomNo(String timeRoomNo) {
            this.roomNo = timeRoomNo;
        }

        public String getStatus() {
            return status;
        }

        /**
         * timeStatus is stored as the raw status code.
         */
        public void setTimeStatus(String timeStatus) {
            this.status = timeStatus;
        }
    }
}
