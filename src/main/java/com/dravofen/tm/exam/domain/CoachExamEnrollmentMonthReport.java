/*
 * Holds one coach's figures for one month: first-sitting and resit exam counts and name lists for
 * subjects K1 to K4, booking-entry lists and counts, fees, wages, pass rates and remarks. Every
 * value is written in through a setter. The class computes only totals and a trim of its own data.
 * The getters add first and markup counts into attempt and pass totals. deleteLastChar shortens
 * each exam list by one character. compareTo orders rows by pass rates and pass totals, highest
 * first, with the static ORDER_BY choosing the keys, so the pass rates must be set on every row
 * before a sort.
 */
package com.dravofen.tm.exam.domain;

import com.dravofen.common.CarType;
import com.dravofen.tm.hr.domain.CoachKind;

import unnamed.StaffProfile;
import unnamed.ReportBase;

/**
 * A mutable row that extends ReportBase and holds no references to other rows. Its only logic is
 * summing counters, trimming the exam lists and ordering rows in compareTo.
 */
public class CoachExamEnrollmentMonthReport extends ReportBase implements Comparable<CoachExamEnrollmentMonthReport> {

    /**
     * compareTo reads this sort key on every call. It is static and not final, so one assignment
     * changes the ordering for every instance; set it before a sort begins and leave it until the
     * sort ends. The default of 2 selects the K2 ordering, and any value outside 1 to 4 makes all
     * rows compare equal.
     */
    public static int ORDER_BY = 2;
    /**
     * These codes are the accepted values of ORDER_BY. Each one picks the subject whose pass rate
     * is the first key in compareTo; the later keys differ per code.
     */
    public static final int ORDER_BY_K1_PASS_RATE = 1;
    public static final int ORDER_BY_K2_PASS_RATE = 2;
    public static final int ORDER_BY_K3_PASS_RATE = 3;
    public static final int ORDER_BY_K4_PASS_RATE = 4;

    /**
     * 去掉各考试名单非空时的最后一个字符
     */
    public void deleteLastChar() {
        // Null or empty lists are left unchanged, since substring(0, -1) would throw.
        if (k1FirstPassList != null && k1FirstPassList.length() > 0) {
            // Each call removes one more character, so calling the method twice on the same report
            // shortens every non-empty list twice. For a value of "A,B," one call leaves "A,B",
            // and a one-character value becomes the empty string.
            k1FirstPassList = k1FirstPassList.substring(0, k1FirstPassList.length() - 1);
        }
        if (k1MarkupPassList != null && k1MarkupPassList.length() > 0) {
            k1MarkupPassList = k1MarkupPassList.substring(0, k1MarkupPassList.length() - 1);
        }
        if (k1MissExamList != null && k1MissExamList.length() > 0) {
            k1MissExamList = k1MissExamList.substring(0, k1MissExamList.length() - 1);
        }
        // The same one-character trim is repeated for K2, K3 and K4. enrollmentList,
        // studentEnrollmentList, outEnrollmentList, outStudentEnrollmentList and longTrainList are
        // never trimmed by this method.
        if (k2FirstPassList != null && k2FirstPassList.length() > 0) {
            k2FirstPassList = k2FirstPassList.substring(0, k2FirstPassList.length() - 1);
        }
        if (k2MarkupPassList != null && k2MarkupPassList.length() > 0) {
            k2MarkupPassList = k2MarkupPassList.substring(0, k2MarkupPassList.length() - 1);
        }
        if (k2MissExamList != null && k2MissExamList.length() > 0) {
            k2MissExamList = k2MissExamList.substring(0, k2MissExamList.length() - 1);
        }
        if (k3FirstPassList != null && k3FirstPassList.length() > 0) {
            k3FirstPassList = k3FirstPassList.substring(0, k3FirstPassList.length() - 1);
        }
        if (k3MarkupPassList != null && k3MarkupPassList.length() > 0) {
            k3MarkupPassList = k3MarkupPassList.substring(0, k3MarkupPassList.length() - 1);
        }
        if (k3MissExamList != null && k3MissExamList.length() > 0) {
            k3MissExamList = k3MissExamList.substring(0, k3MissExamList.length() - 1);
        }
        if (k4FirstPassList != null && k4FirstPassList.length() > 0) {
            k4FirstPassList = k4FirstPassList.substring(0, k4FirstPassList.length() - 1);
        }
        if (k4MarkupPassList != null && k4MarkupPassList.length() > 0) {
            k4MarkupPassList = k4MarkupPassList.substring(0, k4MarkupPassList.length() - 1);
        }
        if (k4MissExamList != null && k4MissExamList.length() > 0) {
            k4MissExamList = k4MissExamList.substring(0, k4MissExamList.length() - 1);
        }
    }

