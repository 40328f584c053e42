/*
 * Carries one coach's monthly exam figures, per subject K1 to K4 and in total. Every rate, count
 * and ability value arrives through its setter; no method here derives one value from another.
 * Sorting is steered by the static ORDER_BY field: a caller sets it to one of the ORDER_BY_* codes
 * and then sorts, and compareTo picks a primary key and tie-breakers for that code, always placing
 * larger values first. Because ORDER_BY is shared by all instances, the chosen order stays in
 * effect for every later sort until it is set again.
 */
package com.dravofen.tm.exam.domain;

import com.dravofen.tm.hr.domain.CoachKind;

import unnamed.ReportBase;
import unnamed.StaffProfile;

/**
 * coach_exam_month_report
 *
 */
public class CoachExamMonthReport extends ReportBase implements Comparable<CoachExamMonthReport>{

	/**
	 * Selects the compareTo branch. It starts at 1, which has no case of its own and so runs the
	 * default total-pass-rate order. It is static and not final, so one assignment changes the
	 * ordering of every instance and must come before the sort it should govern.
	 */
	public static int ORDER_BY = 1;
	// 全综合通过率倒序排列
	public static final int ORDER_BY_TOTAL_PASS_RATE = 1;
	// 平均通过率倒序排列
	public static final int ORDER_BY_AVG_PASS_RATE = 2;
	// 科目一通过率倒序排列
	public static final int ORDER_BY_K1_PASS_RATE = 3;
	// 科目二通过率倒序排列
	public static final int ORDER_BY_K2_PASS_RATE = 4;
	// 科目三通过率倒序排列
	public static final int ORDER_BY_K3_PASS_RATE = 5;
	// 科目四通过率倒序排列
	public static final int ORDER_BY_K4_PASS_RATE = 6;
	// 科目一能力倒序排列
	public static final int ORDER_BY_K1_EXAM_ABILITY = 10;
	// 科目二能力倒序排列
	public static final int ORDER_BY_K2_EXAM_ABILITY = 11;
	// 科目三能力倒序排列
	public static final int ORDER_BY_K3_EXAM_ABILITY = 12;
	// 科目四能力倒序排列
	public static final int ORDER_BY_K4_EXAM_ABILITY = 13;

	/**
	 * Year and month are plain values set by the caller; no method in this class reads them.
	 */
	private Integer year;

	private Integer month;
	/**
	 * The coach the figures belong to, with coachKind set alongside it. compareTo never looks at
	 * either, so two coaches with identical figures compare as 0.
	 */
	private StaffProfile coach;
	private CoachKind coachKind;
	// 通过率情况
	private Double avgPassRate;
	/**
	 * Primary key of the default order and second key of the average-rate order; both of those
	 * orders finish with totalPassNumber.
	 */
	private Double totalPassRate;
	private Integer totalExamNumber;
	private Integer totalPassNumber;
	/**
	 * Miss counts, the total and each subject's, are only stored and returned here; no comparison
	 * branch reads them.
	 */
	private Integer totalMissExamNumber;
	private Integer k1PassNumber;
	/**
	 * This rate, like those of the other three subjects, is set by the caller rather than computed
	 * from k1PassNumber and k1ExamNumber, so the two can disagree if only one of them is updated.
	 */
	private Double k1PassRate;
	private Integer k1ExamNumber;
	private Integer k1MissExamNumber;
	private Integer k2PassNumber;
	private Double k2PassRate;

