package mmm.slpck.cue.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Seats per room. getItems returns the live list, which starts empty.
 */
public class SeatList extends BaseResponse {
    private List<RoomSeat> items = new ArrayList<>();

    public List<RoomSeat> getItems() {
        return items;
    }

    /**
     * One seat. useFlag and statusCode are stored as received; nothing here checks their values,
     * and unset fields read as "".
     */
    public static class RoomSeat extends BaseItem {
        private String roomId = "";
        private String roomName = "";
        private String seatNo = "";
        private String seatName = "";
        private String startTime = "";
        private String endTime = "";
        private String useFlag = "";
        private String statusCode = "";
        private String statusName = "";

        public String getRoomId() {
            return roomId;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public String getRoomName() {
            return roomName;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setSeatNo(String seatNo) {
            this.seatNo = seatNo;
        }

        public String getUseFlag() {
            return useFlag;
        }

        public void setSeatName(String seatName) {
            this.seatName = seatName;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setUseFlag(String useFlag) {
            this.useFlag = useFlag;
        }

        public void setStatusCode(String statusCode) {
            this.statusCode = statusCode;
        }

        public void setStatusName(String statusName) {
            this.statusName = statusName;
        }
    }
}
