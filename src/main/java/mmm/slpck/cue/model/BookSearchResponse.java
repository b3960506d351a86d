/*
 * Holds one page of catalogue hits as BookSearchItem records, with the total hit count kept
 * separately from the items on this page. The setters take the server's element names
 * (resultCount, regNo, lendCount, resvCount) and store them under the names the getters use. Every
 * value stays a string, so counts need parsing by whoever reads them.
 */
package mmm.slpck.cue.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of catalogue search results (/SLIMA.openapi.Search.cls). resultCount is the total
 * number of hits, read as getTotalCount. The room reservation replies are parsed into it too, for
 * their result code and message only.
 */
public class BookSearchResponse extends BaseResponse {
    /**
     * Total hits across all pages, not the size of items. It is the raw string, and it stays "" if
     * the reply had no resultCount, so it must be checked before being parsed as a number.
     */
    private String totalCount = "";
    /**
     * Only the current page's hits.
     */
    private List<BookSearchItem> items = new ArrayList<>();

    public String getTotalCount() {
        return totalCount;
    }

    /**
     * resultCount from the reply becomes the total count.
     */
    public void setResultCount(String resultCount) {
        this.totalCount = resultCount;
    }

    public List<BookSearchItem> getItems() {
        return items;
    }

    /**
     * One hit. The book id is the registration number (regno), the same id the loan history
     * and the book's NFC tag carry.
     */
    public static class BookSearchItem extends BaseItem {
        private String recn = "";
        private String bookId = "";
        private String title = "";
        private String author = "";
        private String publisher = "";
        private String pubYear = "";
        private String hloc = "";
        private String position = "";
        private String callNumber = "";
        private String loanCount = "";
        private String reserveCount = "";

        public void setRecn(String recn) {
            this.recn = recn;
        }

        public String getBookId() {
            return bookId;
        }

        /**
         * The registration number becomes the book id that getBookId returns.
         */
        public void setRegNo(String regNo) {
            this.bookId = regNo;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getPublisher() {
            return publisher;
        }

        public void setPublisher(String publisher) {
            this.publisher = publisher;
        }

        public String getPubYear() {
            return pubYear;
        }

        public void setPubYear(String pubYear) {
            this.pubYear = pubYear;
        }

        public void setHloc(String hloc) {
            this.hloc = hloc;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getCallNumber() {
            return callNumber;
        }

        public void setCallNumber(String callNumber) {
            this.callNumber = callNumber;
        }

        /**
         * Raw loan count string; it is "" when absent.
         */
        public String getLoanCount() {
            return loanCount;
        }

        /**
         * lendCount from the reply is stored as the loan count.
         */
        public void setLendCount(String lendCount) {
            this.loanCount = lendCount;
        }

        public String getReserveCount() {
            return reserveCount;
        }

        /**
         * resvCount from the reply is stored as the reserve count, again as a raw string that may
         * be "".
         */
        public void setResvCount(String resvCount) {
            this.reserveCount = resvCount;
        }
    }
}
