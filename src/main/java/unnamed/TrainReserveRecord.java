/*
 * Links one Student to one ExamReserve as a ReportBase record. Both references are plain fields
 * with no checks, so either may be null.
 */
package unnamed;

/**
 * 考试预约学员
 */
public class TrainReserveRecord extends ReportBase {

    private ExamReserve reserve;    // 考试预约
    private Student student;    // 学员

    public ExamReserve getReserve() {
        return reserve;
    }

    public Student getStudent() {
        return student;
    }

    public void setReserve(ExamReserve reserve) {
        this.reserve = reserve;
    }

    public void setStudent(Student student) {
        this.student = student;
    }
}
