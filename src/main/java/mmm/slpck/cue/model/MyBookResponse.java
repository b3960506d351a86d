/*
 * Holds one page of saved books as MyBook records, with paging coming from PageResponse; each
 * book's title arrives as bookTitle and is stored as its title.
 */
package mmm.slpck.cue.model;

/**
 * One page of the user's saved books (/myBookList.do).
 */
public class MyBookResponse extends PageResponse<MyBookResponse.MyBook> {

    /**
     * One saved book, with the book id, title, author, publisher and publication year readable
     * through getters.
     */
    public static class MyBook extends BaseItem {
        private String bookId = "";
        private String title = "";
        private String author = "";
        private String publisher = "";
        private String pubYear = "";
        private String markNo = "";

        public String getBookId() {
            return bookId;
        }

        public void setBookId(String bookId) {
            this.bookId = bookId;
        }

        public String getTitle() {
            return title;
        }

        /**
         * bookTitle from the reply fills the title that getTitle returns.
         */
        public void setBookTitle(String bookTitle) {
            this.title = bookTitle;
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

        /**
         * The year is kept as a string, exactly as received.
         */
        public void setPubYear(String pubYear) {
            this.pubYear = pubYear;
        }

        /**
         * The mark number is stored as given.
         */
        public void setMarkNo(String markNo) {
            this.markNo = markNo;
        }
    }
}
