/*
 * Holds today's visit count, loan count and study time as strings exactly as the reply gives them;
 * each setter's reply name maps to a getter with a longer name.
 */
package mmm.slpck.cue.model;

/**
 * Today's activity (/todayAct.do): visit count, loan count and study time ("4시간22분" form), all
 * kept as text.
 */
public class TodayActResponse extends BaseResponse {
    /**
     * Empty until set; no number parsing happens here.
     */
    private String visitCount = "";
    private String loanCount = "";
    private String studyTime = "";

    public String getVisitCount() {
        return visitCount;
    }

    public void setVisitCnt(String visitCnt) {
        this.visitCount = visitCnt;
    }

    public String getLoanCount() {
        return loanCount;
    }

    public void setLoanCnt(String loanCnt) {
        this.loanCount = loanCnt;
    }

    public String getStudyTime() {
        return studyTime;
    }

    public void setStudyTm(String studyTm) {
        this.studyTime = studyTm;
    }
}