    /**
     * 年份
     */
    private Integer year;
    /**
     * 月份
     */
    private Integer month;

    /**
     * Unlike month, this second month value has no Javadoc. No logic in this class reads it; it is
     * only stored by setMonth2 and returned by getMonth2.
     */
    private Integer month2;

    /**
     * 教练
     */
    private StaffProfile coach;
    /**
     * 车型
     */
    private CarType carType;
    /**
     * 教练类别
     */
    private CoachKind coachKind;

    /**
     * 课时费
     */
    private Double classHour;

    /**
     * 模拟训练费
     */
    private Double analogHour;

    /**
     * 操作训练费
     */
    private Double actionHour;

    /**
     * 评估费
     */
    private Double assessHour;

    /**
     * 理论课费
     */
    private Double theoryHour;

    /**
     * K1界面
     */
    private Integer k1FirstNumber = 0;
    /**
     * The pass and attempt counters start at 0 rather than null, so the summing getters can unbox
     * them on a new report. Passing null to one of their setters makes those getters, and
     * compareTo, throw NullPointerException.
     */
    private Integer k1FirstPassNumber = 0;
    /**
     * Following the list Javadocs, first counts the initial sitting and markup counts the resit.
     * getK1ExamNumber adds the two attempt counts, and getK1ExamPassNumber and getK1PassNumber add
     * the two pass counts.
     */
    private Integer k1MarkupNumber = 0;
    private Integer k1MarkupPassNumber = 0;

    /**
     * K2界面
     */
    private Integer k2FirstNumber = 0;
    /**
     * These are the same four counters as for K1. The K2 sums read them, and compareTo uses the K2
     * pass total as a key in the K2, K3 and K4 orderings.
     */
    private Integer k2FirstPassNumber = 0;
    private Integer k2MarkupNumber = 0;
    private Integer k2MarkupPassNumber = 0;

    /**
     * K3界面
     */
    private Integer k3FirstNumber = 0;
    /**
     * The K3 counters feed getK3PassNumber, a key in the K2, K3 and K4 orderings.
     */
    private Integer k3FirstPassNumber = 0;
    private Integer k3MarkupNumber = 0;
    private Integer k3MarkupPassNumber = 0;

    /**
     * K4界面
     */
    private Integer k4FirstNumber = 0;
    /**
     * The K4 counters feed getK4PassNumber, which only the K4 ordering of compareTo reads.
     */
    private Integer k4FirstPassNumber = 0;
    private Integer k4MarkupNumber = 0;
    private Integer k4MarkupPassNumber = 0;

    /**
     * K1界面各补考成绩
     */
    private String k1MarkupPassList;
    /**
     * K1界面考试时缺考人学号
     */
    private String k1MissExamList;

    /**
     * K2界面各补考成绩
     */
    private String k2MarkupPassList;
    /**
     * K2界面考试时缺考人学号
     */
    private String k2MissExamList;

    /**
     * K3界面各补考成绩
     */
    private String k3MarkupPassList;
    /**
     * K3界面考试时缺考人学号
     */
    private String k3MissExamList;

    /**
     * K4界面各补考成绩
     */
    private String k4MarkupPassList;
    /**
     * K4界面考试时缺考人学号
     */
    private String k4MissExamList;

    /**
     * K1界面各个初考成绩
     */
    private String k1FirstPassList;

    /**
     * K2界面各个初考成绩
     */
    private String k2FirstPassList;

    /**
     * K3界面各个初考成绩
     */
    private String k3FirstPassList;

    /**
     * K4界面各个初考成绩
     */
    private String k4FirstPassList;

    /**
     * 缺考人数
     */
    private Integer k1MissExamNumber;

    /**
     * The miss-exam counts have no initial value and stay null until set. No getter here sums
     * them, so a null value only reaches callers of the getters.
     */
    private Integer k2MissExamNumber;
    private Integer k3MissExamNumber;
    private Integer k4MissExamNumber;

