/*
 * Holds one month's exam counters, pass rates and ability figures, per subject and in total, and
 * offers two operations on them. summary adds another report's integer counters into this one
 * field by field, so a group total is built by calling it again and again on one accumulator. Rate
 * and ability fields are never computed here; they keep whatever values they were given. compareTo
 * reads the sort value inherited from ReportBase, picks a chain of keys for that mode and compares
 * them all in descending order. Both operations unbox Integer and Double fields, so the fields
 * they touch must be set before either is called.
 */
package com.dravofen.tm.exam.domain;

import com.dravofen.tm.base.CarType;

import unnamed.DictItem;
import unnamed.NumberUtils;
import unnamed.ReportBase;

/**
 * Monthly exam statistics for one school, or for a merged group of schools, split by subject one
 * to four. Comparable ordering depends on the sort value inherited from ReportBase, so sorting a
 * list needs every element set to the same mode.
 */
public class SchoolExamMonthReport extends ReportBase implements Comparable<SchoolExamMonthReport> {

    //班课班级排行榜排序
    public static final int ORDER_BY_CLASS_PASS_NUMBER = 7;
    //综合排序
    public static final int ORDER_BY_TOTAL_PASS_RATE = 1;
    //平均通过率
    public static final int ORDER_BY_AVG_PASS_RATE = 2;
    //科一通过率
    public static final int ORDER_BY_K1_PASS_RATE = 3;
    //科二通过率
    public static final int ORDER_BY_K2_PASS_RATE = 4;
    //科三通过率
    public static final int ORDER_BY_K3_PASS_RATE = 5;
    //科四通过率
    public static final int ORDER_BY_K4_PASS_RATE = 6;

    /**
     * Sort value 10 ranks by subject-one exam ability, then check count, then standard count, all
     * descending, and 11, 12 and 13 do the same for subjects two, three and four. Values 8 and 9
     * sit between the two groups, match no case in compareTo and so fall to its default chain.
     */
    public static final int ORDER_BY_K1_EXAM_ABILITY = 10;
    public static final int ORDER_BY_K2_EXAM_ABILITY = 11;
    public static final int ORDER_BY_K3_EXAM_ABILITY = 12;
    public static final int ORDER_BY_K4_EXAM_ABILITY = 13;

    /**
     * Stored as given; no method in this class parses or checks the string.
     */
    private String carTypes;
    /**
     * summary leaves this untouched, so a merged accumulator keeps its own value here rather than
     * the ids of the reports added into it.
     */
    private String schoolIds;

    /**
     * Read and written only through its accessors; neither summary nor compareTo uses it.
     */
    private CarType carType;
    private String remark;
    /**
     * summary does not change this, so after merging, the accumulator still names its own school,
     * not the ones folded into it.
     */
    private DictItem school;
    /**
     * year, month and month2 are kept as given and take no part in merging or ranking.
     */
    private Integer year;
    private Integer month;
    private Integer month2;


    // 班课班级考试情况：已审核、已通过
    private Integer classAuditNumber;
    /**
     * First key of sort mode 7. summary swaps a null here for 0 before adding, which only this
     * field and classAuditNumber get.
     */
    private Integer classPassNumber;
    /**
     * Second key of mode 7. summary never touches it, so after a merge it still holds this
     * report's own rate, and it must be non-null on both reports for mode 7 to compare.
     */
    private Double classPassRate;

    // 总计合格,总计报考,总通过率,总缺考人数
    private Integer totalPassNumber;
    /**
     * summary unboxes this on both reports without a null check, so a null on either side throws
     * NullPointerException.
     */
    private Integer totalExamNumber;
    /**
     * First key of mode 1 and of the default chain, and second key of mode 2; it is never derived
     * from the pass and exam counts here.
     */
    private Double totalPassRate;
    private Integer totalMissExamNumber;
    //科目一培训中人数
    private Integer k1ReserveNumber;
    //科目一模拟考试合格人数,模拟考试人数,模拟考试缺考人数
    private Integer k1ZYPassNumber;
    private Integer k1ZYExamNumber;
    private Integer k1ZYMissExamNumber;
    //科目一正考通过人数,正考考试人数,正考缺考人数
    private Integer k1GKPassNumber;
    private Integer k1GKExamNumber;
    private Integer k1GKMissExamNumber;
    /**
     * Second key of mode 3 and the last tie-breaker in the count phase of modes 4, 5 and 6.
     */
    private Integer k1PassNumber;
    private Integer k1ExamNumber;
    private Integer k1MissExamNumber;
    private Integer k1NoPassNumber;
    private Integer k1NoRegNumber;
    /**
     * Second key of mode 10; summary adds it like the other subject counters.
     */
    private Integer k1CheckNumber;
    /**
     * Third and last key of mode 10, reached only when ability and check count both tie.
     */
    private Integer k1StandardNumber;
    //科目一考试次数
    private Integer k1ExamTimes;
    //科目一考试不合格次数
    private Integer k1NotPassTimes;
    //科目一通过率,模拟考试合格率,正考考试通过率,考试能力
    private Double k1PassRate;
    private Double k1ZYPassRate;
    private Double k1GKPassRate;
    /**
     * First key of mode 10. Like every rate and ability field, it keeps the value it was set to
     * and is never recomputed from the counters.
     */
    private Double k1ExamAbility;


