/*
 * Holds one row of a monthly exam report. The row has the class certificate counts and, for each
 * of four subjects K1 to K4, counts of registrations, first attempts, resits, passes, absences,
 * exam attempts and failed attempts, plus a pass rate that is stored rather than computed.
 * compareTo ranks rows in descending order. The sort code comes from the inherited getSort() or,
 * failing that, from the shared static ORDER_BY. summary folds another row's counts into this one,
 * so that a total row can be built by calling it once for each row. Pass rates are never merged or
 * recomputed by summary, and each total or rate getter reads only the stored fields.
 */
package com.dravofen.tm.exam.domain;

import com.dravofen.tm.base.CarType;
import com.dravofen.tm.hr.domain.CoachKind;

import unnamed.StringUtils;
import unnamed.DictItem;
import unnamed.NumberUtils;
import unnamed.ReportBase;
import unnamed.StaffProfile;

/**
 * Comparable gives a descending order: a row with the larger value on the first deciding key
 * compares as less, so it sorts ahead.
 */
public class CoachSchoolExamMonthReport extends ReportBase implements Comparable<CoachSchoolExamMonthReport> {

    /**
     * Static and not final, so a change made here alters the fallback sort for every instance and
     * every sort that follows. It is used only when getSort() gives no positive code.
     */
    public static int ORDER_BY = 1;

    /**
     * compareTo takes a code from getSort() only when it is above zero, so this code is reached
     * only through ORDER_BY. It shares the default branch.
     */
    public final static int ORDER_BB_RATE = 0;

    /**
     * Code 2 has no constant. A sort code of 2, or of any value not listed, runs the default
     * branch, which ranks by rate in the order K2, K3, K4, K1.
     */
    public final static int ORDER_BY_TOTAL_PASS_RATE = 1;
    
    public final static int ORDER_BY_K1_PASS_RATE = 3;
    
    public final static int ORDER_BY_K2_PASS_RATE = 4;
    
    public final static int ORDER_BY_K3_PASS_RATE = 5;
    
    public final static int ORDER_BY_K4_PASS_RATE = 6;
    
    public final static int ORDER_BY_CLASS_PASS_NUMBER = 7;

    private DictItem school;

    private String schoolIds;

    private StaffProfile coach;

    private CoachKind coachKind;

    /**
     * year and month are set to 0 by the constructor, so a new row never holds null here. Later
     * setters may still store null.
     */
    private Integer year;
    private Integer month;
    /**
     * month2 also starts at 0 in the constructor. summary never reads or merges year, month or
     * month2.
     */
    private Integer month2;

    private String carTypes;
    private CarType carType;

    // 班级
    // 班级证学员人数
    private Integer classAuditNumber = 0;
    // 班级证通过人数
    private Integer classPassNumber = 0;
    // 班级证通过率
    private Double classPassRate = 0D;

    // 报名人数
    private Integer k1ReserveNumber = 0;
    // 初考人数
    private Integer k1FirstNumber = 0;
    // 初考通过人数
    private Integer k1FirstPassNumber = 0;
    // 补考人数
    private Integer k1MarkupNumber = 0;
    // 补考通过人数
    private Integer k1MarkupPassNumber = 0;
    // 缺考人数
    private Integer k1MissExamNumber = 0;
    // 通过率
    private Double k1PassRate = 0D;
    // 考试次数
    private Integer k1ExamTimes = 0;
    // 未通过次数
    private Integer k1NotPassTimes = 0;

    /**
     * The K2, K3 and K4 groups repeat the nine K1 counters field for field, in the same order, and
     * summary adds each group the same way.
     */
    private Integer k2ReserveNumber = 0;
    private Integer k2FirstNumber = 0;
    private Integer k2FirstPassNumber = 0;
    private Integer k2MarkupNumber = 0;
    private Integer k2MarkupPassNumber = 0;
    private Integer k2MissExamNumber = 0;
    private Double k2PassRate = 0D;
    private Integer k2ExamTimes = 0;
    private Integer k2NotPassTimes = 0;

