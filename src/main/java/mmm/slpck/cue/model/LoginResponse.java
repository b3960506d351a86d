/*
 * Holds the login reply, keeping the user id and the smart-user flag.
 */
package mmm.slpck.cue.model;

/**
 * /mLoginNew.do reply. smartUserCheck ("Y"/"N") is read as getSmartUserYn.
 */
public class LoginResponse extends BaseResponse {
    private String userId = "";
    private String smartUserYn = "";

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSmartUserYn() {
        return smartUserYn;
    }

    /**
     * smartUserCheck from the reply is stored as the smart-user flag that getSmartUserYn returns.
     */
    public void setSmartUserCheck(String smartUserCheck) {
        this.smartUserYn = smartUserCheck;
    }
}
