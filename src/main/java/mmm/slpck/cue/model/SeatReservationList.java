/*
 * Holds a reply with two lists, the user's seat reservations and study room reservations, whose
 * entries are filled through setters and then turned into Android Bundles. Each entry also carries
 * a boolean saying the reply had no data for it, reported by isDataEmpty. The two Bundle shapes
 * use separate key sets: seat keys are short names and room keys all begin with "sRoom", so the
 * two sets do not overlap.
 */
package mmm.slpck.cue.model;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class SeatReservationList extends BaseResponse {

    private List<SeatInfo> seats = new ArrayList<>();                   // 내 좌석 예약 목록
    private List<RoomReservation> roomReservations = new ArrayList<>(); // 내 스터디룸 예약 목록

    /**
     * Returns this list itself; there is no setter, so callers add seat entries to what is
     * returned.
     */
    public List<SeatInfo> getSeats() {
        return seats;
    }

    /**
     * Same pattern for room reservations: the live list, filled by adding to it.
     */
    public List<RoomReservation> getRoomReservations() {
        return roomReservations;
    }

    /**
     * One seat reservation, with the reply's data-empty flag alongside the received fields.
     */
    public static class SeatInfo extends BaseItem {
        /**
         * There are no getters for these fields, so toBundle is the only way their values leave
         * the object.
         */
        private String roomNo = "";
        private String roomName = "";
        private String seatNo = "";
        private String startTime = "";
        private String endTime = "";
        private String remainTime = "";
        private String contCount = "";
        private String outTime = "";
        private String inLimitTime = "";
        private String outYn = "";

        private String status = "";
        private String location = "";
        private String note = "";
        private String flag = "";

        /**
         * Defaults to false. True when the reply says there is no seat data. It is not written by
         * toBundle.
         */
        private boolean dataEmpty;

        public void setRoomNo(String roomNo) {
            this.roomNo = roomNo;
        }

        /**
         * A plain boolean with no link to the string fields, so a flagged entry may still hold
         * values set earlier.
         */
        public void setDataEmpty(boolean dataEmpty) {
            this.dataEmpty = dataEmpty;
        }

        public boolean isDataEmpty() {
            return dataEmpty;
        }

        /**
         * Builds a new Bundle on each call. Keys are short names that differ from the field names,
         * e.g. roomName goes under "roomNm". The reading side must use these exact keys, so
         * renaming one breaks it. outTime, note, flag and dataEmpty are not included.
         */
        public Bundle toBundle() {
            Bundle bundle = new Bundle();
            // Strings are put as they stand, so a field set to null is stored as null and
            // getString returns null for that key.
            bundle.putString("roomNo", this.roomNo);
            bundle.putString("roomNm", this.roomName);
            bundle.putString("seatNo", this.seatNo);
            bundle.putString("startTm", this.startTime);
            bundle.putString("endTm", this.endTime);
            bundle.putString("remTm", this.remainTime);
            bundle.putString("contCnt", this.contCount);
            bundle.putString("inLimitTm", this.inLimitTime);
            bundle.putString("outYn", this.outYn);
            bundle.putString("status", this.status);
            bundle.putString("location", this.location);
            return bundle;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        public void setSeatNo(String seatNo) {
            this.seatNo = seatNo;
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

        public void setOutTime(String outTime) {
            this.outTime = outTime;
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
    }

    /**
     * One study room reservation, with its own data-empty flag.
     */
    public static class RoomReservation extends BaseItem {
        /**
         * Fields start as "" and are written only by setters; with no getters, toBundle is the
         * only way they are read.
         */
        private String reserveNo = "";
        private String mainCheck = "";
        private String roomName = "";
        private String location = "";
        private String useDate = "";
        private String useStartTime = "";
        private String useEndTime = "";
        private String status = "";
        private String statusName = "";

        /**
         * Defaults to false; true when the reply says there is no reservation data. It is not
         * written into the Bundle.
         */
        private boolean dataEmpty;

        public void setReserveNo(String reserveNo) {
            this.reserveNo = reserveNo;
        }

        public void setDataEmpty(boolean dataEmpty) {
            this.dataEmpty = dataEmpty;
        }

        public boolean isDataEmpty() {
            return dataEmpty;
        }

        /**
         * Builds a new Bundle on each call with every string field under a key prefixed "sRoom";
         * unlike the seat Bundle, no string field is left out, only dataEmpty. The reading side
         * must use these exact keys.
         */
        public Bundle toBundle() {
            Bundle bundle = new Bundle();
            // This key ends in capital "NO", so readers must match that spelling exactly.
            bundle.putString("sRoomReserveNO", this.reserveNo);
            bundle.putString("sRoomMainChk", this.mainCheck);
            bundle.putString("sRoomNm", this.roomName);
            bundle.putString("sRoomLoc", this.location);
            bundle.putString("sRoomUseDt", this.useDate);
            bundle.putString("sRoomUseStm", this.useStartTime);
            // Start and end times go under "sRoomUseStm" and "sRoomUseEtm", next to the use date
            // above, as three separate strings.
            bundle.putString("sRoomUseEtm", this.useEndTime);
            bundle.putString("sRoomStat", this.status);
            // Both the status code and its name are written, so a reader can use either one.
            bundle.putString("sRoomStatNm", this.statusName);
            return bundle;
        }

        public void setMainCheck(String mainCheck) {
            this.mainCheck = mainCheck;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public void setUseDate(String useDate) {
            this.useDate = useDate;
        }

        public void setUseStartTime(String useStartTime) {
            this.useStartTime = useStartTime;
        }

        public void setUseEndTime(String useEndTime) {
            this.useEndTime = useEndTime;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setStatusName(String statusName) {
            this.statusName = statusName;
        }
    }
}
