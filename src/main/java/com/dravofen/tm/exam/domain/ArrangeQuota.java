/*
 * Per-coach record of exam quota allocation that also carries payment, signature, pass and exam
 * counts. compareTo ranks records in descending order on a key chosen by the static ORDER_BY and
 * breaks ties with a second key. A sort of these records therefore depends on ORDER_BY being set
 * beforehand.
 */
package com.dravofen.tm.exam.domain;

import com.dravofen.model.YesNoType;

import unnamed.ReportBase;
import unnamed.StaffProfile;

/**
 * 
  * @Description: 考试名额安排
  * @ClassName: ArrangeQuota 
  *
 */
public class ArrangeQuota extends ReportBase implements Comparable<ArrangeQuota>{
	
	/**
	 * Shared by every instance and read on each comparison, so it must hold one value for the
	 * whole of a sort or the ordering becomes inconsistent; it starts at ORDER_BY_PASS_RATE.
	 */
	public static int ORDER_BY = 1;
	/**
	 * Selector values for ORDER_BY: 1 compares preExamRate then examQuota, 2 compares examQuota
	 * then examNumber, and 3 compares examNumber then passNumber.
	 */
	public static final int ORDER_BY_PASS_RATE = 1;
	public static final int ORDER_BY_EXAM_QUOTA = 2;
	public static final int ORDER_BY_EXAM_NUMBER = 3;
	
	private String arrangeId;
	private StaffProfile coach;
	private Integer payAmount;
	private Integer oweFeeAmount;
	private Integer signatureNumber;
	private Integer examQuota;
	private Integer bakExamQuota;
	private Integer preExamNumber;
	/**
	 * Primary sort key when ORDER_BY is ORDER_BY_PASS_RATE.
	 */
	private Double preExamRate;
	private Integer passNumber;
	private Integer examNumber;
	private Integer monthExamNumber;
	private String remark;
	private YesNoType allowExam;
	
	public YesNoType getAllowExam() {
		return allowExam;
	}
	public String getArrangeId() {
		return arrangeId;
	}
	
	public Integer getBakExamQuota() {
		return bakExamQuota;
	}
	public StaffProfile getCoach() {
		return coach;
	}
	public Integer getExamNumber() {
		return examNumber;
	}
	public Integer getExamQuota() {
		return examQuota;
	}
	public Integer getMonthExamNumber() {
		return monthExamNumber;
	}
	public Integer getOweFeeAmount() {
		return oweFeeAmount;
	}
	public Integer getPassNumber() {
		return passNumber;
	}
	public Integer getPayAmount() {
		return payAmount;
	}
	public Integer getPreExamNumber() {
		return preExamNumber;
	}
	public Double getPreExamRate() {
		return preExamRate;
	}
	public String getRemark() {
		return remark;
	}
	public Integer getSignatureNumber() {
		return signatureNumber;
	}
	
	public void setAllowExam(YesNoType allowExam) {
		this.allowExam = allowExam;
	}
	public void setArrangeId(String arrangeId) {
		this.arrangeId = arrangeId;
	}
	
	public void setBakExamQuota(Integer bakExamQuota) {
		this.bakExamQuota = bakExamQuota;
	}
	public void setCoach(StaffProfile coach) {
		this.coach = coach;
	}
	public void setExamNumber(Integer examNumber) {
		this.examNumber = examNumber;
	}
	public void setExamQuota(Integer examQuota) {
		this.examQuota = examQuota;
	}
	public void setMonthExamNumber(Integer monthExamNumber) {
		this.monthExamNumber = monthExamNumber;
	}
	public void setOweFeeAmount(Integer oweFeeAmount) {
		this.oweFeeAmount = oweFeeAmount;
	}
	public void setPassNumber(Integer passNumber) {
		this.passNumber = passNumber;
	}
	public void setPayAmount(Integer payAmount) {
		this.payAmount = payAmount;
	}
	public void setPreExamNumber(Integer preExamNumber) {
		this.preExamNumber = preExamNumber;
	}
	public void setPreExamRate(Double preExamRate) {
		this.preExamRate = preExamRate;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setSignatureNumber(Integer signatureNumber) {
		this.signatureNumber = signatureNumber;
	}
	
	/**
	 * Compares o against this, so larger values come first: with exam numbers 5 and 3, the record
	 * with 5 sorts ahead. The fields used by the active case must be non-null in both records, or
	 * a NullPointerException is thrown. Any ORDER_BY outside 1 to 3 returns 0 for every pair.
	 */
	@Override
	public int compareTo(ArrangeQuota o) {
		int compareTo = 0;
		switch (ORDER_BY) {
		case ORDER_BY_EXAM_NUMBER:
			compareTo = o.getExamNumber().compareTo(this.getExamNumber());
			if(compareTo == 0){
				compareTo = o.getPassNumber().compareTo(this.getPassNumber());
			}
			break;
		case ORDER_BY_EXAM_QUOTA:
			compareTo = o.getExamQuota().compareTo(this.getExamQuota());
			if(compareTo == 0){
				compareTo = o.getExamNumber().compareTo(this.getExamNumber());
			}
			break;
		case ORDER_BY_PASS_RATE:
			compareTo = o.getPreExamRate().compareTo(this.getPreExamRate());
			if(compareTo == 0){
				compareTo = o.getExamQuota().compareTo(this.getExamQuota());
			}
			break;
		}
		return compareTo;
	}
}
