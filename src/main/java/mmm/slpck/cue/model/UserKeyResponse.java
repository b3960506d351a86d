/*
 * Keeps the reply's secKey, readable as getUserKey; it is an empty string until setSecKey runs.
 */
package mmm.slpck.cue.model;

/**
 * /userKey.do reply. The server's secKey is the key the password is encrypted with at login.
 */
public class UserKeyResponse extends BaseResponse {
    private String userKey = "";

    public String getUserKey() {
        return userKey;
    }

    public void setSecKey(String secKey) {
        this.userKey = secKey;
    }
}