    //科目二培训中人数
    private Integer k2ReserveNumber;
    //科目二模拟考试合格人数,模拟考试人数,模拟考试缺考人数
    private Integer k2ZYPassNumber;
    private Integer k2ZYExamNumber;
    private Integer k2ZYMissExamNumber;
    //科目二正考通过人数,正考考试人数,正考缺考人数
    private Integer k2GKPassNumber;
    private Integer k2GKExamNumber;
    private Integer k2GKMissExamNumber;
    /**
     * Used in the count phase of modes 4, 5 and 6, which only runs after all four subject rates
     * tie.
     */
    private Integer k2PassNumber;
    private Integer k2ExamNumber;
    private Integer k2MissExamNumber;
    private Integer k2NoPassNumber;
    private Integer k2NoRegNumber;
    /**
     * With k2StandardNumber below, forms the second and third keys of mode 11.
     */
    private Integer k2CheckNumber;
    private Integer k2StandardNumber;
    //科目二考试次数
    private Integer k2ExamTimes;
    //科目二考试不合格次数
    private Integer k2NotPassTimes;
    //科目二通过率,模拟考试合格率,正考考试通过率,考试能力
    private Double k2PassRate;
    private Double k2ZYPassRate;
    private Double k2GKPassRate;
    /**
     * First key of mode 11; second key of modes 5 and 6 and of mode 1's chain is the subject-two
     * rate instead, not this.
     */
    private Double k2ExamAbility;


    //科目三培训中人数
    private Integer k3ReserveNumber;
    //科目三模拟考试合格人数,模拟考试人数,模拟考试缺考人数
    private Integer k3ZYPassNumber;
    private Integer k3ZYExamNumber;
    private Integer k3ZYMissExamNumber;
    //科目三正考通过人数,正考考试人数,正考缺考人数
    private Integer k3GKPassNumber;
    private Integer k3GKExamNumber;
    private Integer k3GKMissExamNumber;
    /**
     * Compared in the count phase of modes 4, 5 and 6; modes 5 and 6 both start that phase with
     * this count.
     */
    private Integer k3PassNumber;
    private Integer k3ExamNumber;
    private Integer k3MissExamNumber;
    private Integer k3NoPassNumber;
    private Integer k3NoRegNumber;
    /**
     * With k3StandardNumber below, forms the second and third keys of mode 12.
     */
    private Integer k3CheckNumber;
    private Integer k3StandardNumber;
    //科目三考试次数
    private Integer k3ExamTimes;
    //科目三考试不合格次数
    private Integer k3NotPassTimes;
    //科目三通过率,模拟考试合格率,正考考试通过率,考试能力
    private Double k3PassRate;
    private Double k3ZYPassRate;
    private Double k3GKPassRate;
    /**
     * First key of mode 12.
     */
    private Double k3ExamAbility;


    //科目四培训中人数
    private Integer k4ReserveNumber;
    //科目四模拟考试合格人数,模拟考试人数,模拟考试缺考人数
    private Integer k4ZYPassNumber;
    private Integer k4ZYExamNumber;
    private Integer k4ZYMissExamNumber;
    //科目四正考通过人数,正考考试人数,正考缺考人数
    private Integer k4GKPassNumber;
    private Integer k4GKExamNumber;
    private Integer k4GKMissExamNumber;
    /**
     * Compared in the count phase of modes 4, 5 and 6.
     */
    private Integer k4PassNumber;
    private Integer k4ExamNumber;
    private Integer k4MissExamNumber;
    private Integer k4NoPassNumber;
    private Integer k4NoRegNumber;
    /**
     * With k4StandardNumber below, forms the second and third keys of mode 13.
     */
    private Integer k4CheckNumber;
    private Integer k4StandardNumber;
    //科目四考试次数
    private Integer k4ExamTimes;
    //科目四考试不合格次数
    private Integer k4NotPassTimes;
    //科目四通过率,模拟考试合格率,正考考试通过率,考试能力
    private Double k4PassRate;
    private Double k4ZYPassRate;
    private Double k4GKPassRate;
    /**
     * First key of mode 13.
     */
    private Double k4ExamAbility;

    /**
     * The field sits just below this getter. It is set only through setAvgPassRate and is the
     * first key of mode 2, so every report ranked in that mode needs it set.
     */
    public Double getAvgPassRate() {
        return avgPassRate;
    }

    private Double avgPassRate;


    /**
     * Nothing in this class computes the average, and summary leaves it unchanged on a merged
     * report.
     */
    public void setAvgPassRate(Double avgPassRate) {
        this.avgPassRate = avgPassRate;
    }

    public CarType getCarType() {
        return carType;
    }

    public String getCarTypes() {
        return carTypes;
    }

    public Integer getClassAuditNumber() {
        return classAuditNumber;
    }

    public Integer getClassPassNumber() {
        return classPassNumber;
    }

    public Double getClassPassRate() {
        return classPassRate;
    }

    public Integer getK1CheckNumber() {
        return k1CheckNumber;
    }

    public Double getK1ExamAbility() {
        return k1ExamAbility;
    }

    public Integer getK1ExamNumber() {
        return k1ExamNumber;
    }

    public Integer getK1ExamTimes() {
        return k1ExamTimes;
    }

    public Integer getK1GKExamNumber() {
        return k1GKExamNumber;
    }

    public Integer getK1GKMissExamNumber() {
        return k1GKMissExamNumber;
    }

    public Integer getK1GKPassNumber() {
        return k1GKPassNumber;
    }

    public Double getK1GKPassRate() {
        return k1GKPassRate;
    }

    public Integer getK1MissExamNumber() {
        return k1MissExamNumber;
    }

    public Integer getK1NoPassNumber() {
        return k1NoPassNumber;
    }

    public Integer getK1NoRegNumber() {
        return k1NoRegNumber;
    }

    public Integer getK1NotPassTimes() {
        return k1NotPassTimes;
    }

    public Integer getK1PassNumber() {
        return k1PassNumber;
    }

    public Double getK1PassRate() {
        return k1PassRate;
    }

    public Integer getK1ReserveNumber() {
        return k1ReserveNumber;
    }

    public Integer getK1StandardNumber() {
        return k1StandardNumber;
    }

    public Integer getK1ZYExamNumber() {
        return k1ZYExamNumber;
    }

    public Integer getK1ZYMissExamNumber() {
        return k1ZYMissExamNumber;
    }

    public Integer getK1ZYPassNumber() {
        return k1ZYPassNumber;
    }

    public Double getK1ZYPassRate() {
        return k1ZYPassRate;
    }

    public Integer getK2CheckNumber() {
        return k2CheckNumber;
    }

