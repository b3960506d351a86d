/*
 * Holds the help images from /help.do as a list of HelpItem records, in the order they are added.
 */
package mmm.slpck.cue.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Help pages (/help.do), one image per item.
 */
public class HelpResponse extends BaseResponse {
    private List<HelpItem> items = new ArrayList<>();

    public List<HelpItem> getItems() {
        return items;
    }

    public static class HelpItem extends BaseItem {
        private String imageUrl = "";

        public String getImageUrl() {
            return imageUrl;
        }

        /**
         * imgUrl from the reply becomes the item's image URL.
         */
        public void setImgUrl(String imgUrl) {
            this.imageUrl = imgUrl;
        }
    }
}
