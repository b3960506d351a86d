package mmm.slpck.cue.model;

/**
 * Room and seat details for one room. Fields start as empty strings; setters store values
 * unchanged, null included.
 */
public class RoomInfo extends BaseResponse {
    private String roomNo = "";
    private String roomName = "";
    /**
     * Seat count is kept as text. Callers must parse it, and an unset value is "" rather than 0.
     */
    private String seatCount = "";
    private String seatNo = "";
    private String startTime = "";
    private String endTime = "";
    private String remainTime = "";
    private String contCount = "";
    private String inLimitTime = "";
    private String outYn = "";
    private String status = "";

    public String getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public String getSeatCount() {
        return seatCount;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setSeatCount(String seatCount) {
        this.seatCount = seatCount;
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

    public void setInLimitTime(String inLimitTime) {
        this.inLimitTime = inLimitTime;
    }

    public void setOutYn(String outYn) {
        this.outYn = outYn;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