    public Double getK2ExamAbility() {
        return k2ExamAbility;
    }

    public Integer getK2ExamNumber() {
        return k2ExamNumber;
    }

    public Integer getK2ExamTimes() {
        return k2ExamTimes;
    }

    public Integer getK2GKExamNumber() {
        return k2GKExamNumber;
    }

    public Integer getK2GKMissExamNumber() {
        return k2GKMissExamNumber;
    }

    public Integer getK2GKPassNumber() {
        return k2GKPassNumber;
    }

    public Double getK2GKPassRate() {
        return k2GKPassRate;
    }

    public Integer getK2MissExamNumber() {
        return k2MissExamNumber;
    }

    public Integer getK2NoPassNumber() {
        return k2NoPassNumber;
    }

    public Integer getK2NoRegNumber() {
        return k2NoRegNumber;
    }

    public Integer getK2NotPassTimes() {
        return k2NotPassTimes;
    }

    public Integer getK2PassNumber() {
        return k2PassNumber;
    }

    public Double getK2PassRate() {
        return k2PassRate;
    }

    public Integer getK2ReserveNumber() {
        return k2ReserveNumber;
    }

    public Integer getK2StandardNumber() {
        return k2StandardNumber;
    }

    public Integer getK2ZYExamNumber() {
        return k2ZYExamNumber;
    }

    public Integer getK2ZYMissExamNumber() {
        return k2ZYMissExamNumber;
    }

    public Integer getK2ZYPassNumber() {
        return k2ZYPassNumber;
    }

    public Double getK2ZYPassRate() {
        return k2ZYPassRate;
    }

    public Integer getK3CheckNumber() {
        return k3CheckNumber;
    }

    public Double getK3ExamAbility() {
        return k3ExamAbility;
    }

    public Integer getK3ExamNumber() {
        return k3ExamNumber;
    }

    public Integer getK3ExamTimes() {
        return k3ExamTimes;
    }

    public Integer getK3GKExamNumber() {
        return k3GKExamNumber;
    }

    public Integer getK3GKMissExamNumber() {
        return k3GKMissExamNumber;
    }

    public Integer getK3GKPassNumber() {
        return k3GKPassNumber;
    }

    public Double getK3GKPassRate() {
        return k3GKPassRate;
    }

    public Integer getK3MissExamNumber() {
        return k3MissExamNumber;
    }

    public Integer getK3NoPassNumber() {
        return k3NoPassNumber;
    }

    public Integer getK3NoRegNumber() {
        return k3NoRegNumber;
    }

    public Integer getK3NotPassTimes() {
        return k3NotPassTimes;
    }

    public Integer getK3PassNumber() {
        return k3PassNumber;
    }

    public Double getK3PassRate() {
        return k3PassRate;
    }

    public Integer getK3ReserveNumber() {
        return k3ReserveNumber;
    }

    public Integer getK3StandardNumber() {
        return k3StandardNumber;
    }

    public Integer getK3ZYExamNumber() {
        return k3ZYExamNumber;
    }

    public Integer getK3ZYMissExamNumber() {
        return k3ZYMissExamNumber;
    }

    public Integer getK3ZYPassNumber() {
        return k3ZYPassNumber;
    }

    public Double getK3ZYPassRate() {
        return k3ZYPassRate;
    }

    public Integer getK4CheckNumber() {
        return k4CheckNumber;
    }

    public Double getK4ExamAbility() {
        return k4ExamAbility;
    }

    public Integer getK4ExamNumber() {
        return k4ExamNumber;
    }

    public Integer getK4ExamTimes() {
        return k4ExamTimes;
    }

    public Integer getK4GKExamNumber() {
        return k4GKExamNumber;
    }

    public Integer getK4GKMissExamNumber() {
        return k4GKMissExamNumber;
    }

    public Integer getK4GKPassNumber() {
        return k4GKPassNumber;
    }

    public Double getK4GKPassRate() {
        return k4GKPassRate;
    }

    public Integer getK4MissExamNumber() {
        return k4MissExamNumber;
    }

    public Integer getK4NoPassNumber() {
        return k4NoPassNumber;
    }

    public Integer getK4NoRegNumber() {
        return k4NoRegNumber;
    }

    public Integer getK4NotPassTimes() {
        return k4NotPassTimes;
    }

    public Integer getK4PassNumber() {
        return k4PassNumber;
    }

    public Double getK4PassRate() {
        return k4PassRate;
    }

    public Integer getK4ReserveNumber() {
        return k4ReserveNumber;
    }

    public Integer getK4StandardNumber() {
        return k4StandardNumber;
    }

    public Integer getK4ZYExamNumber() {
        return k4ZYExamNumber;
    }

    public Integer getK4ZYMissExamNumber() {
        return k4ZYMissExamNumber;
    }

    public Integer getK4ZYPassNumber() {
        return k4ZYPassNumber;
    }

    public Double getK4ZYPassRate() {
        return k4ZYPassRate;
    }

    public Integer getMonth() {
        return month;
    }

    public Integer getMonth2() {
        return month2;
    }

    public String getRemark() {
        return remark;
    }

    public DictItem getSchool() {
        return school;
    }

    public String getSchoolIds() {
        return schoolIds;
    }

    public Integer getTotalExamNumber() {
        return totalExamNumber;
    }

    public Integer getTotalMissExamNumber() {
        return totalMissExamNumber;
    }

    public Integer getTotalPassNumber() {
        return totalPassNumber;
    }

    public Double getTotalPassRate() {
        return totalPassRate;
    }

    public Integer getYear() {
        return year;
    }

    public void setCarType(CarType carType) {
        this.carType = carType;
    }

    public void setCarTypes(String carTypes) {
        this.carTypes = carTypes;
    }

    public void setClassAuditNumber(Integer classAuditNumber) {
        this.classAuditNumber = classAuditNumber;
    }

    public void setClassPassNumber(Integer classPassNumber) {
        this.classPassNumber = classPassNumber;
    }

