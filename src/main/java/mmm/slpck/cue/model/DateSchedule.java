package mmm.slpck.cue.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Schedule for one date. items starts empty, and getItems returns that same list.
 */
public class DateSchedule extends BaseResponse {
    private String date = "";
    private List<TimeSlot> items = new ArrayList<>();

    public List<TimeSlot> getItems() {
        return items;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * One time slot. time, roomName and status are plain strings, "" until set.
     */
    public static class TimeSlot extends BaseItem {
        private String time = "";
        private String roomName = "";
        private String status = "";

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getRoomName() {
            return roomName;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
