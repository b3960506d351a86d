/*
 * Holds one user's ID card. The server's element names are mapped onto card fields through the
 * setters, so the setter and getter names differ; the QR code and photo URL are stored unchanged
 * under their own names.
 */
package mmm.slpck.cue.model;

/**
 * Mobile ID card (/idCard.do, /smartIdCard.do). The parser sets the server's names (userName,
 * userID, patName, deptName) and the card reads them as name, student id, level and department.
 */
public class IdCardResponse extends BaseResponse {
    private String name = "";
    private String studentId = "";
    private String studentLevel = "";
    private String department = "";
    private String qrCode = "";
    private String photoUrl = "";

    public String getName() {
        return name;
    }

    public void setUserName(String userName) {
        this.name = userName;
    }

    public String getStudentId() {
        return studentId;
    }

    /**
     * userId fills the student id.
     */
    public void setUserId(String userId) {
        this.studentId = userId;
    }

    public String getStudentLevel() {
        return studentLevel;
    }

    /**
     * patName fills the student level.
     */
    public void setPatName(String patName) {
        this.studentLevel = patName;
    }

    public String getDepartment() {
        return department;
    }

    /**
     * deptName fills the department.
     */
    public void setDeptName(String deptName) {
        this.department = deptName;
    }

    public String getQrCode() {
        return qrCode;
    }

    /**
     * Stored exactly as received; no QR image is built here.
     */
    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
