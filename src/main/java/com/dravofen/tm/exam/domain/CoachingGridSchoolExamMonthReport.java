/*
 * Holds one row of a monthly exam report that carries a coaching grid, a school and a car type,
 * with exam, pass and miss counts plus rates for four subjects, k1 to k4, along with totals and
 * class figures. Rows are filled through setters and then ordered by compareTo, which picks its
 * chain of keys from the sort code inherited from ReportBase, read through ParamUtil.toInt. Each
 * key is compared with the other row's value first, so larger values come first. summary folds
 * another row's counts into this one to build a total row. The two methods unbox or call compareTo
 * on boxed fields, so every field a path reaches must be filled before it runs, or a
 * NullPointerException is thrown.
 */
package com.dravofen.tm.exam.domain;

import com.dravofen.common.CarType;

import unnamed.ParamUtil;
import unnamed.DictItem;
import unnamed.ReportBase;

/**
 * The ordering comes from the sort code of the receiving row, not from the class alone. Two rows
 * that carry different sort codes can therefore disagree about which comes first, depending on
 * which one compareTo is called on.
 */
public class CoachingGridSchoolExamMonthReport extends ReportBase implements Comparable<CoachingGridSchoolExamMonthReport> {
    /**
     * Sort codes matched against the integer form of getSort() in compareTo. Codes 1 to 7 and 10
     * to 13 are taken. Any other value, such as 0, 8 or 9, lands in the default branch, which
     * ranks exactly like ORDER_BY_TOTAL_PASS_RATE.
     */
    public static final int ORDER_BY_TOTAL_PASS_RATE = 1;
    public static final int ORDER_BY_AVG_PASS_RATE = 2;
    public static final int ORDER_BY_K1_PASS_RATE = 3;
    public static final int ORDER_BY_K2_PASS_RATE = 4;
    public static final int ORDER_BY_K3_PASS_RATE = 5;
    public static final int ORDER_BY_K4_PASS_RATE = 6;
    /**
     * The subject codes form two runs: pass rate is 3 to 6 for k1 to k4, and exam ability is 10 to
     * 13. A new code must avoid both runs and 1, 2 and 7, or it will share an existing branch.
     */
    public static final int ORDER_BY_CLASS_PASS_NUMBER = 7;
    public static final int ORDER_BY_K1_EXAM_ABILITY = 10;
    public static final int ORDER_BY_K2_EXAM_ABILITY = 11;
    public static final int ORDER_BY_K3_EXAM_ABILITY = 12;
    public static final int ORDER_BY_K4_EXAM_ABILITY = 13;

    /**
     * Period fields, read and written only through their accessors. Neither compareTo nor summary
     * touches them, so a total row keeps whatever period the accumulating row already had.
     */
    private Integer year;
    private Integer month;
    private Integer month2;


    /**
     * carTypes is a plain String kept beside the typed carType. The two are set independently, and
     * nothing in this class derives one from the other.
     */
    private String carTypes;
    private CarType carType;
    /**
     * coachingGrid and school label the row. summary never copies them, so a total row keeps the
     * accumulator's own labels.
     */
    private DictItem coachingGrid;
    private DictItem school;
    /**
     * totalPassRate is the first key of the default sort and the second key of the average sort.
     * avgPassRate is the first key of ORDER_BY_AVG_PASS_RATE. summary recomputes neither of them.
     */
    private Double totalPassRate;
    private Double avgPassRate;
    /**
     * Three totals that summary adds together by unboxing. Both the accumulator and the added row
     * need all three non-null.
     */
    private Integer totalMissExamNumber;
    private Integer totalPassNumber;
    private Integer totalExamNumber;

