/*
 * One student's line in a fee audit, linking a Student to its parent FeeAudit with the audited
 * amount.
 */
package unnamed;

/**
 * 学员费用审核明细
 */
public class FeeAuditItem extends ReportBase {

    private Student student;    // 学员
    private FeeAudit audit;    // 审核
    /**
     * Boxed Double, so an unset amount is null rather than zero.
     */
    private Double money;    // 学员审核费

    public Student getStudent() {
        return student;
    }

    public FeeAudit getAudit() {
        return audit;
    }

    public Double getMoney() {
        return money;
    }

    public void setStudent(Student student) {
        this.student = student;
    }

    public void setAudit(FeeAudit audit) {
        this.audit = audit;
    }

    public void setMoney(Double money) {
        this.money = money;
    }
}
