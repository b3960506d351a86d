package mmm.slpck.cue.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The loan history and its count. All text fields in the group and its items start as "".
 */
public class ScheduleGroup extends BaseResponse {
    private String totalCount = "";
    private List<ScheduleItem> items = new ArrayList<>();

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Returns the live list, not a copy. Callers that add or remove entries change this group.
     */
    public List<ScheduleItem> getItems() {
        return items;
    }

    /**
     * One loaned book. Only lendDate and returnDate are rewritten on the way in; every other
     * setter stores its argument as given.
     */
    public static class ScheduleItem extends BaseItem {
        private String lendLoc = "";
        private String lendLocName = "";
        private String lendType = "";
        private String regNo = "";
        private String recn = "";
        private String title = "";
        private String lendDate = "";
        private String returnDate = "";
        private String extraInfo = "";
        private String memo = "";
        private String author = "";
        private String publisher = "";
        private String pubYear = "";

        public String getRegNo() {
            return regNo;
        }

        public void setLendLoc(String lendLoc) {
            this.lendLoc = lendLoc;
        }

        public String getTitle() {
            return title;
        }

        public void setLendLocName(String lendLocName) {
            this.lendLocName = lendLocName;
        }

        public String getAuthor() {
            return author;
        }

        public void setLendType(String lendType) {
            this.lendType = lendType;
        }

        public String getPublisher() {
            return publisher;
        }

        public void setRegNo(String regNo) {
            this.regNo = regNo;
        }

        public String getPubYear() {
            return pubYear;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public void setPublisher(String publisher) {
            this.publisher = publisher;
        }

        public void setPubYear(String pubYear) {
            this.pubYear = pubYear;
        }

        public void setRecn(String recn) {
            this.recn = recn;
        }

        public String getLendDate() {
            return lendDate;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getReturnDate() {
            return returnDate;
        }

        // Slashes are stored as dots
        public void setLendDate(String lendDate) {
            // Null and "" pass through unchanged. replaceAll treats "/" as a plain character, so
            // every slash is replaced: "3/12" becomes "3.12".
            this.lendDate = !TextUtils.isEmpty(lendDate) ? lendDate.replaceAll("/", ".") : lendDate;
        }

        // Slashes are stored as dots
        public void setReturnDate(String returnDate) {
            // Same rule as the loan date: "10/20" is stored as "10.20", and null stays null.
            this.returnDate = !TextUtils.isEmpty(returnDate) ? returnDate.replaceAll("/", ".") : returnDate;
        }
    }
}
