package mmm.slpck.cue.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of memo groups (/groupList.do).
 */
public class GroupListResponse extends BaseResponse {
    private String totalCount = "";
    private String page = "";
    private List<GroupItem> items = new ArrayList<>();

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotCnt(String totCnt) {
        this.totalCount = totCnt;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public List<GroupItem> getItems() {
        return items;
    }

    /**
     * One group: id, name (read as title) and whether it has new memos ("Y").
     */
    public static class GroupItem extends BaseItem {
        private String groupId = "";
        private String title = "";
        private String newYn = "";

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getTitle() {
            return title;
        }

        public void setGroupName(String groupName) {
            this.title = groupName;
        }

        public String getNewYn() {
            return newYn;
        }

        public void setNewYn(String newYn) {
            this.newYn = newYn;
        }
    }
}