    /**
     * Start of the k1 block. The k2, k3 and k4 blocks repeat the same nineteen fields in the same
     * order, and summary adds fifteen of each block.
     */
    private Double k1PassRate;
    private Integer k1MissExamNumber;
    private Integer k1ZYPassNumber;
    private Integer k1ZYExamNumber;
    private Integer k1ZYMissExamNumber;
    private Double k1ZYPassRate;
    private Integer k1GKPassNumber;
    private Integer k1GKExamNumber;
    private Integer k1GKMissExamNumber;
    private Double k1GKPassRate;
    private Integer k1PassNumber;
    private Integer k1ExamNumber;
    private Integer k1ExamTimes;
    private Integer k1NotPassTimes;
    /**
     * Check and Standard are the second and third keys of the k1 exam-ability sort. NoReg and
     * Reserve are summed by summary but are never sort keys.
     */
    private Integer k1NoRegNumber;
    private Integer k1CheckNumber;
    private Integer k1StandardNumber;
    private Integer k1ReserveNumber;
    /**
     * The first key of ORDER_BY_K1_EXAM_ABILITY and not read anywhere else in this class. A null
     * here throws as soon as that sort compares two rows.
     */
    private Double k1ExamAbility;

    /**
     * k2PassRate is a tie-breaker in the default, average, k3 and k4 sorts and the first key of
     * the k2 sort. Wherever compareTo reaches it, a null on either row throws.
     */
    private Double k2PassRate;
    private Integer k2MissExamNumber;
    private Integer k2ZYPassNumber;
    private Integer k2ZYExamNumber;
    private Integer k2ZYMissExamNumber;
    private Double k2ZYPassRate;
    private Integer k2GKPassNumber;
    private Integer k2GKExamNumber;
    private Integer k2GKMissExamNumber;
    private Double k2GKPassRate;
    private Integer k2PassNumber;
    private Integer k2ExamNumber;
    private Integer k2ExamTimes;
    private Integer k2NotPassTimes;
    private Integer k2NoRegNumber;
    private Integer k2CheckNumber;
    private Integer k2StandardNumber;
    private Integer k2ReserveNumber;
    private Double k2ExamAbility;

    /**
     * k3PassRate follows k2 in the default, average and k2 sorts and is the first key of the k3
     * sort. k3PassNumber leads the pass-number ties in both the k3 and k4 sorts.
     */
    private Double k3PassRate;
    private Integer k3MissExamNumber;
    private Integer k3ZYPassNumber;
    private Integer k3ZYExamNumber;
    private Integer k3ZYMissExamNumber;
    private Double k3ZYPassRate;
    private Integer k3GKPassNumber;
    private Integer k3GKExamNumber;
    private Integer k3GKMissExamNumber;
    private Double k3GKPassRate;
    private Integer k3PassNumber;
    private Integer k3ExamNumber;
    private Integer k3ExamTimes;
    private Integer k3NotPassTimes;
    private Integer k3NoRegNumber;
    private Integer k3CheckNumber;
    private Integer k3StandardNumber;
    private Integer k3ReserveNumber;
    private Double k3ExamAbility;

    /**
     * k4PassRate follows k3 in the default and average chains, follows k4's own rate position in
     * the k2 and k3 chains, and is the first key of the k4 sort.
     */
    private Double k4PassRate;
    private Integer k4MissExamNumber;
    private Integer k4ZYPassNumber;
    private Integer k4ZYExamNumber;
    private Integer k4ZYMissExamNumber;
    private Double k4ZYPassRate;
    private Integer k4GKPassNumber;
    private Integer k4GKExamNumber;
    private Integer k4GKMissExamNumber;
    private Double k4GKPassRate;
    private Integer k4PassNumber;
    private Integer k4ExamNumber;
    private Integer k4ExamTimes;
    private Integer k4NotPassTimes;
    private Integer k4NoRegNumber;
    private Integer k4CheckNumber;
    private Integer k4StandardNumber;
    private Integer k4ReserveNumber;
    private Double k4ExamAbility;

    /**
     * summary null-guards and sums the two class counts, but not classPassRate. The class sort
     * ranks by pass count, then rate, then audit count.
     */
    private Integer classPassNumber;
    private Integer classAuditNumber;
    private Double classPassRate;

    /**
     * Kept as a single String. Nothing in this class splits it or checks it against the school
     * field.
     */
    private String schoolIds;

    private String remark;//备注

