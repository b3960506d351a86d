/*
 * Holds a reply listing notices, each with an id, title, body, author id and name, and a date as
 * strings, and turns one notice into an Android Bundle keyed by short names.
 */
package mmm.slpck.cue.model;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * A notice list with its total count. totalCount is kept as a string and is not derived from
 * notices.size().
 */
public class NoticeResponse extends BaseResponse {
    private String totalCount = "";
    /**
     * There is no setter; the list is filled by adding to what getNotices returns, which is this
     * same list.
     */
    private List<Notice> notices = new ArrayList<>();

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public List<Notice> getNotices() {
        return notices;
    }

    /**
     * Fields start as ""; only title and noticeDate have getters, so the other values leave the
     * object only through toBundle.
     */
    public static class Notice extends BaseItem {
        private String noticeId = "";
        private String title = "";
        private String contents = "";
        private String userId = "";
        private String userName = "";
        private String noticeDate = "";

        public String getTitle() {
            return title;
        }

        public void setNoticeId(String noticeId) {
            this.noticeId = noticeId;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getNoticeDate() {
            return noticeDate;
        }

        /**
         * Builds a fresh Bundle on each call, with one string per field; the reading side must use
         * these exact keys.
         */
        public Bundle toBundle() {
            Bundle bundle = new Bundle();
            bundle.putString("noticeId", this.noticeId);
            bundle.putString("title", this.title);
            bundle.putString("contents", this.contents);
            bundle.putString("userId", this.userId);
            // The name and date keys are shortened to "userNm" and "noticeDt", so they differ from
            // the field names, while the other four keys match their fields.
            bundle.putString("userNm", this.userName);
            bundle.putString("noticeDt", this.noticeDate);
            return bundle;
        }

        public void setContents(String contents) {
            this.contents = contents;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setNoticeDate(String noticeDate) {
            this.noticeDate = noticeDate;
        }
    }
}
