package mmm.slpck.cue.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of schedule entries. All text fields in the group and its items start as "".
 */
public class ScheduleGroup extends BaseResponse {
    private String groupName = "";
    private List<ScheduleItem> items = new ArrayList<>();

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Returns the live list, not a copy. Callers that add or remove entries change this group.
     */
    public List<ScheduleItem> getItems() {
        return items;
    }

    /**
     * One schedule entry. Only seatNo and timeLimit are rewritten on the way in; every other
     * setter stores its argument as given.
     */
    public static class ScheduleItem extends BaseItem {
        private String id = "";
        private String title = "";
        private String content = "";
        private String startTime = "";
        private String endTime = "";
        private String roomName = "";
        private String seatNo = "";
        private String timeLimit = "";
        private String extraInfo = "";
        private String memo = "";
        private String status = "";
        private String statusName = "";
        private String location = "";

        public String getStartTime() {
            return startTime;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getRoomName() {
            return roomName;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getStatus() {
            return status;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getStatusName() {
            return statusName;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getLocation() {
            return location;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setStatusName(String statusName) {
            this.statusName = statusName;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getSeatNo() {
            return seatNo;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        public String getTimeLimit() {
            return timeLimit;
        }

        // Slashes are stored as dots
        public void setSeatNo(String seatNo) {
            // Null and "" pass through unchanged. replaceAll treats "/" as a plain character, so
            // every slash is replaced: "3/12" becomes "3.12".
            this.seatNo = !TextUtils.isEmpty(seatNo) ? seatNo.replaceAll("/", ".") : seatNo;
        }

        // Slashes are stored as dots
        public void setTimeLimit(String timeLimit) {
            // Same rule as seat numbers: "10/20" is stored as "10.20", and null stays null.
            this.timeLimit = !TextUtils.isEmpty(timeLimit) ? timeLimit.replaceAll("/", ".") : timeLimit;
        }
    }
}
