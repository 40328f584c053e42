/*
 * Holds the figures for a school statistics report as a mutable bean. It carries text date labels
 * and registration counts for today, yesterday and seven numbered days, plus month and quarter
 * counts, many stand-alone int tallies, three audit counts and several nested report objects. No
 * method computes or checks anything: each value comes in through a setter and leaves through the
 * matching getter, so callers may fill and read fields in any order. Unset int fields read as 0
 * and unset String or Integer fields read as null. The month exam report is created with the
 * object. The other nested reports are created empty by their getters on first read.
 */
package unnamed;

import com.dravofen.tm.exam.domain.SchoolExamMonthReport;

/**
 * No constructor is declared, so the implicit no-argument one runs. At creation only
 * schoolExamReport gets a value; every other field keeps its Java default.
 */
public class SchoolStatsReport extends ReportBase {

    private String userId; // 用户id

    /**
     * This is boxed, so it stays null until setYear runs. Unboxing it into an int before then
     * throws NullPointerException.
     */
    private Integer year;   // 年

    /**
     * This is boxed and unchecked as well. setMonth stores any Integer, such as 0, 13 or null,
     * exactly as given.
     */
    private Integer month;  // 月

    /**
     * This is kept as text rather than a date type. The class neither parses nor validates it, and
     * it pairs only by name with todayReg.
     */
    private String today;   // 今天日期

    private String yesterday;   // 昨天日期

    /**
     * firstDay through seventhDay are seven text labels, each paired by name with the int that
     * adds Reg to it. Nothing derives them from today, so a caller must set each one. A label that
     * was never set stays null while its count reads 0.
     */
    private String firstDay;

    private String secondDay;

    private String thirdDay;

    private String forthDay;

    private String fifthDay;

    private String sixthDay;

    private String seventhDay;

    /**
     * Registration counts are primitive ints, so an unset count reads as 0 and cannot be told
     * apart from a real zero.
     */
    private int todayReg;   // 今日招生

    private int yesterdayReg;   // 昨日招生

    /**
     * This is the count shown against the firstDay label. The seven day counts are separate
     * fields, so any weekly total has to be added up by the reader.
     */
    private int firstDayReg;

    private int secondDayReg;

    private int thirdDayReg;

    private int forthDayReg;

    private int fifthDayReg;

    private int sixthDayReg;

    private int seventhDayReg;

    /**
     * No field here is derived from another. monthReg is not the sum of the daily counts and is
     * set on its own, as are lastMonthReg and lastYearReg.
     */
    private int monthReg;   // 本月招生

    private int lastMonthReg;   // 上月招生

    private int lastYearReg;    // 去年招生

    private int monthGraduation;    // 本月毕业

    private int monthClassArrange;  // 本月待分班

    private int monthQuitSchool;    // 本月退学

    /**
     * This is stored apart from the four numbered quarter counts below, and nothing checks that
     * they agree. For example, quarterReg 30 with quarters 10, 5, 5 and 5 is kept exactly as set.
     */
    private int quarterReg;

    private int firstQuarterReg;

    private int secondQuarterReg;

    private int thirdQuarterReg;

    private int fourthQuarterReg;

    /**
     * quarterGraduation and quarterClassArrange follow monthGraduation and monthClassArrange in
     * shape, but each is a plain stored value with no link to the month fields.
     */
    private int quarterGraduation;

    private int quarterClassArrange;

    /**
     * These two fan counts are plain ints kept apart from weChatFansReport. Filling one side does
     * not update the other.
     */
    private int preMonthAddFans;    // 上月新增粉丝

    private int thisMonthAddFans;   // 本月新增粉丝

    /**
     * wdAmount, xsAmount, zyAmount and nuAmount are four independent int tallies. The class
     * imposes no relation between them.
     */
    private int wdAmount;

    private int xsAmount;

    private int zyAmount;

    private int nuAmount;

    /**
     * The zyk fields come in four numbered pairs, each with a zk and a bk member, and are followed
     * by zywbb. The gk fields below repeat this layout pair for pair. A pair added to one group
     * therefore has no counterpart unless it is also added to the other.
     */
    private int zyk1zk;

    private int zyk1bk;

