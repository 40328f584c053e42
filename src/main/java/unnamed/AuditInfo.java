/*
 * Plain data holder for one exam-arrangement audit: its type, item, exam site, audit time span,
 * per-coach quota list and head counts (applied, sent, passed, returned, owing fees), plus who
 * sent it and when. It extends ReportBase and adds only a getter and a setter for each field, with
 * no checks or derived values.
 */
package unnamed;

import com.dravofen.tm.exam.domain.AuditItem;
import com.dravofen.tm.exam.domain.AuditQuota;
import com.dravofen.tm.exam.domain.AuditType;
import java.util.List;

/**
 * 考试安排审核
 */
public class AuditInfo extends ReportBase {

    private AuditType auditType;    // 审核类型
    private AuditItem auditItem;    // 审核项目
    private DictItem school;    // 考试点
    /**
     * Both bounds are plain strings. Nothing here parses them or checks that auditTime2 is not
     * earlier than auditTime, so callers must agree on one date format.
     */
    private String auditTime;    // 审核时间
    private String auditTime2;    // 审核时间（区间上限）
    /**
     * The setter stores the given list object itself and the getter hands that same object back,
     * so a caller's later changes to the list are seen by this record.
     */
    private List<AuditQuota> quotaList;    // 教练名额
    /**
     * The head counts are Integer rather than int, so an unset count stays null instead of 0. Code
     * that does arithmetic on them must check for null before unboxing.
     */
    private Integer applyAmount;    // 申请人数
    private Integer sendAmount;    // 送审人数
    private Integer passAmount;    // 通过人数
    private Integer backAmount;    // 退回人数
    private Integer oweFeeAmount;    // 欠费人数
    private String sender;    // 送审人
    private String sendTime;    // 送审时间

    public AuditType getAuditType() {
        return auditType;
    }

    public AuditItem getAuditItem() {
        return auditItem;
    }

    public DictItem getSchool() {
        return school;
    }

    public String getAuditTime() {
        return auditTime;
    }

    public String getAuditTime2() {
        return auditTime2;
    }

    public List<AuditQuota> getQuotaList() {
        return quotaList;
    }

    public Integer getApplyAmount() {
        return applyAmount;
    }

    public Integer getSendAmount() {
        return sendAmount;
    }

    public Integer getPassAmount() {
        return passAmount;
    }

    public Integer getBackAmount() {
        return backAmount;
    }

    public Integer getOweFeeAmount() {
        return oweFeeAmount;
    }

    public String getSender() {
        return sender;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setAuditType(AuditType auditType) {
        this.auditType = auditType;
    }

    public void setAuditItem(AuditItem auditItem) {
        this.auditItem = auditItem;
    }

    public void setSchool(DictItem school) {
        this.school = school;
    }

    public void setAuditTime(String auditTime) {
        this.auditTime = auditTime;
    }

    public void setAuditTime2(String auditTime2) {
        this.auditTime2 = auditTime2;
    }

    public void setQuotaList(List<AuditQuota> quotaList) {
        this.quotaList = quotaList;
    }

    public void setApplyAmount(Integer applyAmount) {
        this.applyAmount = applyAmount;
    }

    public void setSendAmount(Integer sendAmount) {
        this.sendAmount = sendAmount;
    }

    public void setPassAmount(Integer passAmount) {
        this.passAmount = passAmount;
    }

    public void setBackAmount(Integer backAmount) {
        this.backAmount = backAmount;
    }

    public void setOweFeeAmount(Integer oweFeeAmount) {
        this.oweFeeAmount = oweFeeAmount;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }
}
