/*
 * Holds a reply listing preferred seats, each with a room number, room name, seat number and a use
 * flag, all kept as strings and filled through setters.
 */
package mmm.slpck.cue.model;

import java.util.ArrayList;
import java.util.List;

public class ItemList extends BaseResponse {
    /**
     * There is no setter; callers add entries to the list returned by getItems, which is this list
     * itself, not a copy.
     */
    private List<ItemCode> items = new ArrayList<>();

    public List<ItemCode> getItems() {
        return items;
    }

    /**
     * A preferred seat with its room number and name, all "" until set.
     */
    public static class ItemCode extends BaseItem {
        private String roomNo = "";
        private String roomName = "";
        private String seatNo = "";
        /**
         * Unlike the other fields, this flag starts as "N" rather than "", so an item whose flag
         * is never set reports "N".
         */
        private String useYn = "N";

        public String getRoomNo() {
            return roomNo;
        }

        public void setRoomNo(String roomNo) {
            this.roomNo = roomNo;
        }

        public String getRoomName() {
            return roomName;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        public String getSeatNo() {
            return seatNo;
        }

        public void setSeatNo(String seatNo) {
            this.seatNo = seatNo;
        }

        public String getUseYn() {
            return useYn;
        }

        public void setUseYn(String useYn) {
            this.useYn = useYn;
        }
    }
}