    private int zyk2zk;

    private int zyk2bk;

    private int zyk3zk;

    private int zyk3bk;

    private int zyk4zk;

    private int zyk4bk;

    private int zywbb;

    private int gkwbb;

    /**
     * This is stored apart from the gk pairs, and no method sums them into it.
     */
    private int gkAmount;

    private int gkk1zk;

    private int gkk1bk;

    private int gkk2zk;

    private int gkk2bk;

    private int gkk3zk;

    private int gkk3bk;

    private int gkk4zk;

    private int gkk4bk;

    /**
     * The k1, k2, k3 and wbbxs groups each have four ints with the suffixes yqz, ydb, wdb and ysb.
     * k1 to k3 declare them in that order, while wbbxs declares wdb, ydb, yqz, ysb. The accessors
     * are sorted by name, not by declaration order.
     */
    private int k1xsyqz;

    private int k1xsydb;

    private int k1xswdb;

    private int k1xsysb;

    /**
     * These are four age buckets held as separate counts. Nothing checks that they add up to
     * xsAmount or any other total.
     */
    private int age20;

    private int age30;

    private int age40;

    private int age50;

    private int nanAmount;

    private int shAmount;

    private int k2xsyqz;

    private int k2xsydb;

    private int k2xswdb;

    private int k2xsysb;

    private int k3xsyqz;

    private int k3xsydb;

    private int k3xswdb;

    private int k3xsysb;

    private int bdAmount;

    /**
     * This is the only nested report created at construction. Its getter does no null check, so a
     * null passed to setSchoolExamReport is handed back as null.
     */
    private SchoolExamMonthReport schoolExamReport = new SchoolExamMonthReport(); // 月考试报表

    /**
     * This field and the report fields below start null; their getters create empty instances on
     * first read. Code that reads these fields directly, rather than through the getters, can
     * still see null.
     */
    private SchoolExamYearReport schoolExamYearReport; // 年考试报表

    private WeChatFansReport weChatFansReport;  // 微信粉丝报表

    private RemindReportInfo remindReport;  // 提醒事项

    /**
     * This is an int count, not a date. Unset, it reads as 0.
     */
    private int examSoonExpire;

    /**
     * The getter and setter carry this exact spelling, so any property-name lookup must match it
     * letter for letter.
     */
    private int studentBusinessAduit;  // 学生业务审核

    private int quitSchoolAudit;   // 退学审核数量

    private int dayBookAudit;  // 日记账审核

    private int wbbxswdb;

    private int wbbxsydb;

    private int wbbxsyqz;

    private int wbbxsysb;

    private StudentRegisterStats studentRegisterReport; // 招生报告

    private StudentClassArrangeReport studentClassArrangeReport;    // 待分班学生报告

    private StudentQuitSchoolReport studentQuitSchoolReport;    // 退学学生报告

    private StudentGraduateReport studentGraduateReport;    // 毕业学生报告

    /**
     * Unlike its name suggests, this is typed ExamScoreStats, and its getter and setter use that
     * type too.
     */
    private ExamScoreStats studentStockReport;  // 存量学生报告

    /**
     * Month and quarter boundaries are caller-supplied text. The class does not work them out from
     * year and month, so a caller who sets a new month must also set both boundaries.
     */
    private String monthFirstDay;   // 月度第一天

    private String monthLastDay;   // 月度最后一天

    private String quarterFirstDay; // 季度第一天

    private String quarterLastDay; // 季度最后一天

    /**
     * This is stored alongside today, not in place of it. Nothing here makes one override the
     * other.
     */
    private String specRegDate;    // 指定招生日期

    /**
     * The plain getters return the stored field directly, so for int fields the result is 0 if no
     * setter has run.
     */
    public int getAge20() {
        return age20;
    }

    public int getAge30() {
        return age30;
    }

    public int getAge40() {
        return age40;
    }

    public int getAge50() {
        return age50;
    }

    public int getBdAmount() {
        return bdAmount;
    }

    public int getDayBookAudit() {
        return dayBookAudit;
    }

    public int getExamSoonExpire() {
        return examSoonExpire;
    }

    public String getFifthDay() {
        return fifthDay;
    }