    public void setClassPassRate(Double classPassRate) {
        this.classPassRate = classPassRate;
    }

    public void setK1CheckNumber(Integer k1CheckNumber) {
        this.k1CheckNumber = k1CheckNumber;
    }

    public void setK1ExamAbility(Double k1ExamAbility) {
        this.k1ExamAbility = k1ExamAbility;
    }

    public void setK1ExamNumber(Integer k1ExamNumber) {
        this.k1ExamNumber = k1ExamNumber;
    }

    public void setK1ExamTimes(Integer k1ExamTimes) {
        this.k1ExamTimes = k1ExamTimes;
    }

    public void setK1GKExamNumber(Integer k1GKExamNumber) {
        this.k1GKExamNumber = k1GKExamNumber;
    }

    public void setK1GKMissExamNumber(Integer k1GKMissExamNumber) {
        this.k1GKMissExamNumber = k1GKMissExamNumber;
    }

    public void setK1GKPassNumber(Integer k1GKPassNumber) {
        this.k1GKPassNumber = k1GKPassNumber;
    }

    public void setK1GKPassRate(Double k1GKPassRate) {
        this.k1GKPassRate = k1GKPassRate;
    }

    public void setK1MissExamNumber(Integer k1MissExamNumber) {
        this.k1MissExamNumber = k1MissExamNumber;
    }

    public void setK1NoPassNumber(Integer k1NoPassNumber) {
        this.k1NoPassNumber = k1NoPassNumber;
    }

    public void setK1NoRegNumber(Integer k1NoRegNumber) {
        this.k1NoRegNumber = k1NoRegNumber;
    }

    public void setK1NotPassTimes(Integer k1NotPassTimes) {
        this.k1NotPassTimes = k1NotPassTimes;
    }

    public void setK1PassNumber(Integer k1PassNumber) {
        this.k1PassNumber = k1PassNumber;
    }

    public void setK1PassRate(Double k1PassRate) {
        this.k1PassRate = k1PassRate;
    }

    public void setK1ReserveNumber(Integer k1ReserveNumber) {
        this.k1ReserveNumber = k1ReserveNumber;
    }

    public void setK1StandardNumber(Integer k1StandardNumber) {
        this.k1StandardNumber = k1StandardNumber;
    }

    public void setK1ZYExamNumber(Integer k1ZYExamNumber) {
        this.k1ZYExamNumber = k1ZYExamNumber;
    }

    public void setK1ZYMissExamNumber(Integer k1ZYMissExamNumber) {
        this.k1ZYMissExamNumber = k1ZYMissExamNumber;
    }

    public void setK1ZYPassNumber(Integer k1ZYPassNumber) {
        this.k1ZYPassNumber = k1ZYPassNumber;
    }

    public void setK1ZYPassRate(Double k1ZYPassRate) {
        this.k1ZYPassRate = k1ZYPassRate;
    }

    public void setK2CheckNumber(Integer k2CheckNumber) {
        this.k2CheckNumber = k2CheckNumber;
    }

    public void setK2ExamAbility(Double k2ExamAbility) {
        this.k2ExamAbility = k2ExamAbility;
    }

    public void setK2ExamNumber(Integer k2ExamNumber) {
        this.k2ExamNumber = k2ExamNumber;
    }

    public void setK2ExamTimes(Integer k2ExamTimes) {
        this.k2ExamTimes = k2ExamTimes;
    }

    public void setK2GKExamNumber(Integer k2GKExamNumber) {
        this.k2GKExamNumber = k2GKExamNumber;
    }

    public void setK2GKMissExamNumber(Integer k2GKMissExamNumber) {
        this.k2GKMissExamNumber = k2GKMissExamNumber;
    }

    public void setK2GKPassNumber(Integer k2GKPassNumber) {
        this.k2GKPassNumber = k2GKPassNumber;
    }

    public void setK2GKPassRate(Double k2GKPassRate) {
        this.k2GKPassRate = k2GKPassRate;
    }

    public void setK2MissExamNumber(Integer k2MissExamNumber) {
        this.k2MissExamNumber = k2MissExamNumber;
    }

    public void setK2NoPassNumber(Integer k2NoPassNumber) {
        this.k2NoPassNumber = k2NoPassNumber;
    }

    public void setK2NoRegNumber(Integer k2NoRegNumber) {
        this.k2NoRegNumber = k2NoRegNumber;
    }

    public void setK2NotPassTimes(Integer k2NotPassTimes) {
        this.k2NotPassTimes = k2NotPassTimes;
    }

    public void setK2PassNumber(Integer k2PassNumber) {
        this.k2PassNumber = k2PassNumber;
    }

    public void setK2PassRate(Double k2PassRate) {
        this.k2PassRate = k2PassRate;
    }

    public void setK2ReserveNumber(Integer k2ReserveNumber) {
        this.k2ReserveNumber = k2ReserveNumber;
    }

    public void setK2StandardNumber(Integer k2StandardNumber) {
        this.k2StandardNumber = k2StandardNumber;
    }

    public void setK2ZYExamNumber(Integer k2ZYExamNumber) {
        this.k2ZYExamNumber = k2ZYExamNumber;
    }

    public void setK2ZYMissExamNumber(Integer k2ZYMissExamNumber) {
        this.k2ZYMissExamNumber = k2ZYMissExamNumber;
    }

    public void setK2ZYPassNumber(Integer k2ZYPassNumber) {
        this.k2ZYPassNumber = k2ZYPassNumber;
    }

    public void setK2ZYPassRate(Double k2ZYPassRate) {
        this.k2ZYPassRate = k2ZYPassRate;
    }

    public void setK3CheckNumber(Integer k3CheckNumber) {
        this.k3CheckNumber = k3CheckNumber;
    }

    public void setK3ExamAbility(Double k3ExamAbility) {
        this.k3ExamAbility = k3ExamAbility;
    }

    public void setK3ExamNumber(Integer k3ExamNumber) {
        this.k3ExamNumber = k3ExamNumber;
    }

