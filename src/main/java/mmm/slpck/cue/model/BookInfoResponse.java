/*
 * Holds what /getBookInfo.do returns for one book. The parser fills BookInfoItem records through
 * setters named after the server's elements (callNo, position, lendCheck, lendCheckMsg), and each
 * setter stores its value under the name its getter uses. getBookName takes the title from the
 * first copy, because the title arrives per copy rather than once for the book.
 */
package mmm.slpck.cue.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Holdings of one book (/getBookInfo.do): one item per copy, plus the book id the server found.
 */
public class BookInfoResponse extends BaseResponse {
    private String bookId = "";
    /**
     * Copies are kept in the order they were added; getBookName depends on index 0.
     */
    private List<BookInfoItem> items = new ArrayList<>();

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    /**
     * The title of the first copy, "" when there is none.
     */
    public String getBookName() {
        // For items [copy titled "X", copy titled "Y"] this returns "X"; with no items it returns
        // "" instead of throwing.
        return items.isEmpty() ? "" : items.get(0).bookTitle;
    }

    public List<BookInfoItem> getItems() {
        return items;
    }

    /**
     * One copy: call number (read as mark no), shelf position (read as location) and the loan
     * check, whose code ("N" free, "Y" on loan) and message are read as status code and name.
     */
    public static class BookInfoItem extends BaseItem {
        private String bookTitle = "";
        private String markNo = "";
        private String location = "";
        private String statusCode = "";
        private String statusName = "";
        private String returnDt = "";

        public void setBookTitle(String bookTitle) {
            this.bookTitle = bookTitle;
        }

        public String getMarkNo() {
            return markNo;
        }

        /**
         * Stores the call number as markNo, which getMarkNo returns.
         */
        public void setCallNo(String callNo) {
            this.markNo = callNo;
        }

        public String getLocation() {
            return location;
        }

        public void setPosition(String position) {
            this.location = position;
        }

        public String getStatusCode() {
            return statusCode;
        }

        /**
         * Stores the raw lend-check code unchanged, so any code the server sends becomes the
         * status code as is.
         */
        public void setLendCheck(String lendCheck) {
            this.statusCode = lendCheck;
        }

        public String getStatusName() {
            return statusName;
        }

        public void setLendCheckMsg(String lendCheckMsg) {
            this.statusName = lendCheckMsg;
        }

        public void setReturnDt(String returnDt) {
            this.returnDt = returnDt;
        }
    }
}