    public int getFifthDayReg() {
        return fifthDayReg;
    }

    public String getFirstDay() {
        return firstDay;
    }

    public int getFirstDayReg() {
        return firstDayReg;
    }

    public int getFirstQuarterReg() {
        return firstQuarterReg;
    }

    public String getForthDay() {
        return forthDay;
    }

    public int getForthDayReg() {
        return forthDayReg;
    }

    public int getFourthQuarterReg() {
        return fourthQuarterReg;
    }

    public int getGkAmount() {
        return gkAmount;
    }

    public int getGkk1bk() {
        return gkk1bk;
    }

    public int getGkk1zk() {
        return gkk1zk;
    }

    public int getGkk2bk() {
        return gkk2bk;
    }

    public int getGkk2zk() {
        return gkk2zk;
    }

    public int getGkk3bk() {
        return gkk3bk;
    }

    public int getGkk3zk() {
        return gkk3zk;
    }

    public int getGkk4bk() {
        return gkk4bk;
    }

    public int getGkk4zk() {
        return gkk4zk;
    }

    public int getGkwbb() {
        return gkwbb;
    }

    public int getK1xswdb() {
        return k1xswdb;
    }

    public int getK1xsydb() {
        return k1xsydb;
    }

    public int getK1xsyqz() {
        return k1xsyqz;
    }

    public int getK1xsysb() {
        return k1xsysb;
    }

    public int getK2xswdb() {
        return k2xswdb;
    }

    public int getK2xsydb() {
        return k2xsydb;
    }

    public int getK2xsyqz() {
        return k2xsyqz;
    }

    public int getK2xsysb() {
        return k2xsysb;
    }

    public int getK3xswdb() {
        return k3xswdb;
    }

    public int getK3xsydb() {
        return k3xsydb;
    }

    public int getK3xsyqz() {
        return k3xsyqz;
    }

    public int getK3xsysb() {
        return k3xsysb;
    }

    public int getLastMonthReg() {
        return lastMonthReg;
    }

    public int getLastYearReg() {
        return lastYearReg;
    }

    /**
     * This returns the boxed value, which stays null until setMonth runs.
     */
    public Integer getMonth() {
        return month;
    }

    public int getMonthClassArrange() {
        return monthClassArrange;
    }

    public String getMonthFirstDay() {
        return monthFirstDay;
    }

    public int getMonthGraduation() {
        return monthGraduation;
    }

    public String getMonthLastDay() {
        return monthLastDay;
    }

    public int getMonthQuitSchool() {
        return monthQuitSchool;
    }

    public int getMonthReg() {
        return monthReg;
    }

    public int getNanAmount() {
        return nanAmount;
    }

    public int getNuAmount() {
        return nuAmount;
    }

    public int getPreMonthAddFans() {
        return preMonthAddFans;
    }

    public int getQuarterClassArrange() {
        return quarterClassArrange;
    }

    public String getQuarterFirstDay() {
        return quarterFirstDay;
    }

    public int getQuarterGraduation() {
        return quarterGraduation;
    }

    public String getQuarterLastDay() {
        return quarterLastDay;
    }

    public int getQuarterReg() {
        return quarterReg;
    }

    public int getQuitSchoolAudit() {
        return quitSchoolAudit;
    }

    /**
     * This lazily creates an empty RemindReportInfo, so it never returns null. Reading it has a side
     * effect: an entity that was never given a report gains an empty one, and later reads return
     * that same object.
     */
    public RemindReportInfo getRemindReport() {
        if (this.remindReport == null) {
            this.remindReport = new RemindReportInfo();
        }
        return remindReport;
    }

    /**
     * Unlike the getters below, this one returns the field as it stands and never creates a
     * replacement.
     */
    public SchoolExamMonthReport getSchoolExamReport() {
        return schoolExamReport;
    }

    /**
     * This uses the same lazy pattern as getRemindReport. A null field, whether never set or set
     * to null, is replaced by a new empty SchoolExamYearReport, and that one instance is returned
     * on later reads.
     */
    public SchoolExamYearReport getSchoolExamYearReport() {
        if (this.schoolExamYearReport == null) {
            this.schoolExamYearReport = new SchoolExamYearReport();
        }
        return schoolExamYearReport;
    }