    /**
     * 约车录入本人人次名单
     */
    private String enrollmentList;
    /**
     * Each enrollment count is stored separately from its list and never derived from it. Nothing
     * here checks that a count matches the number of entries in its list.
     */
    private Integer enrollmentNumber;

    /**
     * 约车录入学员人次名单
     */
    private String studentEnrollmentList;
    private Integer studentEnrollmentNumber;

    /**
     * 约车录入外教人次名单
     */
    private String outEnrollmentList;
    private Integer outEnrollmentNumber;

    /**
     * 约车录入外教带学员人次名单
     */
    private String outStudentEnrollmentList;
    private Integer outStudentEnrollmentNumber;

    /**
     * 长训名单
     */
    private String longTrainList;
    /**
     * longTrainTimes, like the enrollment counts, is stored independently of longTrainList.
     */
    private Integer longTrainTimes;

    /**
     * 备注
     */
    private String remark;

    /**
     * 违章罚款
     */
    private Double violationPenalty;

    /**
     * 出差时间
     */
    private Double travelTime;

    /**
     * 统计的K1通过率
     */
    private Double k1PassRate;

    /**
     * 统计的K2通过率
     */
    private Double k2PassRate;

    /**
     * 统计的K3通过率
     */
    private Double k3PassRate;

    /**
     * 统计的K4通过率
     */
    private Double k4PassRate;

    /**
     * totalWage is an int while the per-subject wages are doubles. Nothing in this class adds
     * k1Wage to k4Wage into it, so any rounding of fractional amounts happens wherever
     * setTotalWage is called.
     */
    private int totalWage;

    private double k1Wage;

    private double k2Wage;

    private double k3Wage;

    private double k4Wage;

    public Double getActionHour() {
        return actionHour;
    }

    public Double getAnalogHour() {
        return analogHour;
    }

    public Double getAssessHour() {
        return assessHour;
    }

    public CarType getCarType() {
        return carType;
    }

    public Double getClassHour() {
        return classHour;
    }

    public StaffProfile getCoach() {
        return coach;
    }

    public CoachKind getCoachKind() {
        return coachKind;
    }

    public String getEnrollmentList() {
        return enrollmentList;
    }

    public Integer getEnrollmentNumber() {
        return enrollmentNumber;
    }

    /**
     * K1 考试次数
     */
    public int getK1ExamNumber() {
        // This reads both counters through their getters and unboxes them to int. For 3 first
        // attempts and 2 resit attempts it returns 5.
        return getK1FirstNumber() + getK1MarkupNumber();
    }

    /**
     * K1 考试通过次数
     */
    public int getK1ExamPassNumber() {
        // This counts passes from both sittings: 2 first-time passes and 1 resit pass give 3.
        // k1PassRate is not derived from this or any other count here; it holds whatever
        // setK1PassRate stored.
        return getK1FirstPassNumber() + getK1MarkupPassNumber();
    }

    public Integer getK1FirstNumber() {
        return k1FirstNumber;
    }

    /**
     * The list is returned as currently stored. Before deleteLastChar runs, it still ends with the
     * character that method removes.
     */
    public String getK1FirstPassList() {
        return k1FirstPassList;
    }

    public Integer getK1FirstPassNumber() {
        return k1FirstPassNumber;
    }

    public Integer getK1MarkupNumber() {
        return k1MarkupNumber;
    }

    public String getK1MarkupPassList() {
        return k1MarkupPassList;
    }

    public Integer getK1MarkupPassNumber() {
        return k1MarkupPassNumber;
    }

    public String getK1MissExamList() {
        return k1MissExamList;
    }

    public Integer getK1MissExamNumber() {
        return k1MissExamNumber;
    }

    /**
     * K1 通过次数
     */
    public Integer getK1PassNumber() {
        // This is the same sum as getK1ExamPassNumber but boxed as an Integer, so compareTo can
        // call Integer.compareTo on it. It reads the fields directly instead of going through the
        // getters.
        return k1FirstPassNumber + k1MarkupPassNumber;
    }

    /**
     * The stored value is returned as is. compareTo calls Double.compareTo on it, so a null rate
     * throws NullPointerException whenever the active ordering reaches the K1 rate.
     */
    public Double getK1PassRate() {
        return k1PassRate;
    }

    public double getK1Wage() {
        return k1Wage;
    }

