/*
 * A data holder summarising a student's training: progress, hours for each kind of training, a
 * total and the mileage. Each accessor stores or returns its value unchanged.
 */
package unnamed;

import com.dravofen.tm.base.TrainProgress;

/**
 * 学员学时汇总
 */
public class StudentTrainRecord extends ReportBase {

    private Student student;    // 学员
    private TrainProgress progress;    // 培训进度
    /**
     * Each hour field is a boxed Double and stays null until it is set, so unboxing it needs a
     * null check.
     */
    private Double theoryHour;    // 理论学时
    private Double classRoomHour;    // 课堂学时
    private Double analogHour;    // 模拟学时
    private Double actionHour;    // 实操学时
    private Double assessHour;    // 考核学时
    /**
     * totalHour is stored rather than computed, so nothing guarantees that it equals the sum of
     * the five hour fields; hours of 10, 2, 0, 8 and 1 do not by themselves make this 21.
     */
    private Double totalHour;    // 总学时
    /**
     * Mileage is in metres, so 12.5 km is stored as 12500.0.
     */
    private Double totalMileage;    // 总里程（米）

    public Student getStudent() {
        return student;
    }

    public TrainProgress getProgress() {
        return progress;
    }

    public Double getTheoryHour() {
        return theoryHour;
    }

    public Double getClassRoomHour() {
        return classRoomHour;
    }

    public Double getAnalogHour() {
        return analogHour;
    }

    public Double getActionHour() {
        return actionHour;
    }

    public Double getAssessHour() {
        return assessHour;
    }

    public Double getTotalHour() {
        return totalHour;
    }

    public Double getTotalMileage() {
        return totalMileage;
    }

    public void setStudent(Student student) {
        this.student = student;
    }

    public void setProgress(TrainProgress progress) {
        this.progress = progress;
    }

    public void setTheoryHour(Double theoryHour) {
        this.theoryHour = theoryHour;
    }

    public void setClassRoomHour(Double classRoomHour) {
        this.classRoomHour = classRoomHour;
    }

    public void setAnalogHour(Double analogHour) {
        this.analogHour = analogHour;
    }

    public void setActionHour(Double actionHour) {
        this.actionHour = actionHour;
    }

    public void setAssessHour(Double assessHour) {
        this.assessHour = assessHour;
    }

    public void setTotalHour(Double totalHour) {
        this.totalHour = totalHour;
    }

    public void setTotalMileage(Double totalMileage) {
        this.totalMileage = totalMileage;
    }
}