    public String getSecondDay() {
        return secondDay;
    }

    public int getSecondDayReg() {
        return secondDayReg;
    }

    public int getSecondQuarterReg() {
        return secondQuarterReg;
    }

    public String getSeventhDay() {
        return seventhDay;
    }

    public int getSeventhDayReg() {
        return seventhDayReg;
    }

    public int getShAmount() {
        return shAmount;
    }

    public String getSixthDay() {
        return sixthDay;
    }

    public int getSixthDayReg() {
        return sixthDayReg;
    }

    public String getSpecRegDate() {
        return specRegDate;
    }

    public int getStudentBusinessAduit() {
        return studentBusinessAduit;
    }

    /**
     * This creates an empty StudentClassArrangeReport on first read. After
     * setStudentClassArrangeReport(null), the next read creates another empty one rather than
     * returning null.
     */
    public StudentClassArrangeReport getStudentClassArrangeReport() {
        if (this.studentClassArrangeReport == null) {
            this.studentClassArrangeReport = new StudentClassArrangeReport();
        }
        return studentClassArrangeReport;
    }

    /**
     * This returns the stored graduate report, or first installs an empty one when the field is
     * null. It therefore never returns null.
     */
    public StudentGraduateReport getStudentGraduateReport() {
        if (this.studentGraduateReport == null) {
            this.studentGraduateReport = new StudentGraduateReport();
        }
        return studentGraduateReport;
    }

    /**
     * This follows the same null-to-empty rule for the quit-school report. The created object is
     * kept, so changes made to it are seen by later reads.
     */
    public StudentQuitSchoolReport getStudentQuitSchoolReport() {
        if (this.studentQuitSchoolReport == null) {
            this.studentQuitSchoolReport = new StudentQuitSchoolReport();
        }
        return studentQuitSchoolReport;
    }

    /**
     * The field is StudentRegisterStats, and it is created empty when first read while unset.
     */
    public StudentRegisterStats getStudentRegisterReport() {
        if (this.studentRegisterReport == null) {
            this.studentRegisterReport = new StudentRegisterStats();
        }
        return studentRegisterReport;
    }

    /**
     * This returns an ExamScoreStats, created empty on first read in the same way as the student
     * reports above.
     */
    public ExamScoreStats getStudentStockReport() {
        if (this.studentStockReport == null) {
            this.studentStockReport = new ExamScoreStats();
        }
        return studentStockReport;
    }

    public String getThirdDay() {
        return thirdDay;
    }

    public int getThirdDayReg() {
        return thirdDayReg;
    }

    public int getThirdQuarterReg() {
        return thirdQuarterReg;
    }

    public int getThisMonthAddFans() {
        return thisMonthAddFans;
    }

    public String getToday() {
        return today;
    }

    public int getTodayReg() {
        return todayReg;
    }

    public String getUserId() {
        return userId;
    }

    public int getWbbxswdb() {
        return wbbxswdb;
    }

    public int getWbbxsydb() {
        return wbbxsydb;
    }

    public int getWbbxsyqz() {
        return wbbxsyqz;
    }

    public int getWbbxsysb() {
        return wbbxsysb;
    }

    public int getWdAmount() {
        return wdAmount;
    }

    /**
     * This is created lazily like the other reports. It holds nothing from preMonthAddFans or
     * thisMonthAddFans unless a caller copies those values in.
     */
    public WeChatFansReport getWeChatFansReport() {
        if (this.weChatFansReport == null) {
            this.weChatFansReport = new WeChatFansReport();
        }
        return weChatFansReport;
    }

    public int getXsAmount() {
        return xsAmount;
    }

    /**
     * This returns null until setYear has stored a value.
     */
    public Integer getYear() {
        return year;
    }

    public String getYesterday() {
        return yesterday;
    }

    public int getYesterdayReg() {
        return yesterdayReg;
    }

    public int getZyAmount() {
        return zyAmount;
    }

    public int getZyk1bk() {
        return zyk1bk;
    }

    public int getZyk1zk() {
        return zyk1zk;
    }

    public int getZyk2bk() {
        return zyk2bk;
    }

