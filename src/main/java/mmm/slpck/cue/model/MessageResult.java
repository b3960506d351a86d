package mmm.slpck.cue.model;

public class MessageResult extends BaseResponse {
    /**
     * Unlike the other models, this has no default, so it is null until set.
     */
    public String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
