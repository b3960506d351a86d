/*
 * Holds a reply listing rooms, each with an id, name, use flag, a start and end time, and total,
 * used and remaining seat counts with a rate, all stored as strings and filled through setters.
 */
package mmm.slpck.cue.model;

import java.util.ArrayList;
import java.util.List;

public class SeatList extends BaseResponse {
    /**
     * There is no setter; entries are added to the list getItems returns, which is this list and
     * not a copy.
     */
    private List<RoomSeat> items = new ArrayList<>();

    public List<RoomSeat> getItems() {
        return items;
    }

    /**
     * One room's seats. useSeat and remainSeat are stored as received; nothing here checks
     * their values, and unset fields read as "".
     */
    public static class RoomSeat extends BaseItem {
        private String roomId = "";
        private String roomName = "";
        /**
         * Starts as "", unlike the "N" default used for the use flag in ItemList.
         */
        private String useYn = "";
        private String timeStart = "";
        private String timeEnd = "";
        /**
         * Seat counts are text, so any arithmetic such as total minus used needs parsing by the
         * caller, and "" must be handled as unset.
         */
        private String totalSeat = "";
        private String useSeat = "";
        private String remainSeat = "";
        /**
         * Stored as received; nothing derives it from useSeat and totalSeat, so it can disagree
         * with them.
         */
        private String useRate = "";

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

        public String getTotalSeat() {
            return totalSeat;
        }

        public void setUseYn(String useYn) {
            this.useYn = useYn;
        }

        public String getUseSeat() {
            return useSeat;
        }

        public void setTimeStart(String timeStart) {
            this.timeStart = timeStart;
        }

        public void setTimeEnd(String timeEnd) {
            this.timeEnd = timeEnd;
        }

        public void setTotalSeat(String totalSeat) {
            this.totalSeat = totalSeat;
        }

        public void setUseSeat(String useSeat) {
            this.useSeat = useSeat;
        }

        public void setRemainSeat(String remainSeat) {
            this.remainSeat = remainSeat;
        }

        public void setUseRate(String useRate) {
            this.useRate = useRate;
        }
    }
}