    public void setK3ExamTimes(Integer k3ExamTimes) {
        this.k3ExamTimes = k3ExamTimes;
    }

    public void setK3GKExamNumber(Integer k3GKExamNumber) {
        this.k3GKExamNumber = k3GKExamNumber;
    }

    public void setK3GKMissExamNumber(Integer k3GKMissExamNumber) {
        this.k3GKMissExamNumber = k3GKMissExamNumber;
    }

    public void setK3GKPassNumber(Integer k3GKPassNumber) {
        this.k3GKPassNumber = k3GKPassNumber;
    }

    public void setK3GKPassRate(Double k3GKPassRate) {
        this.k3GKPassRate = k3GKPassRate;
    }

    public void setK3MissExamNumber(Integer k3MissExamNumber) {
        this.k3MissExamNumber = k3MissExamNumber;
    }

    public void setK3NoPassNumber(Integer k3NoPassNumber) {
        this.k3NoPassNumber = k3NoPassNumber;
    }

    public void setK3NoRegNumber(Integer k3NoRegNumber) {
        this.k3NoRegNumber = k3NoRegNumber;
    }

    public void setK3NotPassTimes(Integer k3NotPassTimes) {
        this.k3NotPassTimes = k3NotPassTimes;
    }

    public void setK3PassNumber(Integer k3PassNumber) {
        this.k3PassNumber = k3PassNumber;
    }

    public void setK3PassRate(Double k3PassRate) {
        this.k3PassRate = k3PassRate;
    }

    public void setK3ReserveNumber(Integer k3ReserveNumber) {
        this.k3ReserveNumber = k3ReserveNumber;
    }

    public void setK3StandardNumber(Integer k3StandardNumber) {
        this.k3StandardNumber = k3StandardNumber;
    }

    public void setK3ZYExamNumber(Integer k3ZYExamNumber) {
        this.k3ZYExamNumber = k3ZYExamNumber;
    }

    public void setK3ZYMissExamNumber(Integer k3ZYMissExamNumber) {
        this.k3ZYMissExamNumber = k3ZYMissExamNumber;
    }

    public void setK3ZYPassNumber(Integer k3ZYPassNumber) {
        this.k3ZYPassNumber = k3ZYPassNumber;
    }

    public void setK3ZYPassRate(Double k3ZYPassRate) {
        this.k3ZYPassRate = k3ZYPassRate;
    }

    public void setK4CheckNumber(Integer k4CheckNumber) {
        this.k4CheckNumber = k4CheckNumber;
    }

    public void setK4ExamAbility(Double k4ExamAbility) {
        this.k4ExamAbility = k4ExamAbility;
    }

    public void setK4ExamNumber(Integer k4ExamNumber) {
        this.k4ExamNumber = k4ExamNumber;
    }

    public void setK4ExamTimes(Integer k4ExamTimes) {
        this.k4ExamTimes = k4ExamTimes;
    }

    public void setK4GKExamNumber(Integer k4GKExamNumber) {
        this.k4GKExamNumber = k4GKExamNumber;
    }

    public void setK4GKMissExamNumber(Integer k4GKMissExamNumber) {
        this.k4GKMissExamNumber = k4GKMissExamNumber;
    }

    public void setK4GKPassNumber(Integer k4GKPassNumber) {
        this.k4GKPassNumber = k4GKPassNumber;
    }

    public void setK4GKPassRate(Double k4GKPassRate) {
        this.k4GKPassRate = k4GKPassRate;
    }

    public void setK4MissExamNumber(Integer k4MissExamNumber) {
        this.k4MissExamNumber = k4MissExamNumber;
    }

    public void setK4NoPassNumber(Integer k4NoPassNumber) {
        this.k4NoPassNumber = k4NoPassNumber;
    }

    public void setK4NoRegNumber(Integer k4NoRegNumber) {
        this.k4NoRegNumber = k4NoRegNumber;
    }

    public void setK4NotPassTimes(Integer k4NotPassTimes) {
        this.k4NotPassTimes = k4NotPassTimes;
    }

    public void setK4PassNumber(Integer k4PassNumber) {
        this.k4PassNumber = k4PassNumber;
    }

    public void setK4PassRate(Double k4PassRate) {
        this.k4PassRate = k4PassRate;
    }

    public void setK4ReserveNumber(Integer k4ReserveNumber) {
        this.k4ReserveNumber = k4ReserveNumber;
    }

    public void setK4StandardNumber(Integer k4StandardNumber) {
        this.k4StandardNumber = k4StandardNumber;
    }

    public void setK4ZYExamNumber(Integer k4ZYExamNumber) {
        this.k4ZYExamNumber = k4ZYExamNumber;
    }

    public void setK4ZYMissExamNumber(Integer k4ZYMissExamNumber) {
        this.k4ZYMissExamNumber = k4ZYMissExamNumber;
    }

    public void setK4ZYPassNumber(Integer k4ZYPassNumber) {
        this.k4ZYPassNumber = k4ZYPassNumber;
    }

    public void setK4ZYPassRate(Double k4ZYPassRate) {
        this.k4ZYPassRate = k4ZYPassRate;
    }

    public void setMonth(Integer month) {
        this.month = month;
    }

