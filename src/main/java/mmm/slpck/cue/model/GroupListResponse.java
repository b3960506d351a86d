/*
 * Holds one page of memo groups as GroupItem records, with paging coming from PageResponse; the
 * group name from the reply is stored as the item's title.
 */
package mmm.slpck.cue.model;

/**
 * One page of memo groups (/groupList.do).
 */
public class GroupListResponse extends PageResponse<GroupListResponse.GroupItem> {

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

        /**
         * groupName from the reply becomes the title that getTitle returns.
         */
        public void setGroupName(String groupName) {
            this.title = groupName;
        }

        public String getNewYn() {
            return newYn;
        }

        /**
         * Stored unchanged; "" means no value arrived, which is not the same as "N".
         */
        public void setNewYn(String newYn) {
            this.newYn = newYn;
        }
    }
}
