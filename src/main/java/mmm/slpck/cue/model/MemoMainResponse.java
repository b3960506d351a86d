/*
 * Holds the memo boards with their new-memo counts. Each board's group id serves as its type and
 * its group name as its title.
 */
package mmm.slpck.cue.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Memo boards with their new-memo counts (/memoMain.do).
 */
public class MemoMainResponse extends BaseResponse {
    private List<MemoGroupItem> items = new ArrayList<>();

    public List<MemoGroupItem> getItems() {
        return items;
    }

    /**
     * One board. Its group id is the board type ("N", "F", ...) and its group name the title.
     */
    public static class MemoGroupItem extends BaseItem {
        private String type = "";
        private String title = "";
        private String newCount = "";

        /**
         * Leaves every field as "" for the setters to fill.
         */
        public MemoGroupItem() {
        }

        /**
         * Builds a board directly from its type and title, leaving the new count as "".
         */
        public MemoGroupItem(String type, String title) {
            this.type = type;
            this.title = title;
        }

        public String getType() {
            return type;
        }

        /**
         * groupId from the reply fills the board type that getType returns.
         */
        public void setGroupId(String groupId) {
            this.type = groupId;
        }

        public String getTitle() {
            return title;
        }

        public void setGroupName(String groupName) {
            this.title = groupName;
        }

        /**
         * Raw count string, "" when the reply gave none.
         */
        public String getNewCount() {
            return newCount;
        }

        public void setNewCount(String newCount) {
            this.newCount = newCount;
        }
    }
}
