/*
 * Holds one page of a paged list reply: the total count and page number as text plus the page's
 * items, typed by T so each list screen gets its own row class.
 */
package mmm.slpck.cue.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a list reply: totCnt (read as getTotalCount), page and the page's items.
 */
public class PageResponse<T extends BaseItem> extends BaseResponse {
    private String totalCount = "";
    private String page = "";
    private List<T> items = new ArrayList<>();

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotCnt(String totCnt) {
        this.totalCount = totCnt;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public List<T> getItems() {
        return items;
    }
}
