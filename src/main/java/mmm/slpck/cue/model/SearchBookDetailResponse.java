/*
 * Holds one book's detail reply: the bibliographic fields as text, each set on its own, and a list
 * of BookDetailItem, one per copy with its call number, loan status, location, due date and a
 * location URL.
 */
package mmm.slpck.cue.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Book detail (/searchBookDetail.do): the record's fields and one item per copy.
 */
public class SearchBookDetailResponse extends BaseResponse {
    private String bookTitle = "";
    private String bookId = "";
    private String author = "";
    private String publisher = "";
    /**
     * Publication year is kept as text, not as a number.
     */
    private String pubYear = "";
    /**
     * Starts empty, and getItems hands out this same list, so copies are added to it in place; a
     * book with no copies keeps an empty list, not null.
     */
    private List<BookDetailItem> items = new ArrayList<>();

    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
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

    public List<BookDetailItem> getItems() {
        return items;
    }

    /**
     * One copy of the book.
     */
    public static class BookDetailItem extends BaseItem {
        private String markNo = "";
        private String rentStatus = "";
        private String location = "";
        /**
         * Due date stays the reply's text; no date parsing happens here.
         */
        private String dueDt = "";
        private String bookLocationUrl = "";

        public void setMarkNo(String markNo) {
            this.markNo = markNo;
        }

        public void setRentStatus(String rentStatus) {
            this.rentStatus = rentStatus;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public void setDueDt(String dueDt) {
            this.dueDt = dueDt;
        }

        public void setBookLocationUrl(String bookLocationUrl) {
            this.bookLocationUrl = bookLocationUrl;
        }
    }
}