    /**
     * This follows the K1 pattern: first plus markup attempts, unboxed to int.
     */
    public int getK2ExamNumber() {
        return getK2FirstNumber() + getK2MarkupNumber();
    }

    public int getK2ExamPassNumber() {
        return getK2FirstPassNumber() + getK2MarkupPassNumber();
    }

    public Integer getK2FirstNumber() {
        return k2FirstNumber;
    }

    public String getK2FirstPassList() {
        return k2FirstPassList;
    }

    public Integer getK2FirstPassNumber() {
        return k2FirstPassNumber;
    }

    public Integer getK2MarkupNumber() {
        return k2MarkupNumber;
    }

    public String getK2MarkupPassList() {
        return k2MarkupPassList;
    }

    public Integer getK2MarkupPassNumber() {
        return k2MarkupPassNumber;
    }

    public String getK2MissExamList() {
        return k2MissExamList;
    }

    public Integer getK2MissExamNumber() {
        return k2MissExamNumber;
    }

    /**
     * The boxed K2 pass total is the fourth key of the K2 ordering and a tie-breaker in the K3 and
     * K4 orderings.
     */
    public Integer getK2PassNumber() {
        return k2FirstPassNumber + k2MarkupPassNumber;
    }

    public Double getK2PassRate() {
        return k2PassRate;
    }

    public double getK2Wage() {
        return k2Wage;
    }

    public int getK3ExamNumber() {
        return getK3FirstNumber() + getK3MarkupNumber();
    }

    public int getK3ExamPassNumber() {
        return getK3FirstPassNumber() + getK3MarkupPassNumber();
    }

    public Integer getK3FirstNumber() {
        return k3FirstNumber;
    }

    public String getK3FirstPassList() {
        return k3FirstPassList;
    }

    public Integer getK3FirstPassNumber() {
        return k3FirstPassNumber;
    }

    public Integer getK3MarkupNumber() {
        return k3MarkupNumber;
    }

    public String getK3MarkupPassList() {
        return k3MarkupPassList;
    }

    public Integer getK3MarkupPassNumber() {
        return k3MarkupPassNumber;
    }

    public String getK3MissExamList() {
        return k3MissExamList;
    }

    public Integer getK3MissExamNumber() {
        return k3MissExamNumber;
    }

    /**
     * The boxed K3 pass total is used as a key by the K2, K3 and K4 orderings of compareTo.
     */
    public Integer getK3PassNumber() {
        return k3FirstPassNumber + k3MarkupPassNumber;
    }

    public Double getK3PassRate() {
        return k3PassRate;
    }

    public double getK3Wage() {
        return k3Wage;
    }

    public int getK4ExamNumber() {
        return getK4FirstNumber() + getK4MarkupNumber();
    }

    public int getK4ExamPassNumber() {
        return getK4FirstPassNumber() + getK4MarkupPassNumber();
    }

    public Integer getK4FirstNumber() {
        return k4FirstNumber;
    }

    public String getK4FirstPassList() {
        return k4FirstPassList;
    }

    public Integer getK4FirstPassNumber() {
        return k4FirstPassNumber;
    }

    public Integer getK4MarkupNumber() {
        return k4MarkupNumber;
    }

    public String getK4MarkupPassList() {
        return k4MarkupPassList;
    }

    public Integer getK4MarkupPassNumber() {
        return k4MarkupPassNumber;
    }

    public String getK4MissExamList() {
        return k4MissExamList;
    }

    public Integer getK4MissExamNumber() {
        return k4MissExamNumber;
    }

    /**
     * The boxed K4 pass total is read only by the K4 ordering, after all four pass rates are tied.
     */
    public Integer getK4PassNumber() {
        return k4FirstPassNumber + k4MarkupPassNumber;
    }

    public Double getK4PassRate() {
        return k4PassRate;
    }

    public double getK4Wage() {
        return k4Wage;
    }

    public String getLongTrainList() {
        return longTrainList;
    }

    public Integer getLongTrainTimes() {
        return longTrainTimes;
    }

    public Integer getMonth() {
        return month;
    }

    public Integer getMonth2() {
        return month2;
    }

    public String getOutEnrollmentList() {
        return outEnrollmentList;
    }

    public Integer getOutEnrollmentNumber() {
        return outEnrollmentNumber;
    }

