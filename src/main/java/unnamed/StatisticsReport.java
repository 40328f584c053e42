/*
 * Holds counts named register and report for today, yesterday, the month and the quarter. It also
 * carries the period's date strings, year and month, per-channel totals and two nested customer
 * reports. Every field is private and goes through a plain getter and setter. The exceptions are
 * the two customer report getters, which create an empty object on first read when none is set. No
 * method checks a value or derives one value from another.
 */
package unnamed;

import java.util.List;

public class StatisticsReport extends ReportBase {
    /**
     * Null until setChannelTypeList is called; the getter returns the stored list itself.
     */
    private List<ReportTotal> channelTypeList;
    /**
     * Both customer reports stay null until they are set or first read through their getters.
     */
    private PreRegisterReport customerPreRegisterReport;
    private CustomerRegisterReport customerRegisterReport;
    /**
     * Boxed, so year and month read as null until set, while the int counters below read as 0.
     */
    private Integer month;
    /**
     * Date strings are stored as given, with no format check.
     */
    private String monthFirstDay;
    private String monthLastDay;
    private int monthRegister;
    private int monthReport;
    private String quarterFirstDay;
    private String quarterLastDay;
    private int quarterRegister;
    private int quarterReport;
    private String today;
    private int todayRegister;
    private int todayReport;
    /**
     * Starts as an empty ReportTotal, so getTotalReport is non-null unless null is set explicitly.
     */
    private ReportTotal totalReport = new ReportTotal();
    private String userId;
    private Integer year;
    private String yesterday;
    /**
     * Yesterday has a report count but no register count.
     */
    private int yesterdayReport;

    public List<ReportTotal> getChannelTypeList() {
        return this.channelTypeList;
    }

    /**
     * Lazily creates and keeps an empty report, so repeated calls return the same object; after
     * setCustomerPreRegisterReport(null) the next call creates a new one.
     */
    public PreRegisterReport getCustomerPreRegisterReport() {
        if (this.customerPreRegisterReport == null) {
            this.customerPreRegisterReport = new PreRegisterReport();
        }
        return this.customerPreRegisterReport;
    }

    public CustomerRegisterReport getCustomerRegisterReport() {
        if (this.customerRegisterReport == null) {
            this.customerRegisterReport = new CustomerRegisterReport();
        }
        return this.customerRegisterReport;
    }

    public Integer getMonth() {
        return this.month;
    }

    public String getMonthFirstDay() {
        return this.monthFirstDay;
    }

    public String getMonthLastDay() {
        return this.monthLastDay;
    }

    public int getMonthRegister() {
        return this.monthRegister;
    }

    public int getMonthReport() {
        return this.monthReport;
    }

    public String getQuarterFirstDay() {
        return this.quarterFirstDay;
    }

    public String getQuarterLastDay() {
        return this.quarterLastDay;
    }

    public int getQuarterRegister() {
        return this.quarterRegister;
    }

    public int getQuarterReport() {
        return this.quarterReport;
    }

    public String getToday() {
        return this.today;
    }

    public int getTodayRegister() {
        return this.todayRegister;
    }

    public int getTodayReport() {
        return this.todayReport;
    }

    /**
     * Unlike the two customer reports, there is no lazy creation here, so this returns null after
     * setTotalReport(null).
     */
    public ReportTotal getTotalReport() {
        return this.totalReport;
    }

    public String getUserId() {
        return this.userId;
    }

    public Integer getYear() {
        return this.year;
    }

    public String getYesterday() {
        return this.yesterday;
    }

    public int getYesterdayReport() {
        return this.yesterdayReport;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through
     * getChannelTypeList.
     */
    public void setChannelTypeList(List<ReportTotal> channelTypeList) {
        this.channelTypeList = channelTypeList;
    }

    /**
     * Null is accepted and makes the getter create a fresh report on its next call.
     */
    public void setCustomerPreRegisterReport(PreRegisterReport customerPreRegisterReport) {
        this.customerPreRegisterReport = customerPreRegisterReport;
    }

    public void setCustomerRegisterReport(CustomerRegisterReport customerRegisterReport) {
        this.customerRegisterReport = customerRegisterReport;
    }

    /**
     * Null clears the month; no range check is made.
     */
    public void setMonth(Integer month) {
        this.month = month;
    }

    public void setMonthFirstDay(String monthFirstDay) {
        this.monthFirstDay = monthFirstDay;
    }

    public void setMonthLastDay(String monthLastDay) {
        this.monthLastDay = monthLastDay;
    }

    public void setMonthRegister(int monthRegister) {
        this.monthRegister = monthRegister;
    }

    public void setMonthReport(int monthReport) {
        this.monthReport = monthReport;
    }

    public void setQuarterFirstDay(String quarterFirstDay) {
        this.quarterFirstDay = quarterFirstDay;
    }

    public void setQuarterLastDay(String quarterLastDay) {
        this.quarterLastDay = quarterLastDay;
    }

    public void setQuarterRegister(int quarterRegister) {
        this.quarterRegister = quarterRegister;
    }

    public void setQuarterReport(int quarterReport) {
        this.quarterReport = quarterReport;
    }

    public void setToday(String today) {
        this.today = today;
    }

    public void setTodayRegister(int todayRegister) {
        this.todayRegister = todayRegister;
    }

    public void setTodayReport(int todayReport) {
        this.todayReport = todayReport;
    }

    public void setTotalReport(ReportTotal totalReport) {
        this.totalReport = totalReport;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setYear(Integer year) {
        this.year = year;
    }

    public void setYesterday(String yesterday) {
        this.yesterday = yesterday;
    }

    public void setYesterdayReport(int yesterdayReport) {
        this.yesterdayReport = yesterdayReport;
    }
}
