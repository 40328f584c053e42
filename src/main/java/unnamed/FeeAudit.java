/*
 * Report record for one student fee audit: the school, the workflow definition and flow task it
 * runs under, who applied and when, and the audit result with its time. It extends ReportBase and
 * implements TaskRecord, and FeeAuditItem rows point back to it for per-student amounts. Every
 * member is a plain getter or setter with no checks.
 */
package unnamed;

import com.dravofen.tm.base.AuditResult;

/**
 * 学员费用审核
 */
public class FeeAudit extends ReportBase implements TaskRecord {

    private DictItem school;    // 学校
    private WorkflowDefinition auditFlow;    // 审核项目
    private FlowRecordBean task;    // 流程任务
    private String applicant;    // 申请人
    /**
     * Both times are kept as plain strings, and nothing here parses them or checks their format.
     */
    private String applyTime;    // 申请时间
    /**
     * Stays null until setResult is called, so readers must allow for a missing result.
     */
    private AuditResult result;    // 审核状态
    private String auditTime;    // 审核时间

    public DictItem getSchool() {
        return school;
    }

    public WorkflowDefinition getAuditFlow() {
        return auditFlow;
    }

    public FlowRecordBean getTask() {
        return task;
    }

    public String getApplicant() {
        return applicant;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public AuditResult getResult() {
        return result;
    }

    public String getAuditTime() {
        return auditTime;
    }

    public void setSchool(DictItem school) {
        this.school = school;
    }

    public void setAuditFlow(WorkflowDefinition auditFlow) {
        this.auditFlow = auditFlow;
    }

    public void setTask(FlowRecordBean task) {
        this.task = task;
    }

    public void setApplicant(String applicant) {
        this.applicant = applicant;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public void setResult(AuditResult result) {
        this.result = result;
    }

    public void setAuditTime(String auditTime) {
        this.auditTime = auditTime;
    }
}
