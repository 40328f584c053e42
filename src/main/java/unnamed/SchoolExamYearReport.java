/*
 * Holds a single SchoolExamMonthReport for the current month alongside whatever ReportBase
 * provides; the getter returns the same object that was set.
 */
package unnamed;

import com.dravofen.tm.exam.domain.SchoolExamMonthReport;

/**
 * 年考试报表
 */
public class SchoolExamYearReport extends ReportBase {

    private SchoolExamMonthReport monthSchoolExamMonthReport;    // 本月考试报表

    public SchoolExamMonthReport getMonthSchoolExamMonthReport() {
        return monthSchoolExamMonthReport;
    }

    public void setMonthSchoolExamMonthReport(SchoolExamMonthReport monthSchoolExamMonthReport) {
        this.monthSchoolExamMonthReport = monthSchoolExamMonthReport;
    }
}
