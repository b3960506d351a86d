package mmm.slpck.cue.model;

import java.util.ArrayList;
import java.util.List;

public class ItemList extends BaseResponse {
    private List<ItemCode> items = new ArrayList<>();

    public List<ItemCode> getItems() {
        return items;
    }

    /**
     * A code entry with a name and type code, all "" until set.
     */
    public static class ItemCode extends BaseItem {
        private String code = "";
        private String name = "";
        private String typeCode = "";
        /**
         * Defaults to "N", not "", so an item whose value was never set reads as "N".
         */
        private String useYn = "N";

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTypeCode() {
            return typeCode;
        }

        public void setTypeCode(String typeCode) {
            this.typeCode = typeCode;
        }

        public String getUseYn() {
            return useYn;
        }

        public void setUseYn(String useYn) {
            this.useYn = useYn;
        }
    }
}