    /**
     * Each step calls the other row's value compareTo this row's, which reverses the natural order
     * so that higher values come first. A later key is consulted only while comp is still 0.
     * Example: this totalPassRate is 0.8 and o's is 0.9, so 0.9 compareTo 0.8 gives 1 and this row
     * sorts after o. Double.compareTo places NaN above every number and 0.0 above -0.0, so a NaN
     * rate ranks first.
     */
    @Override
    public int compareTo(CoachingGridSchoolExamMonthReport o) {
        // Every branch, including default, assigns comp, so this starting 0 is always replaced
        // before the return.
        int comp = 0;
        // Only this row's sort code is read, never o's. Whatever integer ParamUtil.toInt yields
        // selects the case.
        switch (ParamUtil.toInt(this.getSort())) {
            case ORDER_BY_TOTAL_PASS_RATE:
            // default shares the total-pass-rate chain. Any code not listed as a case therefore
            // sorts by total pass rate, then the tie-breakers below.
            default:
                comp = o.getTotalPassRate().compareTo(this.getTotalPassRate());
                if (comp == 0) {
                    // The tie chain after the total rate is the k2, k3, k4 and k1 rates, then the
                    // total pass number. Rows equal on all six keys compare as 0, and a stable
                    // sort such as Collections.sort keeps them in input order.
                    comp = o.getK2PassRate().compareTo(this.getK2PassRate());
                    if (comp == 0) {
                        comp = o.getK3PassRate().compareTo(this.getK3PassRate());
                        if (comp == 0) {
                            comp = o.getK4PassRate().compareTo(this.getK4PassRate());
                            if (comp == 0) {
                                comp = o.getK1PassRate().compareTo(this.getK1PassRate());
                                if (comp == 0) {
                                    comp = o.getTotalPassNumber().compareTo(this.getTotalPassNumber());
                                }
                            }
                        }
                    }
                }
                break;
            case ORDER_BY_AVG_PASS_RATE:
                // Average rate first, then the same chain the default branch uses, starting from
                // the total rate. This chain has seven keys.
                comp = o.getAvgPassRate().compareTo(this.getAvgPassRate());
                if (comp == 0) {
                    comp = o.getTotalPassRate().compareTo(this.getTotalPassRate());
                    if (comp == 0) {
                        comp = o.getK2PassRate().compareTo(this.getK2PassRate());
                        if (comp == 0) {
                            comp = o.getK3PassRate().compareTo(this.getK3PassRate());
                            if (comp == 0) {
                                comp = o.getK4PassRate().compareTo(this.getK4PassRate());
                                if (comp == 0) {
                                    comp = o.getK1PassRate().compareTo(this.getK1PassRate());
                                    if (comp == 0) {
                                        comp = o.getTotalPassNumber().compareTo(this.getTotalPassNumber());
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case ORDER_BY_K1_PASS_RATE:
                // The k1 sort has a short chain: the k1 rate, then the k1 pass number. The other
                // subjects and the totals are never consulted.
                comp = o.getK1PassRate().compareTo(this.getK1PassRate());
                if (comp == 0) {
                    comp = o.getK1PassNumber().compareTo(this.getK1PassNumber());
                }
                break;
            case ORDER_BY_K2_PASS_RATE:
                // The k2 sort compares the four rates in the order k2, k3, k4, k1. It then
                // compares the four pass numbers in that same order.
                comp = o.getK2PassRate().compareTo(this.getK2PassRate());
                if (comp == 0) {
                    comp = o.getK3PassRate().compareTo(this.getK3PassRate());
                    if (comp == 0) {
                        comp = o.getK4PassRate().compareTo(this.getK4PassRate());
                        if (comp == 0) {
                            comp = o.getK1PassRate().compareTo(this.getK1PassRate());
                            if (comp == 0) {
                                // Pass numbers are reached only when all four rates tie. For
                                // example, two rows both at 0.75 on every rate with k2 pass
                                // numbers 30 and 40 put the row with 40 first.
                                comp = o.getK2PassNumber().compareTo(this.getK2PassNumber());
                                if (comp == 0) {
                                    comp = o.getK3PassNumber().compareTo(this.getK3PassNumber());
                                    if (comp == 0) {
                                        comp = o.getK4PassNumber().compareTo(this.getK4PassNumber());
                                        if (comp == 0) {
                                            comp = o.getK1PassNumber().compareTo(this.getK1PassNumber());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case ORDER_BY_K3_PASS_RATE:
                // The k3 sort compares rates in the order k3, k2, k4, k1, then pass numbers in the
                // order k3, k4, k2, k1.
                comp = o.getK3PassRate().compareTo(this.getK3PassRate());
                if (comp == 0) {
                    comp = o.getK2PassRate().compareTo(this.getK2PassRate());
                    if (comp == 0) {
                        comp = o.getK4PassRate().compareTo(this.getK4PassRate());
                        if (comp == 0) {
                            comp = o.getK1PassRate().compareTo(this.getK1PassRate());
                            if (comp == 0) {
                                comp = o.getK3PassNumber().compareTo(this.getK3PassNumber());
                                if (comp == 0) {
                                    comp = o.getK4PassNumber().compareTo(this.getK4PassNumber());
                                    if (comp == 0) {
                                        comp = o.getK2PassNumber().compareTo(this.getK2PassNumber());
                                        if (comp == 0) {
                                            comp = o.getK1PassNumber().compareTo(this.getK1PassNumber());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case ORDER_BY_K4_PASS_RATE:
                // The k4 sort compares rates in the order k4, k2, k3, k1, then pass numbers in the
                // order k3, k4, k2, k1, the same number order as the k3 branch.
                comp = o.getK4PassRate().compareTo(this.getK4PassRate());
                if (comp == 0) {
                    comp = o.getK2PassRate().compareTo(this.getK2PassRate());
                    if (comp == 0) {
                        comp = o.getK3PassRate().compareTo(this.getK3PassRate());
                        if (comp == 0) {
                            comp = o.getK1PassRate().compareTo(this.getK1PassRate());
                            if (comp == 0) {
                                comp = o.getK3PassNumber().compareTo(this.getK3PassNumber());
                                if (comp == 0) {
                                    comp = o.getK4PassNumber().compareTo(this.getK4PassNumber());
                                    if (comp == 0) {
                                        comp = o.getK2PassNumber().compareTo(this.getK2PassNumber());
                                        if (comp == 0) {
                                            comp = o.getK1PassNumber().compareTo(this.getK1PassNumber());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case ORDER_BY_K1_EXAM_ABILITY:
                // The four ability branches share one shape: exam ability, then check number, then
                // standard number, all descending. They differ only in which subject block they
                // read.
                comp = o.getK1ExamAbility().compareTo(this.getK1ExamAbility());
                if (comp == 0) {
                    comp = o.getK1CheckNumber().compareTo(this.getK1CheckNumber());
                    if (comp == 0) {
                        comp = o.getK1StandardNumber().compareTo(this.getK1StandardNumber());
                    }
                }
                break;
            case ORDER_BY_K2_EXAM_ABILITY:
                comp = o.getK2ExamAbility().compareTo(this.getK2ExamAbility());
                if (comp == 0) {
                    comp = o.getK2CheckNumber().compareTo(this.getK2CheckNumber());
                    if (comp == 0) {
                        comp = o.getK2StandardNumber().compareTo(this.getK2StandardNumber());
                    }
                }
                break;
            case ORDER_BY_K3_EXAM_ABILITY:
                comp = o.getK3ExamAbility().compareTo(this.getK3ExamAbility());
                if (comp == 0) {
                    comp = o.getK3CheckNumber().compareTo(this.getK3CheckNumber());
                    if (comp == 0) {
                        comp = o.getK3StandardNumber().compareTo(this.getK3StandardNumber());
                    }
                }
                break;
            case ORDER_BY_K4_EXAM_ABILITY:
                comp = o.getK4ExamAbility().compareTo(this.getK4ExamAbility());
                if (comp == 0) {
                    comp = o.getK4CheckNumber().compareTo(this.getK4CheckNumber());
                    if (comp == 0) {
                        comp = o.getK4StandardNumber().compareTo(this.getK4StandardNumber());
                    }
                }
                break;
            case ORDER_BY_CLASS_PASS_NUMBER:
                // The class sort compares pass count, then pass rate, then audit count. As the
                // last case it ends the switch without a break.
                comp = o.getClassPassNumber().compareTo(this.getClassPassNumber());
                if (comp == 0) {
                    comp = o.getClassPassRate().compareTo(this.getClassPassRate());
                    if (comp == 0) {
                        comp = o.getClassAuditNumber().compareTo(this.getClassAuditNumber());
                    }
                }
        }

        // A positive result puts this row after o, a negative one before it, and 0 means every key
        // in the chosen chain tied.
        return comp;
    }

    /**
     * The first key of the average sort. It holds whatever was last set, because summary does not
     * derive it.
     */
    public Double getAvgPassRate() {
        return avgPassRate;
    }

    public CarType getCarType() {
        return carType;
    }

    public String getCarTypes() {
        return carTypes;
    }

    /**
     * The last tie-breaker of the class sort. summary replaces a null here with 0 on both rows
     * before adding.
     */
    public Integer getClassAuditNumber() {
        return classAuditNumber;
    }

    /**
     * The first key of the class sort. Like the audit count, it is null-guarded and summed by
     * summary.
     */
    public Integer getClassPassNumber() {
        return classPassNumber;
    }

    /**
     * The second key of the class sort. summary leaves it unchanged, so a total row carries the
     * accumulator's original value until a setter replaces it.
     */
    public Double getClassPassRate() {
        return classPassRate;
    }

    public DictItem getCoachingGrid() {
        return coachingGrid;
    }

    /**
     * The second key of the k1 ability sort. It is also summed by summary, so it stays meaningful
     * on a total row.
     */
    public Integer getK1CheckNumber() {
        return k1CheckNumber;
    }

    /**
     * Read only by the k1 ability sort. summary does not add abilities, so a total row's value is
     * the accumulator's own.
     */
    public Double getK1ExamAbility() {
        return k1ExamAbility;
    }

    /**
     * Summed by summary and never read by compareTo.
     */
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

    public Integer getK1NoRegNumber() {
        return k1NoRegNumber;
    }

    public Integer getK1NotPassTimes() {
        return k1NotPassTimes;
    }

    /**
     * The final tie-breaker of the k1 sort and the last pass number compared in the k2, k3 and k4
     * chains.
     */
    public Integer getK1PassNumber() {
        return k1PassNumber;
    }

    /**
     * A tie-breaker in the default, average, k2, k3 and k4 sorts, and the first key of the k1
     * sort.
     */
    public Double getK1PassRate() {
        return k1PassRate;
    }

    public Integer getK1ReserveNumber() {
        return k1ReserveNumber;
    }

    /**
     * The third key of the k1 ability sort, compared only when ability and check number both tie.
     */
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

    /**
     * The second key of the k2 ability sort.
     */
    public Integer getK2CheckNumber() {
        return k2CheckNumber;
    }

    /**
     * The first key of ORDER_BY_K2_EXAM_ABILITY. It is not summed.
     */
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

    public Integer getK2NoRegNumber() {
        return k2NoRegNumber;
    }

    public Integer getK2NotPassTimes() {
        return k2NotPassTimes;
    }

    /**
     * The first pass number compared in the k2 sort and the third in the k3 and k4 sorts.
     */
    public Integer getK2PassNumber() {
        return k2PassNumber;
    }

    /**
     * Read by more sort branches than any other subject rate. A null here breaks every sort except
     * k1, the ability sorts and the class sort whenever the chain reaches it.
     */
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

    public Integer getK3NoRegNumber() {
        return k3NoRegNumber;
    }

    public Integer getK3NotPassTimes() {
        return k3NotPassTimes;
    }

    /**
     * The first pass-number tie-breaker in both the k3 and k4 sorts, and the second in the k2
     * sort.
     */
    public Integer getK3PassNumber() {
        return k3PassNumber;
    }

    /**
     * The first key of the k3 sort, and a tie-breaker in the default, average, k2 and k4 chains.
     */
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

    /**
     * The second key of the k4 ability sort. Note the missing space before summary in the matching
     * addition line; it is an ordinary sum like the others.
     */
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

    public Integer getK4NoRegNumber() {
        return k4NoRegNumber;
    }

    public Integer getK4NotPassTimes() {
        return k4NotPassTimes;
    }

    /**
     * Compared after the k3 pass number in both the k3 and k4 sorts, and third in the k2 sort.
     */
    public Integer getK4PassNumber() {
        return k4PassNumber;
    }

    /**
     * The first key of the k4 sort. In the default and average chains it follows the k2 and k3
     * rates and comes before k1.
     */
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

    /**
     * Not used by compareTo or summary. It is carried only for whoever reads the row.
     */
    public Integer getMonth() {
        return month;
    }

    public Integer getMonth2() {
        return month2;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Returns the school label as set. summary does not merge labels, so a total row reports the
     * accumulator's school.
     */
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

    /**
     * The final tie-breaker of the default and average sorts, and one of the three totals summed
     * by summary.
     */
    public Integer getTotalPassNumber() {
        return totalPassNumber;
    }

    /**
     * The first key of the default sort, so a code outside the listed cases still requires this
     * value to be non-null on every row being sorted.
     */
    public Double getTotalPassRate() {
        return totalPassRate;
    }

    public Integer getYear() {
        return year;
    }

    /**
     * Rates are stored as given and never derived here. After building a total row with summary,
     * the caller sets each rate that should reflect the summed counts.
     */
    public void setAvgPassRate(Double avgPassRate) {
        this.avgPassRate = avgPassRate;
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

    /**
     * Not called by summary. A total row's class pass rate stays whatever the accumulator held
     * until this is called.
     */
    public void setClassPassRate(Double classPassRate) {
        this.classPassRate = classPassRate;
    }

    public void setCoachingGrid(DictItem coachingGrid) {
        this.coachingGrid = coachingGrid;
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

    public void setK1NoRegNumber(Integer k1NoRegNumber) {
        this.k1NoRegNumber = k1NoRegNumber;
    }

    public void setK1NotPassTimes(Integer k1NotPassTimes) {
        this.k1NotPassTimes = k1NotPassTimes;
    }

    public void setK1PassNumber(Integer k1PassNumber) {
        this.k1PassNumber = k1PassNumber;
    }

    /**
     * Setting a k1 rate after summary is the only way a total row's k1 rate changes, because
     * summary leaves rates untouched.
     */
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

    public void setK2NoRegNumber(Integer k2NoRegNumber) {
        this.k2NoRegNumber = k2NoRegNumber;
    }

    public void setK2NotPassTimes(Integer k2NotPassTimes) {
        this.k2NotPassTimes = k2NotPassTimes;
    }

    public void setK2PassNumber(Integer k2PassNumber) {
        this.k2PassNumber = k2PassNumber;
    }

    /**
     * Worth setting on every row before a sort that reaches k2, because most sort chains fall
     * through to it on a tie.
     */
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

    public void setK3NoRegNumber(Integer k3NoRegNumber) {
        this.k3NoRegNumber = k3NoRegNumber;
    }

    public void setK3NotPassTimes(Integer k3NotPassTimes) {
        this.k3NotPassTimes = k3NotPassTimes;
    }

    public void setK3PassNumber(Integer k3PassNumber) {
        this.k3PassNumber = k3PassNumber;
    }

    /**
     * Needed non-null on every row before the default, average, k2, k3 or k4 sorts reach it.
     */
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

    public void setK4NoRegNumber(Integer k4NoRegNumber) {
        this.k4NoRegNumber = k4NoRegNumber;
    }

    public void setK4NotPassTimes(Integer k4NotPassTimes) {
        this.k4NotPassTimes = k4NotPassTimes;
    }

    public void setK4PassNumber(Integer k4PassNumber) {
        this.k4PassNumber = k4PassNumber;
    }

    /**
     * Needed non-null before the default, average, k2, k3 or k4 sorts reach the k4 rate.
     */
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

    /**
     * Not touched by summary, so a total row's month comes from the row used as the accumulator.
     */
    public void setMonth(Integer month) {
        this.month = month;
    }

    public void setMonth2(Integer month2) {
        this.month2 = month2;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Sets the school label. summary never overwrites it on the accumulator.
     */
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

    /**
     * The value the default sort reads first. It must be set before sorting, including on a total
     * row built with summary.
     */
    public void setTotalPassRate(Double totalPassRate) {
        this.totalPassRate = totalPassRate;
    }

    public void setYear(Integer year) {
        this.year = year;
    }

    /**
     * Adds the counts of the given report into this one, for building a total row. Only the class
     * audit and class pass counts are null-guarded, on both sides; every other field is unboxed
     * directly, so a null count in either report throws a NullPointerException here. Rates and
     * abilities are not touched, so any rate on the accumulating report has
     * to be recomputed by the caller after all rows are added.
     */
    public void summary(CoachingGridSchoolExamMonthReport summary) {

        // Guarding this row first lets a fresh accumulator whose class counts were never set start
        // from 0 instead of throwing on unboxing.
        this.classAuditNumber = this.classAuditNumber == null ? 0 : this.classAuditNumber;
        this.classPassNumber = this.classPassNumber == null ? 0 : this.classPassNumber;
        // These two calls write back into the argument, so a row passed in with null class counts
        // leaves with 0 stored in those fields.
        summary.setClassAuditNumber(summary.getClassAuditNumber() == null ? 0 : summary.getClassAuditNumber());
        summary.setClassPassNumber(summary.getClassPassNumber() == null ? 0 : summary.getClassPassNumber());

        // Worked example: this audit count is null and the argument's is 4, which become 0 and 4,
        // giving 0 + 4 = 4. A second call with a row holding 6 then gives 10.
        this.setClassAuditNumber(this.getClassAuditNumber() + summary.getClassAuditNumber());
        this.setClassPassNumber(this.getClassPassNumber() + summary.getClassPassNumber());

        // From here on each line unboxes both sides with no guard. The sums use int arithmetic, so
        // a total past Integer.MAX_VALUE wraps around to a negative value.
        this.setTotalPassNumber(this.getTotalPassNumber() + summary.getTotalPassNumber());
        this.setTotalExamNumber(this.getTotalExamNumber() + summary.getTotalExamNumber());
        this.setTotalMissExamNumber(this.getTotalMissExamNumber() + summary.getTotalMissExamNumber());
        // The k1 block adds its reserve, ZY, GK, pass, exam and miss counts in field order. The
        // three k1 rates and k1ExamAbility are skipped.
        this.setK1ReserveNumber(this.getK1ReserveNumber() + summary.getK1ReserveNumber());
        this.setK1ZYPassNumber(this.getK1ZYPassNumber() + summary.getK1ZYPassNumber());
        this.setK1ZYExamNumber(this.getK1ZYExamNumber() + summary.getK1ZYExamNumber());
        this.setK1ZYMissExamNumber(this.getK1ZYMissExamNumber() + summary.getK1ZYMissExamNumber());
        this.setK1GKPassNumber(this.getK1GKPassNumber() + summary.getK1GKPassNumber());
        this.setK1GKExamNumber(this.getK1GKExamNumber() + summary.getK1GKExamNumber());
        this.setK1GKMissExamNumber(this.getK1GKMissExamNumber() + summary.getK1GKMissExamNumber());
        this.setK1PassNumber(this.getK1PassNumber() + summary.getK1PassNumber());
        this.setK1ExamNumber(this.getK1ExamNumber() + summary.getK1ExamNumber());
        this.setK1MissExamNumber(this.getK1MissExamNumber() + summary.getK1MissExamNumber());

        // Check and standard counts are summed, so the ability sorts' tie-breakers stay valid on a
        // total row even though the abilities themselves do not change.
        this.setK1NoRegNumber(this.getK1NoRegNumber() + summary.getK1NoRegNumber());
        this.setK1CheckNumber(this.getK1CheckNumber() + summary.getK1CheckNumber());
        this.setK1StandardNumber(this.getK1StandardNumber() + summary.getK1StandardNumber());
        this.setK1ExamTimes(this.getK1ExamTimes() + summary.getK1ExamTimes());
        this.setK1NotPassTimes(this.getK1NotPassTimes() + summary.getK1NotPassTimes());

        // The k2 block adds the same fifteen counts as k1, in the same order.
        this.setK2ReserveNumber(this.getK2ReserveNumber() + summary.getK2ReserveNumber());
        this.setK2ZYPassNumber(this.getK2ZYPassNumber() + summary.getK2ZYPassNumber());
        this.setK2ZYExamNumber(this.getK2ZYExamNumber() + summary.getK2ZYExamNumber());
        this.setK2ZYMissExamNumber(this.getK2ZYMissExamNumber() + summary.getK2ZYMissExamNumber());
        this.setK2GKPassNumber(this.getK2GKPassNumber() + summary.getK2GKPassNumber());
        this.setK2GKExamNumber(this.getK2GKExamNumber() + summary.getK2GKExamNumber());
        this.setK2GKMissExamNumber(this.getK2GKMissExamNumber() + summary.getK2GKMissExamNumber());
        this.setK2PassNumber(this.getK2PassNumber() + summary.getK2PassNumber());
        this.setK2ExamNumber(this.getK2ExamNumber() + summary.getK2ExamNumber());
        this.setK2MissExamNumber(this.getK2MissExamNumber() + summary.getK2MissExamNumber());

        this.setK2NoRegNumber(this.getK2NoRegNumber() + summary.getK2NoRegNumber());
        this.setK2CheckNumber(this.getK2CheckNumber() + summary.getK2CheckNumber());
        this.setK2StandardNumber(this.getK2StandardNumber() + summary.getK2StandardNumber());
        this.setK2ExamTimes(this.getK2ExamTimes() + summary.getK2ExamTimes());
        this.setK2NotPassTimes(this.getK2NotPassTimes() + summary.getK2NotPassTimes());

        // The k3 block adds the same fifteen counts again, so a null in any of them on either row
        // stops the summing partway.
        this.setK3ReserveNumber(this.getK3ReserveNumber() + summary.getK3ReserveNumber());
        this.setK3ZYPassNumber(this.getK3ZYPassNumber() + summary.getK3ZYPassNumber());
        this.setK3ZYExamNumber(this.getK3ZYExamNumber() + summary.getK3ZYExamNumber());
        this.setK3ZYMissExamNumber(this.getK3ZYMissExamNumber() + summary.getK3ZYMissExamNumber());
        this.setK3GKPassNumber(this.getK3GKPassNumber() + summary.getK3GKPassNumber());
        this.setK3GKExamNumber(this.getK3GKExamNumber() + summary.getK3GKExamNumber());
        this.setK3GKMissExamNumber(this.getK3GKMissExamNumber() + summary.getK3GKMissExamNumber());
        this.setK3PassNumber(this.getK3PassNumber() + summary.getK3PassNumber());
        this.setK3ExamNumber(this.getK3ExamNumber() + summary.getK3ExamNumber());
        this.setK3MissExamNumber(this.getK3MissExamNumber() + summary.getK3MissExamNumber());

        this.setK3NoRegNumber(this.getK3NoRegNumber() + summary.getK3NoRegNumber());
        this.setK3CheckNumber(this.getK3CheckNumber() + summary.getK3CheckNumber());
        this.setK3StandardNumber(this.getK3StandardNumber() + summary.getK3StandardNumber());
        this.setK3ExamTimes(this.getK3ExamTimes() + summary.getK3ExamTimes());
        this.setK3NotPassTimes(this.getK3NotPassTimes() + summary.getK3NotPassTimes());

        // The k4 block is the last. If an earlier line threw, the accumulator keeps the sums
        // already applied above that point.
        this.setK4ReserveNumber(this.getK4ReserveNumber() + summary.getK4ReserveNumber());
        this.setK4ZYPassNumber(this.getK4ZYPassNumber() + summary.getK4ZYPassNumber());
        this.setK4ZYExamNumber(this.getK4ZYExamNumber() + summary.getK4ZYExamNumber());
        this.setK4ZYMissExamNumber(this.getK4ZYMissExamNumber() + summary.getK4ZYMissExamNumber());
        this.setK4GKPassNumber(this.getK4GKPassNumber() + summary.getK4GKPassNumber());
        this.setK4GKExamNumber(this.getK4GKExamNumber() + summary.getK4GKExamNumber());
        this.setK4GKMissExamNumber(this.getK4GKMissExamNumber() + summary.getK4GKMissExamNumber());
        this.setK4PassNumber(this.getK4PassNumber() + summary.getK4PassNumber());
        this.setK4ExamNumber(this.getK4ExamNumber() + summary.getK4ExamNumber());
        this.setK4MissExamNumber(this.getK4MissExamNumber() + summary.getK4MissExamNumber());

        this.setK4NoRegNumber(this.getK4NoRegNumber() + summary.getK4NoRegNumber());
        this.setK4CheckNumber(this.getK4CheckNumber() +summary.getK4CheckNumber());
        this.setK4StandardNumber(this.getK4StandardNumber() + summary.getK4StandardNumber());
        this.setK4ExamTimes(this.getK4ExamTimes() + summary.getK4ExamTimes());
        this.setK4NotPassTimes(this.getK4NotPassTimes() + summary.getK4NotPassTimes());


    }

}