    private Integer k3ReserveNumber = 0;
    private Integer k3FirstNumber = 0;
    private Integer k3FirstPassNumber = 0;
    private Integer k3MarkupNumber = 0;
    private Integer k3MarkupPassNumber = 0;
    private Integer k3MissExamNumber = 0;
    private Double k3PassRate = 0D;
    private Integer k3ExamTimes = 0;
    private Integer k3NotPassTimes = 0;

    private Integer k4ReserveNumber = 0;
    private Integer k4FirstNumber = 0;
    private Integer k4FirstPassNumber = 0;
    private Integer k4MarkupNumber = 0;
    private Integer k4MarkupPassNumber = 0;
    private Integer k4MissExamNumber = 0;
    private Double k4PassRate = 0D;
    private Integer k4ExamTimes = 0;
    private Integer k4NotPassTimes = 0;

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

    public StaffProfile getCoach() {
        return coach;
    }

    public CoachKind getCoachKind() {
        return coachKind;
    }

    @Override
    public int compareTo(CoachSchoolExamMonthReport o) {
        // 默认按k2通过率排序
        int sort = ORDER_BY;
        // Both checks must pass before the row's own sort code replaces ORDER_BY. A null or empty
        // value, or one that NumberUtils.toInt turns into zero or less, leaves the static default
        // in force.
        if (StringUtils.isNotEmpty(getSort()) && NumberUtils.toInt(getSort()) > 0) {
            sort = NumberUtils.toInt(getSort());
        }
        int c = 0;
        // The sort code is worked out separately on each call, so the two rows being compared
        // could each read a different code from their own getSort(). Rows in one sort need the
        // same code to give a consistent order.
        switch (sort) {
        case ORDER_BB_RATE:
        case ORDER_BY_TOTAL_PASS_RATE:
        default:
            // o is compared against this, which reverses the natural order. Example: this K2 rate
            // 0.9 and o K2 rate 0.8 give o.compareTo(this) = -1, so this row sorts first. Every
            // rate compared must be non-null, or Double.compareTo throws NullPointerException.
            c = o.getK2PassRate().compareTo(this.getK2PassRate());
            if (c == 0) {
                c = o.getK3PassRate().compareTo(this.getK3PassRate());
            }

            if (c == 0) {
                c = o.getK4PassRate().compareTo(this.getK4PassRate());
            }

            if (c == 0) {
                c = o.getK1PassRate().compareTo(this.getK1PassRate());
            }
            // The default branch compares rates only. Rows whose four rates are equal return 0
            // even when their pass counts differ.
            break;
        case ORDER_BY_K1_PASS_RATE:
            // For the K1 code only K1 is looked at: first the rate, then the K1 pass count, which
            // is first-attempt passes plus resit passes.
            c = o.getK1PassRate().compareTo(this.getK1PassRate());
            if (c == 0) {
                c = o.getK1PassNumber().compareTo(this.getK1PassNumber());
            }
            break;
        case ORDER_BY_K2_PASS_RATE:
            // The K2 code uses the same rate chain as the default branch (K2, K3, K4, K1). It then
            // adds pass-count tie-breaks in the same subject order.
            c = o.getK2PassRate().compareTo(this.getK2PassRate());
            
            if (c == 0) {
                c = o.getK3PassRate().compareTo(this.getK3PassRate());
            }

            if (c == 0) {
                c = o.getK4PassRate().compareTo(this.getK4PassRate());
            }

            if (c == 0) {
                c = o.getK1PassRate().compareTo(this.getK1PassRate());
            }
            
            // Pass counts are read through getKnPassNumber, which unboxes two Integer fields. A
            // null counter set through a setter throws NullPointerException here.
            if (c == 0) {
                c = o.getK2PassNumber().compareTo(this.getK2PassNumber());
            }

            if (c == 0) {
                c = o.getK3PassNumber().compareTo(this.getK3PassNumber());
            }

            if (c == 0) {
                c = o.getK4PassNumber().compareTo(this.getK4PassNumber());
            }

            if (c == 0) {
                c = o.getK1PassNumber().compareTo(this.getK1PassNumber());
            }
            break;
        case ORDER_BY_K3_PASS_RATE:
            // The K3 rate decides first. After it come the other rates, K2, K4 and K1, and then
            // pass counts in the order K3, K4, K2, K1.
            c = o.getK3PassRate().compareTo(this.getK3PassRate());
            
            if (c == 0) {
                c = o.getK2PassRate().compareTo(this.getK2PassRate());
            }

            if (c == 0) {
                c = o.getK4PassRate().compareTo(this.getK4PassRate());
            }

            if (c == 0) {
                c = o.getK1PassRate().compareTo(this.getK1PassRate());
            }
            
            if (c == 0) {
                c = o.getK3PassNumber().compareTo(this.getK3PassNumber());
            }

            if (c == 0) {
                c = o.getK4PassNumber().compareTo(this.getK4PassNumber());
            }

            if (c == 0) {
                c = o.getK2PassNumber().compareTo(this.getK2PassNumber());
            }

            if (c == 0) {
                c = o.getK1PassNumber().compareTo(this.getK1PassNumber());
            }
            break;
        case ORDER_BY_K4_PASS_RATE:
            // The K4 rate decides first, then the K2, K3 and K1 rates. The pass-count tie-breaks
            // that follow use the order K3, K4, K2, K1, the same as the K3 branch.
            c = o.getK4PassRate().compareTo(this.getK4PassRate());
            
            if (c == 0) {
                c = o.getK2PassRate().compareTo(this.getK2PassRate());
            }

            if (c == 0) {
                c= o.getK3PassRate().compareTo(this.getK3PassRate());
            }

            if (c == 0) {
                c = o.getK1PassRate().compareTo(this.getK1PassRate());
            }
            
            if (c == 0) {
                // The count chain here starts with K3, not K4. Two rows with equal rates are
                // therefore ranked by K3 passes before K4 passes.
                c = o.getK3PassNumber().compareTo(this.getK3PassNumber());
            }

            if (c == 0) {
                c = o.getK4PassNumber().compareTo(this.getK4PassNumber());
            }

            if (c == 0) {
                c = o.getK2PassNumber().compareTo(this.getK2PassNumber());
            }

            if (c == 0) {
                c = o.getK1PassNumber().compareTo(this.getK1PassNumber());
            }
            
            break;
        case ORDER_BY_CLASS_PASS_NUMBER:
            // Ranks by class certificate passes, then class pass rate, then the number of class
            // certificate students, each one descending. The subject statistics play no part in
            // this branch.
            c = o.getClassPassNumber().compareTo(this.getClassPassNumber());
            if (c == 0) {
                c = o.getClassPassRate().compareTo(this.getClassPassRate());
            }
            if (c == 0) {
                c = o.getClassAuditNumber().compareTo(this.getClassAuditNumber());
            }
            break;
        }
        // 0 means every key in the chosen branch was equal. A stable sort then keeps such rows in
        // their input order.
        return c;
    }

