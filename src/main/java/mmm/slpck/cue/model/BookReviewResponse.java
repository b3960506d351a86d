/*
 * Holds one page of a book's reviews as BookReviewItem records, with paging and the item list
 * coming from PageResponse. Each item's setters take the server's names (seqId, review, reviewDt)
 * and store the values under the names the getters use.
 */
package mmm.slpck.cue.model;

/**
 * One page of a book's reviews (/bookReviewList.do). totCnt is read as getTotalCount.
 */
public class BookReviewResponse extends PageResponse<BookReviewResponse.BookReviewItem> {

    /**
     * One review: seqID is its id, review its text and reviewDt its date.
     */
    public static class BookReviewItem extends BaseItem {
        private String reviewId = "";
        private String content = "";
        private String userName = "";
        private String userId = "";
        private String regDate = "";

        public String getReviewId() {
            return reviewId;
        }

        /**
         * The seqId value is what getReviewId returns.
         */
        public void setSeqId(String seqId) {
            this.reviewId = seqId;
        }

        public String getContent() {
            return content;
        }

        /**
         * The review text is stored as content.
         */
        public void setReview(String review) {
            this.content = review;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getRegDate() {
            return regDate;
        }

        /**
         * The date string is stored as given, with no parsing; getRegDate returns it unchanged.
         */
        public void setReviewDt(String reviewDt) {
            this.regDate = reviewDt;
        }
    }
}
