/*
 * Per-coach record of audit quota and counts for enrolment material review, with its own static
 * ORDER_BY and its own selector numbering. compareTo orders records in descending order on the key
 * that ORDER_BY selects and breaks ties with a second key.
 */
package com.dravofen.tm.exam.domain;

import unnamed.ReportBase;
import unnamed.StaffProfile;

/**
 * 
  * @Description: 报班材料总审核人数
  * @ClassName: AuditQuota 
  *
 */
public class AuditQuota extends ReportBase implements Comparable<AuditQuota>{
	
	/**
	 * Shared by all instances and starts at 2, so by default records rank by auditNumber, then
	 * passNumber; it must not change during a sort. Here 1 means quota, while 1 in ArrangeQuota
	 * means pass rate.
	 */
	public static int ORDER_BY = 2;
	/**
	 * These select audit fields: 1 compares auditQuota then auditNumber, and 2 compares
	 * auditNumber then passNumber.
	 */
	public static final int ORDER_BY_EXAM_QUOTA = 1;
	public static final int ORDER_BY_EXAM_NUMBER = 2;
	
	private String auditId;
	private StaffProfile coach;
	private Integer oweFeeAmount;
	private Integer auditQuota;
	private Integer bakAuditQuota;
	private Integer passNumber;
	private Integer auditNumber;
	private Integer monthAuditNumber;
	private Integer preAuditNumber;
	private Integer backNumber;
	private String remark;
	
	public String getAuditId() {
		return auditId;
	}
	public Integer getAuditNumber() {
		return auditNumber;
	}
	public Integer getAuditQuota() {
		return auditQuota;
	}
	public Integer getBackNumber() {
		return backNumber;
	}
	public Integer getBakAuditQuota() {
		return bakAuditQuota;
	}
	public StaffProfile getCoach() {
		return coach;
	}
	public Integer getMonthAuditNumber() {
		return monthAuditNumber;
	}
	public Integer getOweFeeAmount() {
		return oweFeeAmount;
	}
	public Integer getPassNumber() {
		return passNumber;
	}
	public Integer getPreAuditNumber() {
		return preAuditNumber;
	}
	public String getRemark() {
		return remark;
	}
	
	public void setAuditId(String auditId) {
		this.auditId = auditId;
	}
	public void setAuditNumber(Integer auditNumber) {
		this.auditNumber = auditNumber;
	}
	public void setAuditQuota(Integer auditQuota) {
		this.auditQuota = auditQuota;
	}
	public void setBackNumber(Integer backNumber) {
		this.backNumber = backNumber;
	}
	public void setBakAuditQuota(Integer bakAuditQuota) {
		this.bakAuditQuota = bakAuditQuota;
	}
	public void setCoach(StaffProfile coach) {
		this.coach = coach;
	}
	public void setMonthAuditNumber(Integer monthAuditNumber) {
		this.monthAuditNumber = monthAuditNumber;
	}
	public void setOweFeeAmount(Integer oweFeeAmount) {
		this.oweFeeAmount = oweFeeAmount;
	}
	public void setPassNumber(Integer passNumber) {
		this.passNumber = passNumber;
	}
	public void setPreAuditNumber(Integer preAuditNumber) {
		this.preAuditNumber = preAuditNumber;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	/**
	 * Compares o against this for descending order: if audit numbers are 8 and 8, they tie, and
	 * pass numbers 6 and 4 then put the record with 6 first. The active case's fields must be
	 * non-null in both records, and any other ORDER_BY yields 0 for every pair.
	 */
	@Override
	public int compareTo(AuditQuota o) {
		int compareTo = 0;
		switch (ORDER_BY) {
		case ORDER_BY_EXAM_NUMBER:
			compareTo = o.getAuditNumber().compareTo(this.getAuditNumber());
			if(compareTo == 0){
				compareTo = o.getPassNumber().compareTo(this.getPassNumber());
			}
			break;
		case ORDER_BY_EXAM_QUOTA:
			compareTo = o.getAuditQuota().compareTo(this.getAuditQuota());
			if(compareTo == 0){
				compareTo = o.getAuditNumber().compareTo(this.getAuditNumber());
			}
			break;
		}
		return compareTo;
	}
}
