/*
 * Links one student and their coach to the AuditInfo they were sent in with, along with the result
 * of that audit; it has only getters and setters.
 */
package unnamed;

import com.dravofen.tm.base.AuditResult;

/**
 * 考核学员
 */
public class AuditStudentItem extends ReportBase {

    /**
     * Holds a reference to an AuditInfo object, so many items can point at one audit and all see
     * its later changes.
     */
    private AuditInfo audit;    // 所属审核
    private Student student;    // 学员
    private StaffProfile coach;    // 教练
    private AuditResult auditResult;    // 审核结果

    public AuditInfo getAudit() {
        return audit;
    }

    public Student getStudent() {
        return student;
    }

    public StaffProfile getCoach() {
        return coach;
    }

    public AuditResult getAuditResult() {
        return auditResult;
    }

    public void setAudit(AuditInfo audit) {
        this.audit = audit;
    }

    public void setStudent(Student student) {
        this.student = student;
    }

    public void setCoach(StaffProfile coach) {
        this.coach = coach;
    }

    public void setAuditResult(AuditResult auditResult) {
        this.auditResult = auditResult;
    }
}
