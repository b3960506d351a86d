/*
 * Result code and message common to every reply; subclasses add their own fields. The setter takes
 * the server's resultMsg name while the getter is named getResultMessage, and both fields read ""
 * until set.
 */
package mmm.slpck.cue.model;

/**
 * Common part of every reply: the result code and message, read as getResultCode and
 * getResultMessage. Both start as "".
 */
public class BaseResponse {
    private String resultCode = "";
    private String resultMsg = "";

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMessage() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }
}