	private Integer k2ExamNumber;
	private Integer k2MissExamNumber;
	private Integer k3PassNumber;
	private Double k3PassRate;
	private Integer k3ExamNumber;
	private Integer k3MissExamNumber;
	private Integer k4PassNumber;
	private Double k4PassRate;
	private Integer k4ExamNumber;
	private Integer k4MissExamNumber;
	// 能力指标
	private Double k1ExamAbility;
	/**
	 * k1CheckNumber and then k1StandardNumber break ties on k1ExamAbility. The reserve numbers of
	 * every subject are never compared.
	 */
	private Integer k1StandardNumber;
	private Integer k1CheckNumber;
	private Integer k1ReserveNumber;
	private Double k2ExamAbility;
	private Integer k2StandardNumber;
	private Integer k2CheckNumber;
	private Integer k2ReserveNumber;
	private Double k3ExamAbility;
	private Integer k3StandardNumber;
	private Integer k3CheckNumber;
	private Integer k3ReserveNumber;
	private Double k4ExamAbility;
	private Integer k4StandardNumber;
	private Integer k4CheckNumber;
	private Integer k4ReserveNumber;
	private Integer month2;
	private String remark;

	public Double getAvgPassRate() {
		return avgPassRate;
	}

	public StaffProfile getCoach() {
		return coach;
	}

