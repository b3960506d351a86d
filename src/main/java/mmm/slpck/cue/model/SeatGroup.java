package mmm.slpck.cue.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of seat items identified by groupId and groupName. The item list starts empty.
 */
public class SeatGroup extends BaseResponse {
    private String groupId = "";
    private String groupName = "";
    private List<SeatItem> items = new ArrayList<>();

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Returns the live list, not a copy; edits by the caller change this group.
     */
    public List<SeatItem> getItems() {
        return items;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * One item in the group, with the user it is tied to and a start and end date. Dates are
     * strings as received. Nothing here parses or compares them, so an end date earlier than the
     * start is kept as is.
     */
    public static class SeatItem extends BaseItem {
        private String id = "";
        private String name = "";
        private String code = "";
        private String startDate = "";
        private String endDate = "";
        private String remark = "";
        private String status = "";
        private String statusName = "";
        private String memo = "";
        private String userId = "";
        private String userName = "";

        public String getName() {
            return name;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCode() {
            return code;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public String getUserId() {
            return userId;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public String getUserName() {
            return userName;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getStatus() {
            return status;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getStatusName() {
            return statusName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getMemo() {
            return memo;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setStatusName(String statusName) {
            this.statusName = statusName;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }
    }
}
