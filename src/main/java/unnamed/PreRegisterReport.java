/*
 * Holds three plain int counts of pre-registrations, each set and read through its own accessor;
 * no count is derived from another here.
 */
package unnamed;

/**
 * 客户预报名统计
 */
public class PreRegisterReport extends ReportBase {

    /**
     * Primitive ints, so a count that was never set reads as 0 rather than null.
     */
    private int todayReport;    // 今日报名
    private int monthReport;    // 本月报名
    private int quarterReport;    // 本季度报名

    public int getTodayReport() {
        return todayReport;
    }

    public int getMonthReport() {
        return monthReport;
    }

    public int getQuarterReport() {
        return quarterReport;
    }

    public void setTodayReport(int todayReport) {
        this.todayReport = todayReport;
    }

    public void setMonthReport(int monthReport) {
        this.monthReport = monthReport;
    }

    public void setQuarterReport(int quarterReport) {
        this.quarterReport = quarterReport;
    }
}
