package mmm.slpck.cue.model;

/**
 * Common part of every reply: the result code and message. Screens read the code as
 * getResultCode, getResult or getCode and the message as getResultMessage, getMessage or
 * getErrorMessage; each group reads one field. Both start as "".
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

    public String getResult() {
        return resultCode;
    }

    public String getCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public String getMessage() {
        return resultMsg;
    }

    public String getErrorMessage() {
        return resultMsg;
    }
}