    public Integer getK1ExamNumber() {
        // Adds first-attempt and resit student counts into one derived value, which is never
        // stored. Example: 12 first attempts and 4 resits give 16.
        return getK1FirstNumber() + getK1MarkupNumber();
    }

    public Integer getK1ExamTimes() {
        return k1ExamTimes;
    }

    public Integer getK1FirstNumber() {
        return k1FirstNumber;
    }

    public Integer getK1FirstPassNumber() {
        return k1FirstPassNumber;
    }

    public Integer getK1MarkupNumber() {
        return k1MarkupNumber;
    }

    public Integer getK1MarkupPassNumber() {
        return k1MarkupPassNumber;
    }

    public Integer getK1MissExamNumber() {
        return k1MissExamNumber;
    }
    
    public Integer getK1NotPassTimes() {
        return k1NotPassTimes;
    }

    public Integer getK1PassNumber() {
        // Total K1 passes are computed on each call from the two stored pass counters. Example: 10
        // first-attempt passes plus 3 resit passes give 13.
        return getK1FirstPassNumber() + getK1MarkupPassNumber();
    }

    public Double getK1PassRate() {
        // Returns the stored rate as set. Nothing in this class works it out from the counts, and
        // summary leaves it unchanged.
        return k1PassRate;
    }