    public String getOutStudentEnrollmentList() {
        return outStudentEnrollmentList;
    }

    public Integer getOutStudentEnrollmentNumber() {
        return outStudentEnrollmentNumber;
    }

    public String getRemark() {
        return remark;
    }

    public String getStudentEnrollmentList() {
        return studentEnrollmentList;
    }

    public Integer getStudentEnrollmentNumber() {
        return studentEnrollmentNumber;
    }

    public Double getTheoryHour() {
        return theoryHour;
    }

    public int getTotalWage() {
        return totalWage;
    }

    public Double getTravelTime() {
        return travelTime;
    }

    public Double getViolationPenalty() {
        return violationPenalty;
    }

    public Integer getYear() {
        return year;
    }

    public void setActionHour(Double actionHour) {
        this.actionHour = actionHour;
    }

    public void setAnalogHour(Double analogHour) {
        this.analogHour = analogHour;
    }

    public void setAssessHour(Double assessHour) {
        this.assessHour = assessHour;
    }

    public void setCarType(CarType carType) {
        this.carType = carType;
    }

    public void setClassHour(Double classHour) {
        this.classHour = classHour;
    }

    public void setCoach(StaffProfile coach) {
        this.coach = coach;
    }

    public void setCoachKind(CoachKind coachKind) {
        this.coachKind = coachKind;
    }

    public void setEnrollmentList(String enrollmentList) {
        this.enrollmentList = enrollmentList;
    }

    public void setEnrollmentNumber(Integer enrollmentNumber) {
        this.enrollmentNumber = enrollmentNumber;
    }

    public void setK1FirstNumber(Integer k1FirstNumber) {
        this.k1FirstNumber = k1FirstNumber;
    }

    public void setK1FirstPassList(String k1FirstPassList) {
        this.k1FirstPassList = k1FirstPassList;
    }

    public void setK1FirstPassNumber(Integer k1FirstPassNumber) {
        this.k1FirstPassNumber = k1FirstPassNumber;
    }

    public void setK1MarkupNumber(Integer k1MarkupNumber) {
        this.k1MarkupNumber = k1MarkupNumber;
    }

    public void setK1MarkupPassList(String k1MarkupPassList) {
        this.k1MarkupPassList = k1MarkupPassList;
    }

    public void setK1MarkupPassNumber(Integer k1MarkupPassNumber) {
        this.k1MarkupPassNumber = k1MarkupPassNumber;
    }

    public void setK1MissExamList(String k1MissExamList) {
        this.k1MissExamList = k1MissExamList;
    }

    public void setK1MissExamNumber(Integer k1MissExamNumber) {
        this.k1MissExamNumber = k1MissExamNumber;
    }

    public void setK1PassRate(Double k1PassRate) {
        this.k1PassRate = k1PassRate;
    }

    public void setK1Wage(double k1Wage) {
        this.k1Wage = k1Wage;
    }

    public void setK2FirstNumber(Integer k2FirstNumber) {
        this.k2FirstNumber = k2FirstNumber;
    }

    public void setK2FirstPassList(String k2FirstPassList) {
        this.k2FirstPassList = k2FirstPassList;
    }

    public void setK2FirstPassNumber(Integer k2FirstPassNumber) {
        this.k2FirstPassNumber = k2FirstPassNumber;
    }

    public void setK2MarkupNumber(Integer k2MarkupNumber) {
        this.k2MarkupNumber = k2MarkupNumber;
    }

    public void setK2MarkupPassList(String k2MarkupPassList) {
        this.k2MarkupPassList = k2MarkupPassList;
    }

    public void setK2MarkupPassNumber(Integer k2MarkupPassNumber) {
        this.k2MarkupPassNumber = k2MarkupPassNumber;
    }

    public void setK2MissExamList(String k2MissExamList) {
        this.k2MissExamList = k2MissExamList;
    }

    public void setK2MissExamNumber(Integer k2MissExamNumber) {
        this.k2MissExamNumber = k2MissExamNumber;
    }

    public void setK2PassRate(Double k2PassRate) {
        this.k2PassRate = k2PassRate;
    }

    public void setK2Wage(double k2Wage) {
        this.k2Wage = k2Wage;
    }

    public void setK3FirstNumber(Integer k3FirstNumber) {
        this.k3FirstNumber = k3FirstNumber;
    }