	public CoachKind getCoachKind() {
		return coachKind;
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

	public Integer getK1MissExamNumber() {
		return k1MissExamNumber;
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

	public Integer getK2CheckNumber() {
		return k2CheckNumber;
	}

	public Double getK2ExamAbility() {
		return k2ExamAbility;
	}

	public Integer getK2ExamNumber() {
		return k2ExamNumber;
	}

	public Integer getK2MissExamNumber() {
		return k2MissExamNumber;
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

	public Integer getK3CheckNumber() {
		return k3CheckNumber;
	}

	public Double getK3ExamAbility() {
		return k3ExamAbility;
	}

	public Integer getK3ExamNumber() {
		return k3ExamNumber;
	}

	public Integer getK3MissExamNumber() {
		return k3MissExamNumber;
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

	public Integer getK4CheckNumber() {
		return k4CheckNumber;
	}

	public Double getK4ExamAbility() {
		return k4ExamAbility;
	}

	public Integer getK4ExamNumber() {
		return k4ExamNumber;
	}

	public Integer getK4MissExamNumber() {
		return k4MissExamNumber;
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

	public Integer getMonth() {
		return month;
	}

	public Integer getMonth2() {
		return month2;
	}

	public String getRemark() {
		return remark;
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

	public void setAvgPassRate(Double avgPassRate) {
		this.avgPassRate = avgPassRate;
	}

	public void setCoach(StaffProfile coach) {
		this.coach = coach;
	}

	public void setCoachKind(CoachKind coachKind) {
		this.coachKind = coachKind;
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

	public void setK1MissExamNumber(Integer k1MissExamNumber) {
		this.k1MissExamNumber = k1MissExamNumber;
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

	public void setK2CheckNumber(Integer k2CheckNumber) {
		this.k2CheckNumber = k2CheckNumber;
	}

	public void setK2ExamAbility(Double k2ExamAbility) {
		this.k2ExamAbility = k2ExamAbility;
	}

	public void setK2ExamNumber(Integer k2ExamNumber) {
		this.k2ExamNumber = k2ExamNumber;
	}

	public void setK2MissExamNumber(Integer k2MissExamNumber) {
		this.k2MissExamNumber = k2MissExamNumber;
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

	public void setK3CheckNumber(Integer k3CheckNumber) {
		this.k3CheckNumber = k3CheckNumber;
	}

	public void setK3ExamAbility(Double k3ExamAbility) {
		this.k3ExamAbility = k3ExamAbility;
	}

	public void setK3ExamNumber(Integer k3ExamNumber) {
		this.k3ExamNumber = k3ExamNumber;
	}

	public void setK3MissExamNumber(Integer k3MissExamNumber) {
		this.k3MissExamNumber = k3MissExamNumber;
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

	public void setK4CheckNumber(Integer k4CheckNumber) {
		this.k4CheckNumber = k4CheckNumber;
	}

	public void setK4ExamAbility(Double k4ExamAbility) {
		this.k4ExamAbility = k4ExamAbility;
	}

	public void setK4ExamNumber(Integer k4ExamNumber) {
		this.k4ExamNumber = k4ExamNumber;
	}

	public void setK4MissExamNumber(Integer k4MissExamNumber) {
		this.k4MissExamNumber = k4MissExamNumber;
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

	public void setMonth(Integer month) {
		this.month = month;
	}

	public void setMonth2(Integer month2) {
		this.month2 = month2;
	}

	public void setRemark(String remark) {
		this.remark = remark;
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
	 * Ranks in descending order by calling o's value's compareTo with this one's value, so
	 * a.compareTo(b) is negative when a holds the larger value and an ascending sort puts a first.
	 * Example under ORDER_BY_AVG_PASS_RATE: both average 0.8, a's total rate is 0.9 and b's is
	 * 0.85, so 0.85.compareTo(0.9) < 0 and a sorts ahead of b. Each key is a boxed Double or
	 * Integer, so a null in any field the comparison reaches throws NullPointerException.
	 */
	@Override
	public int compareTo(CoachExamMonthReport o) {
		// Starts at 0, but every case and the default overwrite it, so the final value always
		// comes from the selected branch.
		int result = 0;
		switch (ORDER_BY) {
		// Average rate, then total rate, then subject rates in the order K2, K3, K4, K1, then
		// totalPassNumber as the last tie-breaker.
		case ORDER_BY_AVG_PASS_RATE:
			result = o.getAvgPassRate().compareTo(getAvgPassRate());
			if (result == 0) {
				result = o.getTotalPassRate().compareTo(getTotalPassRate());
			}
			if (result == 0) {
				result = o.getK2PassRate().compareTo(getK2PassRate());
			}
			if (result == 0) {
				result = o.getK3PassRate().compareTo(getK3PassRate());
			}
			if (result == 0) {
				result = o.getK4PassRate().compareTo(getK4PassRate());
			}
			if (result == 0) {
				result = o.getK1PassRate().compareTo(getK1PassRate());
			}
			if (result == 0) {
				result = o.getTotalPassNumber().compareTo(getTotalPassNumber());
			}
			break;
		// Only two keys: the K1 rate, then the K1 pass count.
		case ORDER_BY_K1_PASS_RATE:
			result = o.getK1PassRate().compareTo(getK1PassRate());
			if (result == 0) {
				result = o.getK1PassNumber().compareTo(getK1PassNumber());
			}
			break;
		// K2 rate first, then the K3, K4 and K1 rates, then pass counts in that same K2, K3, K4,
		// K1 order.
		case ORDER_BY_K2_PASS_RATE:
			result = o.getK2PassRate().compareTo(getK2PassRate());
			if (result == 0) {
				result = o.getK3PassRate().compareTo(getK3PassRate());
			}
			if (result == 0) {
				result = o.getK4PassRate().compareTo(getK4PassRate());
			}
			if (result == 0) {
				result = o.getK1PassRate().compareTo(getK1PassRate());
			}
			if (result == 0) {
				result = o.getK2PassNumber().compareTo(getK2PassNumber());
			}
			if (result == 0) {
				result = o.getK3PassNumber().compareTo(getK3PassNumber());
			}
			if (result == 0) {
				result = o.getK4PassNumber().compareTo(getK4PassNumber());
			}
			if (result == 0) {
				result = o.getK1PassNumber().compareTo(getK1PassNumber());
			}
			break;
		// Rates go K3, K2, K4, K1, but pass counts go K3, K4, K2, K1, so the count tie-breakers do
		// not follow the rate order.
		case ORDER_BY_K3_PASS_RATE:
			result = o.getK3PassRate().compareTo(getK3PassRate());
			if (result == 0) {
				result = o.getK2PassRate().compareTo(getK2PassRate());
			}
			if (result == 0) {
				result = o.getK4PassRate().compareTo(getK4PassRate());
			}
			if (result == 0) {
				result = o.getK1PassRate().compareTo(getK1PassRate());
			}
			if (result == 0) {
				result = o.getK3PassNumber().compareTo(getK3PassNumber());
			}
			if (result == 0) {
				result = o.getK4PassNumber().compareTo(getK4PassNumber());
			}
			if (result == 0) {
				result = o.getK2PassNumber().compareTo(getK2PassNumber());
			}
			if (result == 0) {
				result = o.getK1PassNumber().compareTo(getK1PassNumber());
			}
			break;
		// Rates go K4, K2, K3, K1, while pass counts reuse the K3 branch's order K3, K4, K2, K1,
		// so the K4 count is only the second count compared.
		case ORDER_BY_K4_PASS_RATE:
			result = o.getK4PassRate().compareTo(getK4PassRate());
			if (result == 0) {
				result = o.getK2PassRate().compareTo(getK2PassRate());
			}
			if (result == 0) {
				result = o.getK3PassRate().compareTo(getK3PassRate());
			}
			if (result == 0) {
				result = o.getK1PassRate().compareTo(getK1PassRate());
			}
			if (result == 0) {
				result = o.getK3PassNumber().compareTo(getK3PassNumber());
			}
			if (result == 0) {
				result = o.getK4PassNumber().compareTo(getK4PassNumber());
			}
			if (result == 0) {
				result = o.getK2PassNumber().compareTo(getK2PassNumber());
			}
			if (result == 0) {
				result = o.getK1PassNumber().compareTo(getK1PassNumber());
			}
			break;
		// All four ability branches share one shape: ability, then check number, then standard
		// number, each larger-first.
		case ORDER_BY_K1_EXAM_ABILITY:
			result = o.getK1ExamAbility().compareTo(getK1ExamAbility());
			if (result == 0) {
				result = o.getK1CheckNumber().compareTo(getK1CheckNumber());
			}
			if (result == 0) {
				result = o.getK1StandardNumber().compareTo(getK1StandardNumber());
			}
			break;
		case ORDER_BY_K2_EXAM_ABILITY:
			result = o.getK2ExamAbility().compareTo(getK2ExamAbility());
			if (result == 0) {
				result = o.getK2CheckNumber().compareTo(getK2CheckNumber());
			}
			if (result == 0) {
				result = o.getK2StandardNumber().compareTo(getK2StandardNumber());
			}
			break;
		case ORDER_BY_K3_EXAM_ABILITY:
			result = o.getK3ExamAbility().compareTo(getK3ExamAbility());
			if (result == 0) {
				result = o.getK3CheckNumber().compareTo(getK3CheckNumber());
			}
			if (result == 0) {
				result = o.getK3StandardNumber().compareTo(getK3StandardNumber());
			}
			break;
		case ORDER_BY_K4_EXAM_ABILITY:
			result = o.getK4ExamAbility().compareTo(getK4ExamAbility());
			if (result == 0) {
				result = o.getK4CheckNumber().compareTo(getK4CheckNumber());
			}
			if (result == 0) {
				result = o.getK4StandardNumber().compareTo(getK4StandardNumber());
			}
			break;
		// Reached by ORDER_BY_TOTAL_PASS_RATE and by any code without a case, such as 0 or 7. Keys
		// are the total rate, then the K2, K3, K4 and K1 rates, then totalPassNumber.
		default:
			result = o.getTotalPassRate().compareTo(getTotalPassRate());
			if (result == 0) {
				result = o.getK2PassRate().compareTo(getK2PassRate());
			}
			if (result == 0) {
				result = o.getK3PassRate().compareTo(getK3PassRate());
			}
			if (result == 0) {
				result = o.getK4PassRate().compareTo(getK4PassRate());
			}
			if (result == 0) {
				result = o.getK1PassRate().compareTo(getK1PassRate());
			}
			if (result == 0) {
				result = o.getTotalPassNumber().compareTo(getTotalPassNumber());
			}
			break;
		}
		// Zero means every key of the branch tied. There is no fallback to the coach, so a stable
		// sort keeps such rows in their incoming order.
		return result;
	}
}
