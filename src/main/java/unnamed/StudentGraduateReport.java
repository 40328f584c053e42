/*
 * Adds one monthly graduate count to ReportBase; as a primitive int, it reads 0 until it is set.
 */
package unnamed;

/**
 * 毕业学生报告
 */
public class StudentGraduateReport extends ReportBase {

    private int monthGraduate;    // 本月毕业

    public int getMonthGraduate() {
        return monthGraduate;
    }

    public void setMonthGraduate(int monthGraduate) {
        this.monthGraduate = monthGraduate;
    }
}