    public void setK3FirstPassList(String k3FirstPassList) {
        this.k3FirstPassList = k3FirstPassList;
    }

    public void setK3FirstPassNumber(Integer k3FirstPassNumber) {
        this.k3FirstPassNumber = k3FirstPassNumber;
    }

    public void setK3MarkupNumber(Integer k3MarkupNumber) {
        this.k3MarkupNumber = k3MarkupNumber;
    }

    public void setK3MarkupPassList(String k3MarkupPassList) {
        this.k3MarkupPassList = k3MarkupPassList;
    }

    public void setK3MarkupPassNumber(Integer k3MarkupPassNumber) {
        this.k3MarkupPassNumber = k3MarkupPassNumber;
    }

    public void setK3MissExamList(String k3MissExamList) {
        this.k3MissExamList = k3MissExamList;
    }

    public void setK3MissExamNumber(Integer k3MissExamNumber) {
        this.k3MissExamNumber = k3MissExamNumber;
    }

    public void setK3PassRate(Double k3PassRate) {
        this.k3PassRate = k3PassRate;
    }

    public void setK3Wage(double k3Wage) {
        this.k3Wage = k3Wage;
    }

    public void setK4FirstNumber(Integer k4FirstNumber) {
        this.k4FirstNumber = k4FirstNumber;
    }

    public void setK4FirstPassList(String k4FirstPassList) {
        this.k4FirstPassList = k4FirstPassList;
    }

    public void setK4FirstPassNumber(Integer k4FirstPassNumber) {
        this.k4FirstPassNumber = k4FirstPassNumber;
    }

    public void setK4MarkupNumber(Integer k4MarkupNumber) {
        this.k4MarkupNumber = k4MarkupNumber;
    }

    public void setK4MarkupPassList(String k4MarkupPassList) {
        this.k4MarkupPassList = k4MarkupPassList;
    }

    public void setK4MarkupPassNumber(Integer k4MarkupPassNumber) {
        this.k4MarkupPassNumber = k4MarkupPassNumber;
    }

    public void setK4MissExamList(String k4MissExamList) {
        this.k4MissExamList = k4MissExamList;
    }

    public void setK4MissExamNumber(Integer k4MissExamNumber) {
        this.k4MissExamNumber = k4MissExamNumber;
    }

    public void setK4PassRate(Double k4PassRate) {
        this.k4PassRate = k4PassRate;
    }

    public void setK4Wage(double k4Wage) {
        this.k4Wage = k4Wage;
    }

    public void setLongTrainList(String longTrainList) {
        this.longTrainList = longTrainList;
    }

    public void setLongTrainTimes(Integer longTrainTimes) {
        this.longTrainTimes = longTrainTimes;
    }

    public void setMonth(Integer month) {
        this.month = month;
    }

    public void setMonth2(Integer month2) {
        this.month2 = month2;
    }

    public void setOutEnrollmentList(String outEnrollmentList) {
        this.outEnrollmentList = outEnrollmentList;
    }

    public void setOutEnrollmentNumber(Integer outEnrollmentNumber) {
        this.outEnrollmentNumber = outEnrollmentNumber;
    }

    public void setOutStudentEnrollmentList(String outStudentEnrollmentList) {
        this.outStudentEnrollmentList = outStudentEnrollmentList;
    }