    public Integer getK1ReserveNumber() {
        return k1ReserveNumber;
    }

    public Integer getK2ExamNumber() {
        return getK2FirstNumber() + getK2MarkupNumber();
    }

    public Integer getK2ExamTimes() {
        return k2ExamTimes;
    }

    public Integer getK2FirstNumber() {
        return k2FirstNumber;
    }

    public Integer getK2FirstPassNumber() {
        return k2FirstPassNumber;
    }

    public Integer getK2MarkupNumber() {
        return k2MarkupNumber;
    }

    public Integer getK2MarkupPassNumber() {
        return k2MarkupPassNumber;
    }

    public Integer getK2MissExamNumber() {
        return k2MissExamNumber;
    }
    
    public Integer getK2NotPassTimes() {
        return k2NotPassTimes;
    }

    public Integer getK2PassNumber() {
        return getK2FirstPassNumber() + getK2MarkupPassNumber();
    }

    public Double getK2PassRate() {
        return k2PassRate;
    }

    public Integer getK2ReserveNumber() {
        return k2ReserveNumber;
    }

    public Integer getK3ExamNumber() {
        return getK3FirstNumber() + getK3MarkupNumber();
    }

    public Integer getK3ExamTimes() {
        return k3ExamTimes;
    }

    public Integer getK3FirstNumber() {
        return k3FirstNumber;
    }

    public Integer getK3FirstPassNumber() {
        return k3FirstPassNumber;
    }

    public Integer getK3MarkupNumber() {
        return k3MarkupNumber;
    }

    public Integer getK3MarkupPassNumber() {
        return k3MarkupPassNumber;
    }

    public Integer getK3MissExamNumber() {
        return k3MissExamNumber;
    }
    
    public Integer getK3NotPassTimes() {
        return k3NotPassTimes;
    }

    public Integer getK3PassNumber() {
        return getK3FirstPassNumber() + getK3MarkupPassNumber();
    }

    public Double getK3PassRate() {
        return k3PassRate;
    }

    public Integer getK3ReserveNumber() {
        return k3ReserveNumber;
    }

    public Integer getK4ExamNumber() {
        return getK4FirstNumber() + getK4MarkupNumber();
    }

    public Integer getK4ExamTimes() {
        return k4ExamTimes;
    }

    public Integer getK4FirstNumber() {
        return k4FirstNumber;
    }

    public Integer getK4FirstPassNumber() {
        return k4FirstPassNumber;
    }

    public Integer getK4MarkupNumber() {
        return k4MarkupNumber;
    }

    public Integer getK4MarkupPassNumber() {
        return k4MarkupPassNumber;
    }

    public Integer getK4MissExamNumber() {
        return k4MissExamNumber;
    }
    
    public Integer getK4NotPassTimes() {
        return k4NotPassTimes;
    }

    public Integer getK4PassNumber() {
        return getK4FirstPassNumber() + getK4MarkupPassNumber();
    }

    public Double getK4PassRate() {
        return k4PassRate;
    }

    public Integer getK4ReserveNumber() {
        return k4ReserveNumber;
    }

    public Integer getMonth() {
        return month;
    }

    public Integer getMonth2() {
        return month2;
    }

    public DictItem getSchool() {
        return school;
    }

