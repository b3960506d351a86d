/*
 * Holds the result of a lend or check-lend request, with the server's message exposed as the error
 * message.
 */
package mmm.slpck.cue.model;

/**
 * Lend and check-lend reply. An empty message means the loan may go on; otherwise the message
 * is the reason, read as getErrorMessage.
 */
public class LendResult extends BaseResponse {
    private String message = "";

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns "" when no message arrived, which per the class rule means the loan may go ahead.
     */
    public String getErrorMessage() {
        return message;
    }
}
