/*
 * Shared by two replies. /memberStatusList.do fills items with the work statuses to choose from,
 * while /meetReserveUserInfo.do fills the single-member fields on the response itself. So after
 * either reply, the part the other reply would fill stays empty: an empty list, or "" fields.
 */
package mmm.slpck.cue.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Two replies share this class: /memberStatusList.do fills the list of work statuses, and
 * /meetReserveUserInfo.do fills the one member's fields on the response itself.
 */
public class MemberStatusList extends BaseResponse {
    /**
     * Empty for the member-info reply.
     */
    private List<MemberStatusItem> items = new ArrayList<>();
    private String id = "";
    private String name = "";
    private String email = "";
    private String rank = "";
    private String department = "";
    private String statusCode = "";
    private String status = "";

    public List<MemberStatusItem> getItems() {
        return items;
    }

    public String getId() {
        return id;
    }

    /**
     * memberId fills the id that getId returns.
     */
    public void setMemberId(String memberId) {
        this.id = memberId;
    }

    public String getName() {
        return name;
    }

    public void setMemberName(String memberName) {
        this.name = memberName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getRank() {
        return rank;
    }

    /**
     * positionName fills the rank.
     */
    public void setPositionName(String positionName) {
        this.rank = positionName;
    }

    public String getDepartment() {
        return department;
    }

    /**
     * orgName fills the department.
     */
    public void setOrgName(String orgName) {
        this.department = orgName;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * The status name, shown as text.
     */
    public String getStatus() {
        return status;
    }

    /**
     * statusName fills the text that getStatus returns.
     */
    public void setStatusName(String statusName) {
        this.status = statusName;
    }

    /**
     * One work status. Its code is read as the status id sent back when the status is chosen.
     */
    public static class MemberStatusItem extends BaseItem {
        private String statusId = "";
        private String statusName = "";

        public String getStatusId() {
            return statusId;
        }

        /**
         * The status code is stored as statusId, the value that LibraryApi.updateMemberStatus
         * sends as statusId.
         */
        public void setStatusCode(String statusCode) {
            this.statusId = statusCode;
        }

        public String getStatusName() {
            return statusName;
        }

        public void setStatusName(String statusName) {
            this.statusName = statusName;
        }
    }
}