    public String getSchoolIds() {
        return schoolIds;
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

    public void setCoach(StaffProfile coach) {
        this.coach = coach;
    }

    public void setCoachKind(CoachKind coachKind) {
        this.coachKind = coachKind;
    }

    public void setK1ExamTimes(Integer k1ExamTimes) {
        this.k1ExamTimes = k1ExamTimes;
    }

    public void setK1FirstNumber(Integer k1FirstNumber) {
        this.k1FirstNumber = k1FirstNumber;
    }

    public void setK1FirstPassNumber(Integer k1FirstPassNumber) {
        this.k1FirstPassNumber = k1FirstPassNumber;
    }

    public void setK1MarkupNumber(Integer k1MarkupNumber) {
        this.k1MarkupNumber = k1MarkupNumber;
    }

    public void setK1MarkupPassNumber(Integer k1MarkupPassNumber) {
        this.k1MarkupPassNumber = k1MarkupPassNumber;
    }

    public void setK1MissExamNumber(Integer k1MissExamNumber) {
        this.k1MissExamNumber = k1MissExamNumber;
    }
    
    public void setK1NotPassTimes(Integer k1NotPassTimes) {
        this.k1NotPassTimes = k1NotPassTimes;
    }

    public void setK1PassRate(Double k1PassRate) {
        this.k1PassRate = k1PassRate;
    }

    public void setK1ReserveNumber(Integer k1ReserveNumber) {
        this.k1ReserveNumber = k1ReserveNumber;
    }

    public void setK2ExamTimes(Integer k2ExamTimes) {
        this.k2ExamTimes = k2ExamTimes;
    }

    public void setK2FirstNumber(Integer k2FirstNumber) {
        this.k2FirstNumber = k2FirstNumber;
    }

    public void setK2FirstPassNumber(Integer k2FirstPassNumber) {
        this.k2FirstPassNumber = k2FirstPassNumber;
    }

    public void setK2MarkupNumber(Integer k2MarkupNumber) {
        this.k2MarkupNumber = k2MarkupNumber;
    }

    public void setK2MarkupPassNumber(Integer k2MarkupPassNumber) {
        this.k2MarkupPassNumber = k2MarkupPassNumber;
    }

    public void setK2MissExamNumber(Integer k2MissExamNumber) {
        this.k2MissExamNumber = k2MissExamNumber;
    }
    
    public void setK2NotPassTimes(Integer k2NotPassTimes) {
        this.k2NotPassTimes = k2NotPassTimes;
    }

    public void setK2PassRate(Double k2PassRate) {
        this.k2PassRate = k2PassRate;
    }

    public void setK2ReserveNumber(Integer k2ReserveNumber) {
        this.k2ReserveNumber = k2ReserveNumber;
    }

    public void setK3ExamTimes(Integer k3ExamTimes) {
        this.k3ExamTimes = k3ExamTimes;
    }

    public void setK3FirstNumber(Integer k3FirstNumber) {
        this.k3FirstNumber = k3FirstNumber;
    }

    public void setK3FirstPassNumber(Integer k3FirstPassNumber) {
        this.k3FirstPassNumber = k3FirstPassNumber;
    }

    public void setK3MarkupNumber(Integer k3MarkupNumber) {
        this.k3MarkupNumber = k3MarkupNumber;
    }

    public void setK3MarkupPassNumber(Integer k3MarkupPassNumber) {
        this.k3MarkupPassNumber = k3MarkupPassNumber;
    }

    public void setK3MissExamNumber(Integer k3MissExamNumber) {
        this.k3MissExamNumber = k3MissExamNumber;
    }
    
    public void setK3NotPassTimes(Integer k3NotPassTimes) {
        this.k3NotPassTimes = k3NotPassTimes;
    }

    public void setK3PassRate(Double k3PassRate) {
        this.k3PassRate = k3PassRate;
    }

    public void setK3ReserveNumber(Integer k3ReserveNumber) {
        this.k3ReserveNumber = k3ReserveNumber;
    }

    public void setK4ExamTimes(Integer k4ExamTimes) {
        this.k4ExamTimes = k4ExamTimes;
    }

    public void setK4FirstNumber(Integer k4FirstNumber) {
        this.k4FirstNumber = k4FirstNumber;
    }

    public void setK4FirstPassNumber(Integer k4FirstPassNumber) {
        this.k4FirstPassNumber = k4FirstPassNumber;
    }

    public void setK4MarkupNumber(Integer k4MarkupNumber) {
        this.k4MarkupNumber = k4MarkupNumber;
    }

    public void setK4MarkupPassNumber(Integer k4MarkupPassNumber) {
        this.k4MarkupPassNumber = k4MarkupPassNumber;
    }

    public void setK4MissExamNumber(Integer k4MissExamNumber) {
        this.k4MissExamNumber = k4MissExamNumber;
    }

    public void setK4NotPassTimes(Integer k4NotPassTimes) {
        this.k4NotPassTimes = k4NotPassTimes;
    }
    
    public void setK4PassRate(Double k4PassRate) {
        this.k4PassRate = k4PassRate;
    }

    public void setK4ReserveNumber(Integer k4ReserveNumber) {
        this.k4ReserveNumber = k4ReserveNumber;
    }

    public void setMonth(Integer month) {
        this.month = month;
    }

    public void setMonth2(Integer month2) {
        this.month2 = month2;
    }

    public void setSchool(DictItem school) {
        this.school = school;
    }

    public void setSchoolIds(String schoolIds) {
        this.schoolIds = schoolIds;
    }

    public void setYear(Integer year) {
        this.year = year;
    }

    /**
     * Sets every counter and rate to zero, along with year, month and month2. That lets summary
     * and compareTo run on a new row without null checks. The school, coach, coach kind and car
     * type fields stay null.
     */
    public CoachSchoolExamMonthReport() {
        year = 0;
        month = 0;

        classAuditNumber = 0;
        classPassNumber = 0;
        classPassRate = 0D;

        k1ReserveNumber = 0;
        k1FirstNumber = 0;
        k1FirstPassNumber = 0;
        k1MarkupNumber = 0;
        k1MarkupPassNumber = 0;
        k1MissExamNumber = 0;
        k1PassRate = 0D;
        k1ExamTimes = 0;
        k1NotPassTimes = 0;

        k2ReserveNumber = 0;
        k2FirstNumber = 0;
        k2FirstPassNumber = 0;
        k2MarkupNumber = 0;
        k2MarkupPassNumber = 0;
        k2MissExamNumber = 0;
        k2PassRate = 0D;
        k2ExamTimes = 0;
        k2NotPassTimes = 0;

        k3ReserveNumber = 0;
        k3FirstNumber = 0;
        k3FirstPassNumber = 0;
        k3MarkupNumber = 0;
        k3MarkupPassNumber = 0;
        k3MissExamNumber = 0;
        k3PassRate = 0D;
        k3ExamTimes = 0;
        k3NotPassTimes = 0;

        k4ReserveNumber = 0;
        k4FirstNumber = 0;
        k4FirstPassNumber = 0;
        k4MarkupNumber = 0;
        k4MarkupPassNumber = 0;
        k4MissExamNumber = 0;
        k4PassRate = 0D;
        k4ExamTimes = 0;
        k4NotPassTimes = 0;

        // month2 is the last field set here, so every numeric field begins at zero before any
        // setter runs.
        month2 = 0;
    }

    /**
     * Mutates this row. Each counter in next is added to the matching counter here, and rates,
     * year, month, school, coach and car type are left as they were. A caller that wants rates for
     * the total must set them after all rows are merged.
     */
    public void summary(CoachSchoolExamMonthReport next) {
        // 累加另一份报表的人数和次数，通过率不在此汇总
        classAuditNumber = classAuditNumber == null ? 0 : classAuditNumber;
        // Only the two class counters are guarded against null. Every subject counter in both rows
        // must be non-null, or unboxing in the additions below throws NullPointerException.
        classPassNumber = classPassNumber == null ? 0 : classPassNumber;

        // The null guard writes back into next, so a null class count in the argument becomes 0 as
        // a side effect of merging it.
        next.setClassAuditNumber(next.getClassAuditNumber() == null ? 0 : next.getClassAuditNumber());
        next.setClassPassNumber(next.getClassPassNumber() == null ? 0 : next.getClassPassNumber());

        // Class counts are added, but the class pass rate is not. After a merge it still holds
        // this row's earlier value.
        this.setClassAuditNumber(this.getClassAuditNumber() + next.getClassAuditNumber());
        this.setClassPassNumber(this.getClassPassNumber() + next.getClassPassNumber());

        // Each subject adds its registrations, first attempts, resits, the two pass counts,
        // absences, exam attempts and failed attempts. Example: K1 first attempts of 5 here and 3
        // in next leave 8 here.
        this.setK1ReserveNumber(this.getK1ReserveNumber() + next.getK1ReserveNumber());
        this.setK1FirstNumber(this.getK1FirstNumber() + next.getK1FirstNumber());
        this.setK1MarkupNumber(this.getK1MarkupNumber() + next.getK1MarkupNumber());
        this.setK1FirstPassNumber(this.getK1FirstPassNumber() + next.getK1FirstPassNumber());
        this.setK1MarkupPassNumber(this.getK1MarkupPassNumber() + next.getK1MarkupPassNumber());
        this.setK1MissExamNumber(this.getK1MissExamNumber() + next.getK1MissExamNumber());
        this.setK1ExamTimes(this.getK1ExamTimes() + next.getK1ExamTimes());
        this.setK1NotPassTimes(this.getK1NotPassTimes() + next.getK1NotPassTimes());

        this.setK2ReserveNumber(this.getK2ReserveNumber() + next.getK2ReserveNumber());
        this.setK2FirstNumber(this.getK2FirstNumber() + next.getK2FirstNumber());
        this.setK2MarkupNumber(this.getK2MarkupNumber() + next.getK2MarkupNumber());
        this.setK2FirstPassNumber(this.getK2FirstPassNumber() + next.getK2FirstPassNumber());
        this.setK2MarkupPassNumber(this.getK2MarkupPassNumber() + next.getK2MarkupPassNumber());
        this.setK2MissExamNumber(this.getK2MissExamNumber() + next.getK2MissExamNumber());
        this.setK2ExamTimes(this.getK2ExamTimes() + next.getK2ExamTimes());
        this.setK2NotPassTimes(this.getK2NotPassTimes() + next.getK2NotPassTimes());

        this.setK3ReserveNumber(this.getK3ReserveNumber() + next.getK3ReserveNumber());
        this.setK3FirstNumber(this.getK3FirstNumber() + next.getK3FirstNumber());
        this.setK3MarkupNumber(this.getK3MarkupNumber() + next.getK3MarkupNumber());
        this.setK3FirstPassNumber(this.getK3FirstPassNumber() + next.getK3FirstPassNumber());
        this.setK3MarkupPassNumber(this.getK3MarkupPassNumber() + next.getK3MarkupPassNumber());
        this.setK3MissExamNumber(this.getK3MissExamNumber() + next.getK3MissExamNumber());
        this.setK3ExamTimes(this.getK3ExamTimes() + next.getK3ExamTimes());
        this.setK3NotPassTimes(this.getK3NotPassTimes() + next.getK3NotPassTimes());

        this.setK4ReserveNumber(this.getK4ReserveNumber() + next.getK4ReserveNumber());
        this.setK4FirstNumber(this.getK4FirstNumber() + next.getK4FirstNumber());
        this.setK4MarkupNumber(this.getK4MarkupNumber() + next.getK4MarkupNumber());
        this.setK4FirstPassNumber(this.getK4FirstPassNumber() + next.getK4FirstPassNumber());
        this.setK4MarkupPassNumber(this.getK4MarkupPassNumber() + next.getK4MarkupPassNumber());
        this.setK4MissExamNumber(this.getK4MissExamNumber() + next.getK4MissExamNumber());
        this.setK4ExamTimes(this.getK4ExamTimes() + next.getK4ExamTimes());
        // The additions use plain int arithmetic, so a very large total would wrap without any
        // error being raised.
        this.setK4NotPassTimes(this.getK4NotPassTimes() + next.getK4NotPassTimes());
    }
}
