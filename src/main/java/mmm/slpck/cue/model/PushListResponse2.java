package mmm.slpck.cue.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of received push messages (/pushList.do, /meetPushList.do).
 */
public class PushListResponse2 extends BaseResponse {
    private String totalCount = "";
    private String page = "";
    private List<PushItem> items = new ArrayList<>();

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotCnt(String totCnt) {
        this.totalCount = totCnt;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public List<PushItem> getItems() {
        return items;
    }

    /**
     * One message: its text is the row's title and its date the row's description.
     */
    public static class PushItem extends BaseItem {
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
