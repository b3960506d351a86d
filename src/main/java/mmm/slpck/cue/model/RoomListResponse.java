/*
 * Holds the room list reply; each RoomItem stores a room name and seat count, exposed as
 * getGroupId and getDescription, and RoomGroupList reuses the whole class unchanged.
 */
package mmm.slpck.cue.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Study or meeting rooms (/studyRoomList.do, /meetRoomList.do).
 */
public class RoomListResponse extends BaseResponse {
    private List<RoomItem> items = new ArrayList<>();

    public List<RoomItem> getItems() {
        return items;
    }

    /**
     * One room. Its name (a room number) is read as the group id; its seat count as the
     * description.
     */
    public static class RoomItem extends BaseItem {
        private String name = "";
        /**
         * Seat count stays text, so an absent count reads as an empty string.
         */
        private String description = "";

        public String getGroupId() {
            return name;
        }

        public void setRoomName(String roomName) {
            this.name = roomName;
        }

        public String getDescription() {
            return description;
        }

        public void setSeatCnt(String seatCnt) {
            this.description = seatCnt;
        }
    }
}
