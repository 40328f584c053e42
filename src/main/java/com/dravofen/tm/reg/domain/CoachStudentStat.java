/*
 * Aggregates one record's own weiKao with a map of CoachStudentSchoolStat groups and a list of
 * child records of the same type. Every total is recomputed on each call by iterating schoolStats;
 * nothing is cached. getSchoolStatList copies this record's orderBy onto each group before sorting
 * them, so groups use the same key that compareTo uses here. childList is stored and returned but
 * is not counted in any total.
 */
package com.dravofen.tm.reg.domain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CoachStudentStat implements Comparable<CoachStudentStat>{
	private String id;
	private String name;
	private String carType;
	private int weiKaoLock;
	private int studyLock;
	private double carAmount;
	
	/**
	 * Uses the same key codes as CoachStudentSchoolStat.orderBy; getSchoolStatList passes it down
	 * to the groups.
	 */
	private int orderBy;
	private Integer weiKao = 0;// 未考

	/**
	 * The getter returns this list itself, so a caller's changes to it show here.
	 */
	private List<CoachStudentStat> childList = new ArrayList<CoachStudentStat>();
	/**
	 * Every getTotal method sums over these values. getSchoolStatCount counts only the direct
	 * entries, not the children nested inside them.
	 */
	private Map<String, CoachStudentSchoolStat> schoolStats = new HashMap<String, CoachStudentSchoolStat>();

	public double getCarAmount() {
		return carAmount;
	}
	public String getCarType() {
		return carType;
	}

	public List<CoachStudentStat> getChildList() {
		return childList;
	}

	public String getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	public int getOrderBy() {
		return orderBy;
	}
	
	public Integer getSchoolStatCount(){
		return schoolStats.size();
	}

	/**
	 * Side effect: overwrites each group's orderBy before Collections.sort, so those group objects
	 * keep this key afterwards. The result is descending on the chosen count, or ascending by id
	 * for other key values.
	 */
	public List<CoachStudentSchoolStat> getSchoolStatList(){
		List<CoachStudentSchoolStat> list = new ArrayList<CoachStudentSchoolStat>();
		Iterator<CoachStudentSchoolStat> it = schoolStats.values().iterator();
		while (it.hasNext()) {
			CoachStudentSchoolStat cs = it.next();
			cs.setOrderBy(getOrderBy());
			list.add(cs);
		}
		Collections.sort(list);
		return list;
	}

	public Map<String, CoachStudentSchoolStat> getSchoolStats() {
		return schoolStats;
	}

	public int getStudyLock() {
		return studyLock;
	}
	
	/**
	 * Starts from this record's weiKao, then adds each group's total, which already includes that
	 * group's own weiKao. Example: weiKao 2 with group totals 5 and 3 gives 10. The groups' nested
	 * children are not added.
	 */
	public Integer getTotalCount(){
		int totalCount = weiKao;
		Iterator<CoachStudentSchoolStat> it = schoolStats.values().iterator();
		while (it.hasNext()) {
			CoachStudentSchoolStat cs = it.next();
			totalCount += cs.getTotalCount().intValue();
		}
		return totalCount;
	}
	
	/**
	 * An empty schoolStats gives 0 here and in the other getTotal methods.
	 */
	public Integer getTotalK1BuKao(){
		int totalBuKao =  0;
		Iterator<CoachStudentSchoolStat> it = schoolStats.values().iterator();
		while (it.hasNext()) {
			CoachStudentSchoolStat cs = it.next();
			totalBuKao += cs.getK1BuKao().intValue();
		}
		return totalBuKao;
	}
	
	/**
	 * Sums each group's getK1Count, so the result always equals getTotalK1BuKao plus
	 * getTotalK1ZhengKao.
	 */
	public Integer getTotalK1Count(){
		int totalK1Count =  0;
		Iterator<CoachStudentSchoolStat> it = schoolStats.values().iterator();
		while (it.hasNext()) {
			CoachStudentSchoolStat cs = it.next();
			totalK1Count += cs.getK1Count().intValue();
		}
		return totalK1Count;
	}
	
	public Integer getTotalK1ZhengKao(){
		int totalZhengKao =  0;
		Iterator<CoachStudentSchoolStat> it = schoolStats.values().iterator();
		while (it.hasNext()) {
			CoachStudentSchoolStat cs = it.next();
			totalZhengKao += cs.getK1ZhengKao().intValue();
		}
		return totalZhengKao;
	}
	
	public Integer getTotalK2BuKao(){
		int totalBuKao =  0;
		Iterator<CoachStudentSchoolStat> it = schoolStats.values().iterator();
		while (it.hasNext()) {
			CoachStudentSchoolStat cs = it.next();
			totalBuKao += cs.getK2BuKao().intValue();
		}
		return totalBuKao;
	}
	
	/**
	 * Same pattern for k2: it equals getTotalK2BuKao plus getTotalK2ZhengKao.
	 */
	public Integer getTotalK2Count(){
		int totalK2Count =  0;
		Iterator<CoachStudentSchoolStat> it = schoolStats.values().iterator();
		while (it.hasNext()) {
			CoachStudentSchoolStat cs = it.next();
			totalK2Count += cs.getK2Count().intValue();
		}
		return totalK2Count;
	}
	
	public Integer getTotalK2ZhengKao(){
		int totalZhengKao =  0;
		Iterator<CoachStudentSchoolStat> it = schoolStats.values().iterator();
		while (it.hasNext()) {
			CoachStudentSchoolStat cs = it.next();
			totalZhengKao += cs.getK2ZhengKao().intValue();
		}
		return totalZhengKao;
	}
	
	public Integer getTotalK3BuKao(){
		int totalBuKao =  0;
		Iterator<CoachStudentSchoolStat> it = schoolStats.values().iterator();
		while (it.hasNext()) {
			CoachStudentSchoolStat cs = it.next();
			totalBuKao += cs.getK3BuKao().intValue();
		}
		return totalBuKao;
	}
	
	/**
	 * Same pattern for k3.
	 */
	public Integer getTotalK3Count(){
		int totalK3Count =  0;
		Iterator<CoachStudentSchoolStat> it = schoolStats.values().iterator();
		while (it.hasNext()) {
			CoachStudentSchoolStat cs = it.next();
			totalK3Count += cs.getK3Count().intValue();
		}
		return totalK3Count;
	}
	
	public Integer getTotalK3ZhengKao(){
		int totalZhengKao =  0;
		Iterator<CoachStudentSchoolStat> it = schoolStats.values().iterator();
		while (it.hasNext()) {
			CoachStudentSchoolStat cs = it.next();
			totalZhengKao += cs.getK3ZhengKao().intValue();
		}
		return totalZhengKao;
	}
	
	public Integer getTotalK4BuKao(){
		int totalBuKao =  0;
		Iterator<CoachStudentSchoolStat> it = schoolStats.values().iterator();
		while (it.hasNext()) {
			CoachStudentSchoolStat cs = it.next();
			totalBuKao += cs.getK4BuKao().intValue();
		}
		return totalBuKao;
	}
	
	/**
	 * Same pattern for k4, using each group's getK4Count.
	 */
	public Integer getTotalK4Count(){
		int totalK4Count =  0;
		Iterator<CoachStudentSchoolStat> it = schoolStats.values().iterator();
		while (it.hasNext()) {
			CoachStudentSchoolStat cs = it.next();
			totalK4Count += cs.getK4Count().intValue();
		}
		return totalK4Count;
	}
	
	public Integer getTotalK4ZhengKao(){
		int totalZhengKao =  0;
		Iterator<CoachStudentSchoolStat> it = schoolStats.values().iterator();
		while (it.hasNext()) {
			CoachStudentSchoolStat cs = it.next();
			totalZhengKao += cs.getK4ZhengKao().intValue();
		}
		return totalZhengKao;
	}

	public Integer getWeiKao() {
		return weiKao;
	}

	public int getWeiKaoLock() {
		return weiKaoLock;
	}

	public void setCarAmount(double carAmount) {
		this.carAmount = carAmount;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public void setChildList(List<CoachStudentStat> childList) {
		this.childList = childList;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrderBy(int orderBy) {
		this.orderBy = orderBy;
	}

	/**
	 * Replaces the map reference; later edits made through the caller's map change every total.
	 */
	public void setSchoolStats(Map<String, CoachStudentSchoolStat> schoolStats) {
		this.schoolStats = schoolStats;
	}

	public void setStudyLock(int studyLock) {
		this.studyLock = studyLock;
	}

	public void setWeiKao(Integer weiKao) {
		this.weiKao = weiKao;
	}

	public void setWeiKaoLock(int weiKaoLock) {
		this.weiKaoLock = weiKaoLock;
	}

	public CoachStudentStat() {
		weiKao = 0;
		childList = new ArrayList<CoachStudentStat>();
		schoolStats = new HashMap<String, CoachStudentSchoolStat>();
	}

	/**
	 * Case 1 compares only this record's own weiKao and leaves out the groups' weiKao, while case
	 * 6 includes them. Larger values sort first. Example: with orderBy 2, this total k1 of 4 and m
	 * total k1 of 9, the result is positive and this sorts after m.
	 */
	public int compareTo(CoachStudentStat m) {
		int rs = 0;
		switch (orderBy) {
		case 1:
			rs = m.getWeiKao().compareTo(getWeiKao());break;
		case 2:
			rs = m.getTotalK1Count().compareTo(getTotalK1Count());break;
		case 3:
			rs = m.getTotalK2Count().compareTo(getTotalK2Count());break;
		case 4:
			rs = m.getTotalK3Count().compareTo(getTotalK3Count());break;
		case 5:
			rs = m.getTotalK4Count().compareTo(getTotalK4Count());break;
		case 6:
			rs = m.getTotalCount().compareTo(getTotalCount());break;
		default:
			rs = this.getId().compareTo(m.getId());
			break;
		}
		return rs;
	}
}
