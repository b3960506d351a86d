package mmm.slpck.cue.model;

/**
 * My Page's loan counts and figures. Fields start as empty strings; setters store values
 * unchanged, null included.
 */
public class RoomInfo extends BaseResponse {
    private String loanCount = "";
    private String roomName = "";
    /**
     * Total loan count is kept as text. Callers must parse it, and an unset value is "" rather than 0.
     */
    private String totalLoanCount = "";
    private String seatNo = "";
    private String startTime = "";
    private String endTime = "";
    private String remainTime = "";
    private String contCount = "";
    private String inLimitTime = "";
    private String outYn = "";
    private String status = "";

    public String getLoanCount() {
        return loanCount;
    }

    public void setLoanCount(String loanCount) {
        this.loanCount = loanCount;
    }

    public String getTotalLoanCount() {
        return totalLoanCount;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setTotalLoanCount(String totalLoanCount) {
        this.totalLoanCount = totalLoanCount;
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
