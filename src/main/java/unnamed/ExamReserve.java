/*
 * One exam reservation plan: the exam site as a dictionary entry, the subject, three times as raw
 * strings, and planned head counts. No time format is checked.
 */
package unnamed;

import com.dravofen.tm.base.SubjectType;

/**
 * 考试预约计划
 */
public class ExamReserve extends ReportBase {

    private DictItem school;    // 考试点
    private SubjectType subject;    // 科目
    private String time;    // 考试时间
    private String reserveTime;    // 预约时间
    private String deadline;    // 截止时间
    /**
     * Nullable Integers; nothing here keeps planAmount equal to planZkAmount plus planBkAmount.
     */
    private Integer planAmount;    // 计划人数
    private Integer planZkAmount;    // 计划初考人数
    private Integer planBkAmount;    // 计划补考人数

    public DictItem getSchool() {
        return school;
    }

    public SubjectType getSubject() {
        return subject;
    }

    public String getTime() {
        return time;
    }

    public String getReserveTime() {
        return reserveTime;
    }

    public String getDeadline() {
        return deadline;
    }

    public Integer getPlanAmount() {
        return planAmount;
    }

    public Integer getPlanZkAmount() {
        return planZkAmount;
    }

    public Integer getPlanBkAmount() {
        return planBkAmount;
    }

    public void setSchool(DictItem school) {
        this.school = school;
    }

    public void setSubject(SubjectType subject) {
        this.subject = subject;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setReserveTime(String reserveTime) {
        this.reserveTime = reserveTime;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public void setPlanAmount(Integer planAmount) {
        this.planAmount = planAmount;
    }

    public void setPlanZkAmount(Integer planZkAmount) {
        this.planZkAmount = planZkAmount;
    }

    public void setPlanBkAmount(Integer planBkAmount) {
        this.planBkAmount = planBkAmount;
    }
}