    public int getZyk2zk() {
        return zyk2zk;
    }

    public int getZyk3bk() {
        return zyk3bk;
    }

    public int getZyk3zk() {
        return zyk3zk;
    }

    public int getZyk4bk() {
        return zyk4bk;
    }

    public int getZyk4zk() {
        return zyk4zk;
    }

    public int getZywbb() {
        return zywbb;
    }

    /**
     * Setters only assign their own field. None of them adjusts a related count, label or total.
     */
    public void setAge20(int age20) {
        this.age20 = age20;
    }

    public void setAge30(int age30) {
        this.age30 = age30;
    }

    public void setAge40(int age40) {
        this.age40 = age40;
    }

    public void setAge50(int age50) {
        this.age50 = age50;
    }

    public void setBdAmount(int bdAmount) {
        this.bdAmount = bdAmount;
    }

    public void setDayBookAudit(int dayBookAudit) {
        this.dayBookAudit = dayBookAudit;
    }

    public void setExamSoonExpire(int examSoonExpire) {
        this.examSoonExpire = examSoonExpire;
    }

    public void setFifthDay(String fifthDay) {
        this.fifthDay = fifthDay;
    }

    public void setFifthDayReg(int fifthDayReg) {
        this.fifthDayReg = fifthDayReg;
    }

    public void setFirstDay(String firstDay) {
        this.firstDay = firstDay;
    }

    public void setFirstDayReg(int firstDayReg) {
        this.firstDayReg = firstDayReg;
    }

    public void setFirstQuarterReg(int firstQuarterReg) {
        this.firstQuarterReg = firstQuarterReg;
    }

    public void setForthDay(String forthDay) {
        this.forthDay = forthDay;
    }

    public void setForthDayReg(int forthDayReg) {
        this.forthDayReg = forthDayReg;
    }

    public void setFourthQuarterReg(int fourthQuarterReg) {
        this.fourthQuarterReg = fourthQuarterReg;
    }

    public void setGkAmount(int gkAmount) {
        this.gkAmount = gkAmount;
    }

    public void setGkk1bk(int gkk1bk) {
        this.gkk1bk = gkk1bk;
    }

    public void setGkk1zk(int gkk1zk) {
        this.gkk1zk = gkk1zk;
    }

    public void setGkk2bk(int gkk2bk) {
        this.gkk2bk = gkk2bk;
    }

    public void setGkk2zk(int gkk2zk) {
        this.gkk2zk = gkk2zk;
    }

    public void setGkk3bk(int gkk3bk) {
        this.gkk3bk = gkk3bk;
    }

    public void setGkk3zk(int gkk3zk) {
        this.gkk3zk = gkk3zk;
    }

    public void setGkk4bk(int gkk4bk) {
        this.gkk4bk = gkk4bk;
    }

    public void setGkk4zk(int gkk4zk) {
        this.gkk4zk = gkk4zk;
    }

    public void setGkwbb(int gkwbb) {
        this.gkwbb = gkwbb;
    }

    public void setK1xswdb(int k1xswdb) {
        this.k1xswdb = k1xswdb;
    }

    public void setK1xsydb(int k1xsydb) {
        this.k1xsydb = k1xsydb;
    }

    public void setK1xsyqz(int k1xsyqz) {
        this.k1xsyqz = k1xsyqz;
    }

    public void setK1xsysb(int k1xsysb) {
        this.k1xsysb = k1xsysb;
    }

    public void setK2xswdb(int k2xswdb) {
        this.k2xswdb = k2xswdb;
    }

    public void setK2xsydb(int k2xsydb) {
        this.k2xsydb = k2xsydb;
    }

    public void setK2xsyqz(int k2xsyqz) {
        this.k2xsyqz = k2xsyqz;
    }

    public void setK2xsysb(int k2xsysb) {
        this.k2xsysb = k2xsysb;
    }

    public void setK3xswdb(int k3xswdb) {
        this.k3xswdb = k3xswdb;
    }

    public void setK3xsydb(int k3xsydb) {
        this.k3xsydb = k3xsydb;
    }

    public void setK3xsyqz(int k3xsyqz) {
        this.k3xsyqz = k3xsyqz;
    }

