/*
 * One exam-mistake record linking a student, a coach, a subject, and dictionary entries for the
 * exam item and the cause, with a date, a count and an exam record id. The exam is referenced only
 * by its id string, while the people and dictionary entries are held as objects. Dates are kept as
 * plain strings and are not parsed or checked here.
 */
package unnamed;

import com.dravofen.tm.base.SubjectType;

/**
 * 考试失误
 */
public class ExamMiss extends ReportBase {

    private Student student;    // 学员
    private StaffProfile coach;    // 教练
    private SubjectType subject;    // 科目
    private DictItem item;    // 考试项目
    private DictItem cause;    // 失误原因
    private String examDate;    // 考试日期
    /**
     * Going by its own comment, examDate and examDate2 form a range; nothing here keeps examDate2
     * after examDate.
     */
    private String examDate2;    // 考试日期（区间上限）
    /**
     * Integer, so null (not set) is different from 0.
     */
    private Integer amount;    // 失误次数
    private String examId;    // 考试记录

    public Student getStudent() {
        return student;
    }

    public StaffProfile getCoach() {
        return coach;
    }

    public SubjectType getSubject() {
        return subject;
    }

    public DictItem getItem() {
        return item;
    }

    public DictItem getCause() {
        return cause;
    }

    public String getExamDate() {
        return examDate;
    }

    public String getExamDate2() {
        return examDate2;
    }

    public Integer getAmount() {
        return amount;
    }

    public String getExamId() {
        return examId;
    }

    public void setStudent(Student student) {
        this.student = student;
    }

    public void setCoach(StaffProfile coach) {
        this.coach = coach;
    }

    public void setSubject(SubjectType subject) {
        this.subject = subject;
    }

    public void setItem(DictItem item) {
        this.item = item;
    }

    public void setCause(DictItem cause) {
        this.cause = cause;
    }

    public void setExamDate(String examDate) {
        this.examDate = examDate;
    }

    public void setExamDate2(String examDate2) {
        this.examDate2 = examDate2;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }
}