    public void setMonth2(Integer month2) {
        this.month2 = month2;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSchool(DictItem school) {
        this.school = school;
    }

    public void setSchoolIds(String schoolIds) {
        this.schoolIds = schoolIds;
    }

    public void setTotalExamNumber(Integer totalExamNumber) {
        this.totalExamNumber = totalExamNumber;
    }

    public void setTotalMissExamNumber(Integer totalMissExamNumber) {
        this.totalMissExamNumber = totalMissExamNumber;
    }

    public void setTotalPassNumber(Integer totalPassNumber) {
        this.totalPassNumber = totalPassNumber;
    }

    public void setTotalPassRate(Double totalPassRate) {
        this.totalPassRate = totalPassRate;
    }

    public void setYear(Integer year) {
        this.year = year;
    }

    /**
     * Adds entity's class, total and per-subject counters into this report, one setter per field.
     * Only the two class counters are guarded against null; every other pair is unboxed directly,
     * so both reports need those fields set first. Rate, ability and descriptive fields keep this
     * report's values. Example: this k2PassNumber 12 and entity k2PassNumber 8 give 20 here, and
     * entity still holds 8.
     */
    public void summary(SchoolExamMonthReport entity) {
        // Null class counts on this report become 0 first, so an accumulator whose class counts
        // were never set can still take its first merge.
        this.classAuditNumber = (this.classAuditNumber == null ? 0 : this.classAuditNumber);
        this.classPassNumber = (this.classPassNumber == null ? 0 : this.classPassNumber);
        // The argument is changed as well: its null class counts are written back as 0, so the
        // caller sees entity altered after the call.
        entity.setClassAuditNumber((entity.getClassAuditNumber() == null ? 0 : entity.getClassAuditNumber()));
        entity.setClassPassNumber((entity.getClassPassNumber() == null ? 0 : entity.getClassPassNumber()));

        // Example: this classAuditNumber null and entity 5 become 0 and 5, then sum to 5;
        // classPassNumber 3 and 2 sum to 5.
        setClassAuditNumber(getClassAuditNumber() + entity.getClassAuditNumber());
        setClassPassNumber(getClassPassNumber() + entity.getClassPassNumber());

        // From here on there is no null check. If any getter on either report returns null,
        // unboxing throws before that setter runs, and every field summed above stays changed.
        // Integer sums that pass Integer.MAX_VALUE wrap to negative without error.
        setTotalPassNumber(getTotalPassNumber() + entity.getTotalPassNumber());
        setTotalExamNumber(getTotalExamNumber() + entity.getTotalExamNumber());
        setTotalMissExamNumber(getTotalMissExamNumber() + entity.getTotalMissExamNumber());


        // Subject-one block of fifteen counters; the same fifteen, in the same order, repeat for
        // subjects two, three and four below.
        setK1ReserveNumber(getK1ReserveNumber() + entity.getK1ReserveNumber());
        setK1ZYPassNumber(getK1ZYPassNumber() + entity.getK1ZYPassNumber());
        setK1ZYExamNumber(getK1ZYExamNumber() + entity.getK1ZYExamNumber());
        setK1ZYMissExamNumber(getK1ZYMissExamNumber() + entity.getK1ZYMissExamNumber());
        setK1GKPassNumber(getK1GKPassNumber() + entity.getK1GKPassNumber());
        setK1GKExamNumber(getK1GKExamNumber() + entity.getK1GKExamNumber());
        setK1GKMissExamNumber(getK1GKMissExamNumber() + entity.getK1GKMissExamNumber());
        setK1PassNumber(getK1PassNumber() + entity.getK1PassNumber());
        setK1ExamNumber(getK1ExamNumber() + entity.getK1ExamNumber());
        setK1MissExamNumber(getK1MissExamNumber() + entity.getK1MissExamNumber());
        setK1NoRegNumber(getK1NoRegNumber() + entity.getK1NoRegNumber());
        setK1CheckNumber(getK1CheckNumber() + entity.getK1CheckNumber());
        setK1StandardNumber(getK1StandardNumber() + entity.getK1StandardNumber());
        setK1ExamTimes(getK1ExamTimes() + entity.getK1ExamTimes());
        setK1NotPassTimes(getK1NotPassTimes() + entity.getK1NotPassTimes());

        // Subject-two counters, added exactly as for subject one.
        setK2ReserveNumber(getK2ReserveNumber() + entity.getK2ReserveNumber());
        setK2ZYPassNumber(getK2ZYPassNumber() + entity.getK2ZYPassNumber());
        setK2ZYExamNumber(getK2ZYExamNumber() + entity.getK2ZYExamNumber());
        setK2ZYMissExamNumber(getK2ZYMissExamNumber() + entity.getK2ZYMissExamNumber());
        setK2GKPassNumber(getK2GKPassNumber() + entity.getK2GKPassNumber());
        setK2GKExamNumber(getK2GKExamNumber() + entity.getK2GKExamNumber());
        setK2GKMissExamNumber(getK2GKMissExamNumber() + entity.getK2GKMissExamNumber());
        setK2PassNumber(getK2PassNumber() + entity.getK2PassNumber());
        setK2ExamNumber(getK2ExamNumber() + entity.getK2ExamNumber());
        setK2MissExamNumber(getK2MissExamNumber() + entity.getK2MissExamNumber());
        setK2NoRegNumber(getK2NoRegNumber() + entity.getK2NoRegNumber());
        setK2CheckNumber(getK2CheckNumber() + entity.getK2CheckNumber());
        setK2StandardNumber(getK2StandardNumber() + entity.getK2StandardNumber());
        setK2ExamTimes(getK2ExamTimes() + entity.getK2ExamTimes());
        setK2NotPassTimes(getK2NotPassTimes() + entity.getK2NotPassTimes());

        // Subject-three counters, added exactly as for subject one.
        setK3ReserveNumber(getK3ReserveNumber() + entity.getK3ReserveNumber());
        setK3ZYPassNumber(getK3ZYPassNumber() + entity.getK3ZYPassNumber());
        setK3ZYExamNumber(getK3ZYExamNumber() + entity.getK3ZYExamNumber());
        setK3ZYMissExamNumber(getK3ZYMissExamNumber() + entity.getK3ZYMissExamNumber());
        setK3GKPassNumber(getK3GKPassNumber() + entity.getK3GKPassNumber());
        setK3GKExamNumber(getK3GKExamNumber() + entity.getK3GKExamNumber());
        setK3GKMissExamNumber(getK3GKMissExamNumber() + entity.getK3GKMissExamNumber());
        setK3PassNumber(getK3PassNumber() + entity.getK3PassNumber());
        setK3ExamNumber(getK3ExamNumber() + entity.getK3ExamNumber());
        setK3MissExamNumber(getK3MissExamNumber() + entity.getK3MissExamNumber());
        setK3NoRegNumber(getK3NoRegNumber() + entity.getK3NoRegNumber());
        setK3CheckNumber(getK3CheckNumber() + entity.getK3CheckNumber());
        setK3StandardNumber(getK3StandardNumber() + entity.getK3StandardNumber());
        setK3ExamTimes(getK3ExamTimes() + entity.getK3ExamTimes());
        setK3NotPassTimes(getK3NotPassTimes() + entity.getK3NotPassTimes());

        // Subject-four counters; this is the last block, so a report merged without error has all
        // four subjects summed.
        setK4ReserveNumber(getK4ReserveNumber() + entity.getK4ReserveNumber());
        setK4ZYPassNumber(getK4ZYPassNumber() + entity.getK4ZYPassNumber());
        setK4ZYExamNumber(getK4ZYExamNumber() + entity.getK4ZYExamNumber());
        setK4ZYMissExamNumber(getK4ZYMissExamNumber() + entity.getK4ZYMissExamNumber());
        setK4GKPassNumber(getK4GKPassNumber() + entity.getK4GKPassNumber());
        setK4GKExamNumber(getK4GKExamNumber() + entity.getK4GKExamNumber());
        setK4GKMissExamNumber(getK4GKMissExamNumber() + entity.getK4GKMissExamNumber());
        setK4PassNumber(getK4PassNumber() + entity.getK4PassNumber());
        setK4ExamNumber(getK4ExamNumber() + entity.getK4ExamNumber());
        setK4MissExamNumber(getK4MissExamNumber() + entity.getK4MissExamNumber());
        setK4NoRegNumber(getK4NoRegNumber() + entity.getK4NoRegNumber());
        setK4CheckNumber(getK4CheckNumber() + entity.getK4CheckNumber());
        setK4StandardNumber(getK4StandardNumber() + entity.getK4StandardNumber());
        setK4ExamTimes(getK4ExamTimes() + entity.getK4ExamTimes());
        setK4NotPassTimes(getK4NotPassTimes() + entity.getK4NotPassTimes());
    }

    /**
     * Each comparison is written as o's value against this one's, which reverses natural order: a
     * larger value on this report gives a negative result and puts it first. Only this report's
     * sort value picks the chain; o's sort is never read. Every key up to the first difference is
     * unboxed on both sides, and a null in any of them throws NullPointerException.
     * Double.compareTo treats NaN as larger than any number, so a NaN rate ranks first.
     */
    @Override
    public int compareTo(SchoolExamMonthReport o) {
        // The starting 0 is overwritten by the first comparison in every branch, default included.
        int compare = 0;
        // 各排序方式均按降序排列
        switch (NumberUtils.toInt(getSort())) {
            // Mode 7 compares class pass count, then class pass rate, then audited count. Example:
            // two reports with 10 passes each and rates 0.8 and 0.9 put the 0.9 report first;
            // equal rates move on to the audited count.
            case SchoolExamMonthReport.ORDER_BY_CLASS_PASS_NUMBER:
                compare = o.getClassPassNumber().compareTo(getClassPassNumber());
                if (compare == 0) {
                    compare = o.getClassPassRate().compareTo(getClassPassRate());
                }
                if (compare == 0) {
                    compare = o.getClassAuditNumber().compareTo(getClassAuditNumber());
                }
                break;
            // Mode 2 compares average rate, then total rate, then subject rates in the order two,
            // three, four, one, and last the total pass count, seven keys in all.
            case SchoolExamMonthReport.ORDER_BY_AVG_PASS_RATE:
                compare = o.getAvgPassRate().compareTo(getAvgPassRate());
                if (compare == 0) {
                    compare = o.getTotalPassRate().compareTo(getTotalPassRate());
                }
                if (compare == 0) {
                    compare = o.getK2PassRate().compareTo(getK2PassRate());
                }
                if (compare == 0) {
                    compare = o.getK3PassRate().compareTo(getK3PassRate());
                }
                if (compare == 0) {
                    compare = o.getK4PassRate().compareTo(getK4PassRate());
                }
                if (compare == 0) {
                    compare = o.getK1PassRate().compareTo(getK1PassRate());
                }
                if (compare == 0) {
                    compare = o.getTotalPassNumber().compareTo(getTotalPassNumber());
                }
                break;
            // Mode 3 has just two keys, subject-one rate then subject-one pass count; reports
            // equal on both return 0.
            case SchoolExamMonthReport.ORDER_BY_K1_PASS_RATE:
                compare = o.getK1PassRate().compareTo(getK1PassRate());
                if (compare == 0) {
                    compare = o.getK1PassNumber().compareTo(getK1PassNumber());
                }
                break;
            // Mode 4 compares all four subject rates, in the order two, three, four, one, before
            // it looks at any count.
            case SchoolExamMonthReport.ORDER_BY_K2_PASS_RATE:
                compare = o.getK2PassRate().compareTo(getK2PassRate());
                if (compare == 0) {
                    compare = o.getK3PassRate().compareTo(getK3PassRate());
                }
                if (compare == 0) {
                    compare = o.getK4PassRate().compareTo(getK4PassRate());
                }
                if (compare == 0) {
                    compare = o.getK1PassRate().compareTo(getK1PassRate());
                }

                // The count phase runs only when all four rates tie, and compares pass counts in
                // the order two, three, four, one.
                if (compare == 0) {
                    compare = o.getK2PassNumber().compareTo(getK2PassNumber());
                }
                if (compare == 0) {

                    compare = o.getK3PassNumber().compareTo(getK3PassNumber());
                }
                if (compare == 0) {

                    compare = o.getK4PassNumber().compareTo(getK4PassNumber());
                }
                if (compare == 0) {

                    compare = o.getK1PassNumber().compareTo(getK1PassNumber());
                }
                break;
            // Mode 5 compares rates in the order three, two, four, one; its count phase below uses
            // three, four, two, one.
            case SchoolExamMonthReport.ORDER_BY_K3_PASS_RATE:
                compare = o.getK3PassRate().compareTo(getK3PassRate());
                if (compare == 0) {
                    compare = o.getK2PassRate().compareTo(getK2PassRate());
                }
                if (compare == 0) {
                    compare = o.getK4PassRate().compareTo(getK4PassRate());
                }
                if (compare == 0) {
                    compare = o.getK1PassRate().compareTo(getK1PassRate());
                }

                // Count phase for mode 5, reached only after all four subject rates tie.
                if (compare == 0) {
                    compare = o.getK3PassNumber().compareTo(getK3PassNumber());
                }
                if (compare == 0) {

                    compare = o.getK4PassNumber().compareTo(getK4PassNumber());
                }
                if (compare == 0) {

                    compare = o.getK2PassNumber().compareTo(getK2PassNumber());
                }
                if (compare == 0) {

                    compare = o.getK1PassNumber().compareTo(getK1PassNumber());
                }
                break;
            // Mode 6 compares rates in the order four, two, three, one; its count phase below uses
            // three, four, two, one.
            case SchoolExamMonthReport.ORDER_BY_K4_PASS_RATE:
                compare = o.getK4PassRate().compareTo(getK4PassRate());
                if (compare == 0) {
                    compare = o.getK2PassRate().compareTo(getK2PassRate());
                }
                if (compare == 0) {
                    compare = o.getK3PassRate().compareTo(getK3PassRate());
                }
                if (compare == 0) {
                    compare = o.getK1PassRate().compareTo(getK1PassRate());
                }

                // Count phase for mode 6, reached only after all four subject rates tie.
                if (compare == 0) {
                    compare = o.getK3PassNumber().compareTo(getK3PassNumber());
                }
                if (compare == 0) {

                    compare = o.getK4PassNumber().compareTo(getK4PassNumber());
                }
                if (compare == 0) {

                    compare = o.getK2PassNumber().compareTo(getK2PassNumber());
                }
                if (compare == 0) {

                    compare = o.getK1PassNumber().compareTo(getK1PassNumber());
                }
                break;
            // Mode 1 uses the same chain as the default branch: total rate, subject rates two,
            // three, four, one, then total pass count. Example: total rates 0.85 and 0.85 tie,
            // then subject-two rates 0.9 and 0.7 put the 0.9 report first.
            case SchoolExamMonthReport.ORDER_BY_TOTAL_PASS_RATE:
                compare = o.getTotalPassRate().compareTo(getTotalPassRate());
                if (compare == 0) {
                    compare = o.getK2PassRate().compareTo(getK2PassRate());
                }
                if (compare == 0) {
                    compare = o.getK3PassRate().compareTo(getK3PassRate());
                }
                if (compare == 0) {
                    compare = o.getK4PassRate().compareTo(getK4PassRate());
                }
                if (compare == 0) {
                    compare = o.getK1PassRate().compareTo(getK1PassRate());
                }
                if (compare == 0) {
                    compare = o.getTotalPassNumber().compareTo(getTotalPassNumber());
                }
                break;
            // Mode 10 compares subject-one ability, then check count, then standard count; the
            // three modes below repeat this for their own subject.
            case SchoolExamMonthReport.ORDER_BY_K1_EXAM_ABILITY:
                compare = o.getK1ExamAbility().compareTo(getK1ExamAbility());
                if (compare == 0) {
                    compare = o.getK1CheckNumber().compareTo(getK1CheckNumber());
                }
                if (compare == 0) {
                    compare = o.getK1StandardNumber().compareTo(getK1StandardNumber());
                }
                break;
            // Mode 11 uses the subject-two ability, check and standard fields.
            case SchoolExamMonthReport.ORDER_BY_K2_EXAM_ABILITY:
                compare = o.getK2ExamAbility().compareTo(getK2ExamAbility());
                if (compare == 0) {
                    compare = o.getK2CheckNumber().compareTo(getK2CheckNumber());
                }
                if (compare == 0) {
                    compare = o.getK2StandardNumber().compareTo(getK2StandardNumber());
                }
                break;
            // Mode 12 uses the subject-three ability, check and standard fields.
            case SchoolExamMonthReport.ORDER_BY_K3_EXAM_ABILITY:
                compare = o.getK3ExamAbility().compareTo(getK3ExamAbility());
                if (compare == 0) {
                    compare = o.getK3CheckNumber().compareTo(getK3CheckNumber());
                }
                if (compare == 0) {
                    compare = o.getK3StandardNumber().compareTo(getK3StandardNumber());
                }
                break;
            // Mode 13 uses the subject-four ability, check and standard fields.
            case SchoolExamMonthReport.ORDER_BY_K4_EXAM_ABILITY:
                compare = o.getK4ExamAbility().compareTo(getK4ExamAbility());
                if (compare == 0) {
                    compare = o.getK4CheckNumber().compareTo(getK4CheckNumber());
                }
                if (compare == 0) {
                    compare = o.getK4StandardNumber().compareTo(getK4StandardNumber());
                }
                break;
            // Reached when toInt yields a value matching none of the eleven cases, such as 0, 8 or
            // 9; it ranks exactly as mode 1.
            default:
                compare = o.getTotalPassRate().compareTo(getTotalPassRate());
                if (compare == 0) {
                    compare = o.getK2PassRate().compareTo(getK2PassRate());
                }
                if (compare == 0) {
                    compare = o.getK3PassRate().compareTo(getK3PassRate());
                }
                if (compare == 0) {
                    compare = o.getK4PassRate().compareTo(getK4PassRate());
                }
                if (compare == 0) {
                    compare = o.getK1PassRate().compareTo(getK1PassRate());
                }
                if (compare == 0) {
                    compare = o.getTotalPassNumber().compareTo(getTotalPassNumber());
                }
        }
        // Zero means every key in the chain tied. A TreeSet or TreeMap treats such reports as
        // duplicates and keeps one, while Collections.sort, being stable, keeps both in their
        // input order.
        return compare;
    }
}