    public void setK3xsysb(int k3xsysb) {
        this.k3xsysb = k3xsysb;
    }

    public void setLastMonthReg(int lastMonthReg) {
        this.lastMonthReg = lastMonthReg;
    }

    public void setLastYearReg(int lastYearReg) {
        this.lastYearReg = lastYearReg;
    }

    /**
     * There is no range check: any Integer, null included, is stored as given.
     */
    public void setMonth(Integer month) {
        this.month = month;
    }

    public void setMonthClassArrange(int monthClassArrange) {
        this.monthClassArrange = monthClassArrange;
    }

    /**
     * This is taken as-is text; nothing compares it with monthLastDay or with year and month.
     */
    public void setMonthFirstDay(String monthFirstDay) {
        this.monthFirstDay = monthFirstDay;
    }

    public void setMonthGraduation(int monthGraduation) {
        this.monthGraduation = monthGraduation;
    }

    public void setMonthLastDay(String monthLastDay) {
        this.monthLastDay = monthLastDay;
    }

    public void setMonthQuitSchool(int monthQuitSchool) {
        this.monthQuitSchool = monthQuitSchool;
    }

    public void setMonthReg(int monthReg) {
        this.monthReg = monthReg;
    }

    public void setNanAmount(int nanAmount) {
        this.nanAmount = nanAmount;
    }

    public void setNuAmount(int nuAmount) {
        this.nuAmount = nuAmount;
    }

    public void setPreMonthAddFans(int preMonthAddFans) {
        this.preMonthAddFans = preMonthAddFans;
    }

    public void setQuarterClassArrange(int quarterClassArrange) {
        this.quarterClassArrange = quarterClassArrange;
    }

    /**
     * The quarter boundaries are independent of the four quarter counts and of the month
     * boundaries.
     */
    public void setQuarterFirstDay(String quarterFirstDay) {
        this.quarterFirstDay = quarterFirstDay;
    }

    public void setQuarterGraduation(int quarterGraduation) {
        this.quarterGraduation = quarterGraduation;
    }

    public void setQuarterLastDay(String quarterLastDay) {
        this.quarterLastDay = quarterLastDay;
    }

    public void setQuarterReg(int quarterReg) {
        this.quarterReg = quarterReg;
    }

    public void setQuitSchoolAudit(int quitSchoolAudit) {
        this.quitSchoolAudit = quitSchoolAudit;
    }

    /**
     * A null stored here is undone on the next getRemindReport call, which installs a new empty
     * report.
     */
    public void setRemindReport(RemindReportInfo remindReport) {
        this.remindReport = remindReport;
    }

    /**
     * This replaces the object made at construction. A null stored here stays null on read,
     * because the getter has no fallback.
     */
    public void setSchoolExamReport(SchoolExamMonthReport schoolExamReport) {
        this.schoolExamReport = schoolExamReport;
    }

    /**
     * Passing null resets the year report: the next getter call yields a fresh empty one.
     */
    public void setSchoolExamYearReport(SchoolExamYearReport schoolExamYearReport) {
        this.schoolExamYearReport = schoolExamYearReport;
    }

    public void setSecondDay(String secondDay) {
        this.secondDay = secondDay;
    }

    public void setSecondDayReg(int secondDayReg) {
        this.secondDayReg = secondDayReg;
    }

    public void setSecondQuarterReg(int secondQuarterReg) {
        this.secondQuarterReg = secondQuarterReg;
    }

    public void setSeventhDay(String seventhDay) {
        this.seventhDay = seventhDay;
    }

    public void setSeventhDayReg(int seventhDayReg) {
        this.seventhDayReg = seventhDayReg;
    }

    public void setShAmount(int shAmount) {
        this.shAmount = shAmount;
    }

    public void setSixthDay(String sixthDay) {
        this.sixthDay = sixthDay;
    }

    public void setSixthDayReg(int sixthDayReg) {
        this.sixthDayReg = sixthDayReg;
    }

    public void setSpecRegDate(String specRegDate) {
        this.specRegDate = specRegDate;
    }

    public void setStudentBusinessAduit(int studentBusinessAduit) {
        this.studentBusinessAduit = studentBusinessAduit;
    }

