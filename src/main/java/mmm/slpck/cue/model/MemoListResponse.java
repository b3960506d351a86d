/*
 * Holds one page of memos as MemoItem records, with paging coming from PageResponse. The item
 * setters take the server's names (seqId, contents, userId, userName, memoDt) and store each value
 * under the name its getter uses.
 */
package mmm.slpck.cue.model;

/**
 * One page of a board's memos (/memoList.do).
 */
public class MemoListResponse extends PageResponse<MemoListResponse.MemoItem> {

    /**
     * One memo. seqID is its id; the writer's id, name and the memo date come as userID,
     * userName and memoDt.
     */
    public static class MemoItem extends BaseItem {
        private String id = "";
        private String groupId = "";
        private String content = "";
        private String writerId = "";
        private String writerName = "";
        private String registerDate = "";

        public String getId() {
            return id;
        }

        /**
         * seqId becomes the memo id that getId returns.
         */
        public void setSeqId(String seqId) {
            this.id = seqId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getContent() {
            return content;
        }

        /**
         * contents from the reply becomes the memo text.
         */
        public void setContents(String contents) {
            this.content = contents;
        }

        public String getWriterId() {
            return writerId;
        }

        /**
         * userId here is the memo writer's id, returned by getWriterId.
         */
        public void setUserId(String userId) {
            this.writerId = userId;
        }

        public String getWriterName() {
            return writerName;
        }

        public void setUserName(String userName) {
            this.writerName = userName;
        }

        public String getRegisterDate() {
            return registerDate;
        }

        /**
         * memoDt is stored unparsed as the register date.
         */
        public void setMemoDt(String memoDt) {
            this.registerDate = memoDt;
        }
    }
}
