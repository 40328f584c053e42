/*
 * Links a student to an audit workflow, together with the amount due for audit and the amount
 * already audited; both are stored and returned as given.
 */
package unnamed;

/**
 * 学员费用审核项目
 */
public class StudentFeeAuditProject extends ReportBase {

    private Student student;    // 学员
    private WorkflowDefinition auditFlow;    // 审核项目
    /**
     * Both amounts are boxed Double values and may be null; nothing here derives one from the
     * other or keeps the audited amount at or below the amount due.
     */
    private Double mustAuditMoney;    // 应审金额
    private Double alreadyAuditMoney;    // 已审金额

    public Student getStudent() {
        return student;
    }

    public WorkflowDefinition getAuditFlow() {
        return auditFlow;
    }

    public Double getMustAuditMoney() {
        return mustAuditMoney;
    }

    public Double getAlreadyAuditMoney() {
        return alreadyAuditMoney;
    }

    public void setStudent(Student student) {
        this.student = student;
    }

    public void setAuditFlow(WorkflowDefinition auditFlow) {
        this.auditFlow = auditFlow;
    }

    public void setMustAuditMoney(Double mustAuditMoney) {
        this.mustAuditMoney = mustAuditMoney;
    }

    public void setAlreadyAuditMoney(Double alreadyAuditMoney) {
        this.alreadyAuditMoney = alreadyAuditMoney;
    }
}