    /**
     * The given object is stored as the same reference, so later changes to it show through the
     * getter.
     */
    public void setStudentClassArrangeReport(StudentClassArrangeReport studentClassArrangeReport) {
        this.studentClassArrangeReport = studentClassArrangeReport;
    }

    public void setStudentGraduateReport(StudentGraduateReport studentGraduateReport) {
        this.studentGraduateReport = studentGraduateReport;
    }

    public void setStudentQuitSchoolReport(StudentQuitSchoolReport studentQuitSchoolReport) {
        this.studentQuitSchoolReport = studentQuitSchoolReport;
    }

    public void setStudentRegisterReport(StudentRegisterStats studentRegisterReport) {
        this.studentRegisterReport = studentRegisterReport;
    }

    /**
     * This takes an ExamScoreStats to match the getter's type.
     */
    public void setStudentStockReport(ExamScoreStats studentStockReport) {
        this.studentStockReport = studentStockReport;
    }

    public void setThirdDay(String thirdDay) {
        this.thirdDay = thirdDay;
    }

    public void setThirdDayReg(int thirdDayReg) {
        this.thirdDayReg = thirdDayReg;
    }

    public void setThirdQuarterReg(int thirdQuarterReg) {
        this.thirdQuarterReg = thirdQuarterReg;
    }

    public void setThisMonthAddFans(int thisMonthAddFans) {
        this.thisMonthAddFans = thisMonthAddFans;
    }

    /**
     * This does not update yesterday or any of the seven day labels.
     */
    public void setToday(String today) {
        this.today = today;
    }

    public void setTodayReg(int todayReg) {
        this.todayReg = todayReg;
    }

    /**
     * The value is stored as given and is not checked against anything.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWbbxswdb(int wbbxswdb) {
        this.wbbxswdb = wbbxswdb;
    }

    public void setWbbxsydb(int wbbxsydb) {
        this.wbbxsydb = wbbxsydb;
    }

    public void setWbbxsyqz(int wbbxsyqz) {
        this.wbbxsyqz = wbbxsyqz;
    }

    public void setWbbxsysb(int wbbxsysb) {
        this.wbbxsysb = wbbxsysb;
    }

    public void setWdAmount(int wdAmount) {
        this.wdAmount = wdAmount;
    }

    /**
     * This is independent of the two fan count fields.
     */
    public void setWeChatFansReport(WeChatFansReport weChatFansReport) {
        this.weChatFansReport = weChatFansReport;
    }

    public void setXsAmount(int xsAmount) {
        this.xsAmount = xsAmount;
    }

    /**
     * This accepts null, after which getYear returns null again.
     */
    public void setYear(Integer year) {
        this.year = year;
    }

    public void setYesterday(String yesterday) {
        this.yesterday = yesterday;
    }

    public void setYesterdayReg(int yesterdayReg) {
        this.yesterdayReg = yesterdayReg;
    }

    public void setZyAmount(int zyAmount) {
        this.zyAmount = zyAmount;
    }

    /**
     * Like every other setter, the zy and gk setters only assign their one field. They never
     * adjust zyAmount, gkAmount or any other total.
     */
    public void setZyk1bk(int zyk1bk) {
        this.zyk1bk = zyk1bk;
    }

    public void setZyk1zk(int zyk1zk) {
        this.zyk1zk = zyk1zk;
    }

    public void setZyk2bk(int zyk2bk) {
        this.zyk2bk = zyk2bk;
    }

    public void setZyk2zk(int zyk2zk) {
        this.zyk2zk = zyk2zk;
    }

    public void setZyk3bk(int zyk3bk) {
        this.zyk3bk = zyk3bk;
    }

    public void setZyk3zk(int zyk3zk) {
        this.zyk3zk = zyk3zk;
    }

    public void setZyk4bk(int zyk4bk) {
        this.zyk4bk = zyk4bk;
    }

    public void setZyk4zk(int zyk4zk) {
        this.zyk4zk = zyk4zk;
    }

    /**
     * This assigns zywbb only. gkwbb, its counterpart in the gk group, has its own setter.
     */
    public void setZywbb(int zywbb) {
        this.zywbb = zywbb;
    }
}
