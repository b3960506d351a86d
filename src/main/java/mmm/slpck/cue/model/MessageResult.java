/*
 * Adds one string, tagSecure, to a reply; unlike the other models, it starts as null.
 */
package mmm.slpck.cue.model;

public class MessageResult extends BaseResponse {
    public String tagSecure;

    public String getTagSecure() {
        return tagSecure;
    }

    public void setTagSecure(String tagSecure) {
        this.tagSecure = tagSecure;
    }
}
