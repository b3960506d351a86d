/*
 * Holds a staff search reply: the total hit count as text and the StaffEntry rows whose four
 * getters StaffSearchAdapter reads for each line.
 */
package mmm.slpck.cue.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of staff search results.
 */
public class SearchResponse extends BaseResponse {
    /**
     * Unlike PageResponse, this count is set through setTotalCount under its own name.
     */
    private String totalCount = "";
    /**
     * getItems returns this list itself, so filling it fills the response.
     */
    private List<StaffEntry> items = new ArrayList<>();

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public List<StaffEntry> getItems() {
        return items;
    }

    /**
     * One staff member.
     */
    public static class StaffEntry extends BaseItem {
        /**
         * Each field starts as an empty string, so a row missing a value shows blank text unless a
         * setter was passed null.
         */
        private String name = "";
        private String department = "";
        private String phone = "";
        private String email = "";

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDepartment() {
            return department;
        }

        public void setDepartment(String department) {
            this.department = department;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }
    }
}
