/*
 * Reuses PageResponse for received push messages, so the total count, page and item list come from
 * there and only the row type is declared here.
 */
package mmm.slpck.cue.model;

/**
 * One page of received push messages (/pushList.do, /meetPushList.do).
 */
public class PushMessageListResponse extends PageResponse<PushMessageListResponse.PushItem> {

    /**
     * One message: its text is the row's title and its date the row's description.
     */
    public static class PushItem extends BaseItem {
        /**
         * This PushItem is a different class from PushListResponse.PushItem despite the shared
         * simple name, so code that uses both must qualify one.
         */
        private String pushGb = "";
        private String pushId = "";
        private String title = "";
        private String description = "";

        public void setPushGb(String pushGb) {
            this.pushGb = pushGb;
        }

        public void setPushId(String pushId) {
            this.pushId = pushId;
        }

        public String getTitle() {
            return title;
        }

        public void setPushMsg(String pushMsg) {
            this.title = pushMsg;
        }

        public String getDescription() {
            return description;
        }

        public void setPushDt(String pushDt) {
            this.description = pushDt;
        }
    }
}