    public void setOutStudentEnrollmentNumber(Integer outStudentEnrollmentNumber) {
        this.outStudentEnrollmentNumber = outStudentEnrollmentNumber;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStudentEnrollmentList(String studentEnrollmentList) {
        this.studentEnrollmentList = studentEnrollmentList;
    }

    public void setStudentEnrollmentNumber(Integer studentEnrollmentNumber) {
        this.studentEnrollmentNumber = studentEnrollmentNumber;
    }

    public void setTheoryHour(Double theoryHour) {
        this.theoryHour = theoryHour;
    }

    public void setTotalWage(int totalWage) {
        this.totalWage = totalWage;
    }

    public void setTravelTime(Double travelTime) {
        this.travelTime = travelTime;
    }

    public void setViolationPenalty(Double violationPenalty) {
        this.violationPenalty = violationPenalty;
    }

    public void setYear(Integer year) {
        this.year = year;
    }

    /**
     * Sorting with this puts rows with higher pass rates first. Because rows that differ in other
     * fields can still compare as 0, a TreeSet or a TreeMap keyed on these rows keeps only one row
     * from each tied group. Every getter reached by the active ordering must return non-null.
     */
    @Override
    public int compareTo(CoachExamEnrollmentMonthReport o) {
        // The switch uses this local copy of the static field, so each comparison follows exactly
        // one branch.
        int orderBy = ORDER_BY;
        switch (orderBy) {
            case ORDER_BY_K1_PASS_RATE:
                // The arguments are swapped, with o before this, so larger values sort first. If
                // this has a rate of 0.8 and o has 0.6, Double.valueOf(0.6).compareTo(0.8) returns
                // -1, and this is placed ahead of o.
                int result = o.getK1PassRate().compareTo(this.getK1PassRate());
                if (result == 0) {
                    // A tie on the K1 rate falls back to the K1 pass total, again larger first.
                    // The K1 ordering has only these two keys and never looks at K2, K3 or K4.
                    result = o.getK1PassNumber().compareTo(this.getK1PassNumber());
                }
                return result;
            // The default ordering compares the K2 rate, then the K3 rate, then the K1 rate, and
            // then the pass totals in the same K2, K3, K1 order. No K4 value is read.
            case ORDER_BY_K2_PASS_RATE:
                // result was declared in the K1 case; it is in scope here because all cases share
                // one switch block. Each case assigns it before reading it.
                result = o.getK2PassRate().compareTo(this.getK2PassRate());
                if (result == 0) {
                    // With equal K2 rates of 0.5, a row with a K3 rate of 0.9 comes before one
                    // with 0.7. Double.compareTo places NaN above every number, so a NaN rate
                    // sorts to the front of this descending order.
                    result = o.getK3PassRate().compareTo(this.getK3PassRate());
                }
                if (result == 0) {
                    result = o.getK1PassRate().compareTo(this.getK1PassRate());
                }
                if (result == 0) {
                    result = o.getK2PassNumber().compareTo(this.getK2PassNumber());
                }
                if (result == 0) {
                    result = o.getK3PassNumber().compareTo(this.getK3PassNumber());
                }
                if (result == 0) {
                    result = o.getK1PassNumber().compareTo(this.getK1PassNumber());
                }
                return result;
            // The K3 ordering mirrors the K2 one with K3 and K2 swapped: the K3, K2 and K1 rates,
            // then the K3, K2 and K1 totals.
            case ORDER_BY_K3_PASS_RATE:
                result = o.getK3PassRate().compareTo(this.getK3PassRate());
                if (result == 0) {
                    result = o.getK2PassRate().compareTo(this.getK2PassRate());
                }
                if (result == 0) {
                    result = o.getK1PassRate().compareTo(this.getK1PassRate());
                }
                if (result == 0) {
                    result = o.getK3PassNumber().compareTo(this.getK3PassNumber());
                }
                if (result == 0) {
                    result = o.getK2PassNumber().compareTo(this.getK2PassNumber());
                }
                if (result == 0) {
                    result = o.getK1PassNumber().compareTo(this.getK1PassNumber());
                }
                return result;
            // The K4 ordering compares all four rates from K4 down to K1, then all four pass
            // totals in the same order. Every rate and pass total may therefore be read here, and
            // all of them must be non-null when ties go deep.
            case ORDER_BY_K4_PASS_RATE:
                result = o.getK4PassRate().compareTo(this.getK4PassRate());
                if (result == 0) {
                    result = o.getK3PassRate().compareTo(this.getK3PassRate());
                }
                if (result == 0) {
                    result = o.getK2PassRate().compareTo(this.getK2PassRate());
                }
                if (result == 0) {
                    result = o.getK1PassRate().compareTo(this.getK1PassRate());
                }
                if (result == 0) {
                    result = o.getK4PassNumber().compareTo(this.getK4PassNumber());
                }
                if (result == 0) {
                    result = o.getK3PassNumber().compareTo(this.getK3PassNumber());
                }
                if (result == 0) {
                    result = o.getK2PassNumber().compareTo(this.getK2PassNumber());
                }
                if (result == 0) {
                    result = o.getK1PassNumber().compareTo(this.getK1PassNumber());
                }
                return result;
            // For an ORDER_BY other than 1 to 4, every pair compares as 0. List.sort and
            // Collections.sort are stable, so the rows then keep the order they came in.
            default:
                return 0;
        }
    }

}
