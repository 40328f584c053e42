/*
 * A data holder for one assignment of a student to a coach for a subject. It also keeps the
 * previous coach, the time range of the assignment and a yes/no status. Every accessor stores or
 * returns the reference exactly as given.
 */
package unnamed;

import com.dravofen.model.YesNoType;
import com.dravofen.tm.base.SubjectType;

/**
 * 学员分配记录
 */
public class StudentArrangeInfo extends ReportBase {

    private Student student;    // 学员
    private SubjectType subject;    // 科目
    private StaffProfile coach;    // 教练
    /**
     * Nothing here stops oldCoach and coach from being the same object, or either of them from
     * being null.
     */
    private StaffProfile oldCoach;    // 原教练
    private String groupTime;    // 分配时间
    /**
     * Both times are plain strings; nothing here checks their format or that groupTime2 comes
     * after groupTime.
     */
    private String groupTime2;    // 分配时间（区间上限）
    private YesNoType status;    // 状态

    /**
     * Returns the stored Student object itself, so changes made through it are visible here.
     */
    public Student getStudent() {
        return student;
    }

    public SubjectType getSubject() {
        return subject;
    }

    public StaffProfile getCoach() {
        return coach;
    }

    public StaffProfile getOldCoach() {
        return oldCoach;
    }

    public String getGroupTime() {
        return groupTime;
    }

    public String getGroupTime2() {
        return groupTime2;
    }

    public YesNoType getStatus() {
        return status;
    }

    public void setStudent(Student student) {
        this.student = student;
    }

    public void setSubject(SubjectType subject) {
        this.subject = subject;
    }

    public void setCoach(StaffProfile coach) {
        this.coach = coach;
    }

    public void setOldCoach(StaffProfile oldCoach) {
        this.oldCoach = oldCoach;
    }

    public void setGroupTime(String groupTime) {
        this.groupTime = groupTime;
    }

    public void setGroupTime2(String groupTime2) {
        this.groupTime2 = groupTime2;
    }

    public void setStatus(YesNoType status) {
        this.status = status;
    }
}
