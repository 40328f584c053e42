/*
 * Holds counts for one group of students: weiKao plus ZhengKao and BuKao counts for each of k1 to
 * k4, and a map of child nodes of the same type that forms a tree. The getters combine the stored
 * counts into per-subject sums and a grand total. compareTo sorts on one of those values, picked
 * by orderBy. The caller must set orderBy before sorting, as CoachStudentStat.getSchoolStatList
 * does.
 */
package com.dravofen.tm.reg.domain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CoachStudentSchoolStat implements Comparable<CoachStudentSchoolStat>{
	private String id;
	private String name;
	
	/**
	 * Sort key read by compareTo: 1 is weiKao, 2 to 5 are the k1 to k4 sums, 6 is the total, and
	 * any other value sorts by id; the int default of 0 gives id order.
	 */
	private int orderBy;
	
	private Integer weiKao = 0;// 未考
	
	private Integer k1ZhengKao = 0;// k1 正常考试
	private Integer k1BuKao = 0;	// k1 补考

	private Integer k2ZhengKao = 0;// k2 正常考试
	private Integer k3ZhengKao = 0;// k3 正常考试
	private Integer k4ZhengKao = 0;// k4 正常考试
	
	private Integer k2BuKao = 0;	// k2 补考
	private Integer k3BuKao = 0;	// k3 补考
	private Integer k4BuKao = 0;	// k4 补考
	
	/**
	 * setChildren replaces this reference, so a map passed in is shared with the caller rather
	 * than copied.
	 */
	private Map<String, CoachStudentSchoolStat> children = new HashMap<String, CoachStudentSchoolStat>();

	/**
	 * Returns a new list, unsorted and in HashMap iteration order; the list is separate from the
	 * map, but the elements in it are the same objects.
	 */
	public List<CoachStudentSchoolStat> getChildList() {
		List<CoachStudentSchoolStat> list = new ArrayList<CoachStudentSchoolStat>();
		Iterator<CoachStudentSchoolStat> it = children.values().iterator();
		while (it.hasNext()) {
			CoachStudentSchoolStat cs = it.next();
			list.add(cs);
		}
		return list;
	}
	
	public Map<String, CoachStudentSchoolStat> getChildren() {
		return children;
	}

	/**
	 * @return  计算所有下级（含各级）的个数
	 */
	public int getChildrenCount(){
		int count = children.size();
		Iterator<String> it = children.keySet().iterator();
		while(it.hasNext()){
			count += children.get(it.next().toString()).getChildrenCount();
		}
		return count;
	}

	public String getId() {
		return id;
	}

	public Integer getK1BuKao() {
		return k1BuKao;
	}

	/**
	 * Unboxes both fields, so a null set through a setter throws NullPointerException here and in
	 * the other sum getters.
	 */
	public Integer getK1Count(){
		return k1BuKao + k1ZhengKao;
	}
	
	public Integer getK1ZhengKao() {
		return k1ZhengKao;
	}

	public Integer getK2BuKao() {
		return k2BuKao;
	}
	
	public Integer getK2Count(){
		return k2BuKao + k2ZhengKao;
	}

	public Integer getK2ZhengKao() {
		return k2ZhengKao;
	}

	public Integer getK3BuKao() {
		return k3BuKao;
	}
	
	public Integer getK3Count(){
		return k3BuKao + k3ZhengKao;
	}

	public Integer getK3ZhengKao() {
		return k3ZhengKao;
	}
	
	public Integer getK4BuKao() {
		return k4BuKao;
	}
	
	public Integer getK4Count(){
		return k4BuKao + k4ZhengKao;
	}

	public Integer getK4ZhengKao() {
		return k4ZhengKao;
	}
	
	public String getName() {
		return name;
	}
	
	public Integer getOrderBy() {
		return orderBy;
	}

	/**
	 * Example: weiKao 1, k1ZhengKao 2 and k3BuKao 4, all other counts zero, gives 7. Child nodes
	 * are not included.
	 */
	public Integer getTotalCount(){
		return weiKao + k1ZhengKao + k1BuKao + k2ZhengKao + k2BuKao + k3ZhengKao + k3BuKao
				+ k4ZhengKao + k4BuKao;
	}

	public Integer getWeiKao() {
		return weiKao;
	}

	public void setChildren(Map<String, CoachStudentSchoolStat> children) {
		this.children = children;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setK1BuKao(Integer k1BuKao) {
		this.k1BuKao = k1BuKao;
	}

	public void setK1ZhengKao(Integer k1ZhengKao) {
		this.k1ZhengKao = k1ZhengKao;
	}

	public void setK2BuKao(Integer k2BuKao) {
		this.k2BuKao = k2BuKao;
	}

	public void setK2ZhengKao(Integer k2ZhengKao) {
		this.k2ZhengKao = k2ZhengKao;
	}

	public void setK3BuKao(Integer k3BuKao) {
		this.k3BuKao = k3BuKao;
	}

	public void setK3ZhengKao(Integer k3ZhengKao) {
		this.k3ZhengKao = k3ZhengKao;
	}

	public void setK4BuKao(Integer k4BuKao) {
		this.k4BuKao = k4BuKao;
	}

	public void setK4ZhengKao(Integer k4ZhengKao) {
		this.k4ZhengKao = k4ZhengKao;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public void setOrderBy(Integer orderBy) {
		this.orderBy = orderBy;
	}
	
	public void setWeiKao(Integer weiKao) {
		this.weiKao = weiKao;
	}

	public CoachStudentSchoolStat() {
		weiKao = 0;
		k1ZhengKao = 0;
		k1BuKao = 0;
		k2ZhengKao = 0;
		k3ZhengKao = 0;
		k4ZhengKao = 0;
		k2BuKao = 0;
		k3BuKao = 0;
		k4BuKao = 0;
		children = new HashMap<String, CoachStudentSchoolStat>();
	}
	
	/**
	 * Cases 1 to 6 compare m against this, so larger counts sort first. The default compares this
	 * id to m's id, so ids sort ascending, and a null id throws. Only this instance's orderBy is
	 * read, so set the same value on every element before sorting. Example: with orderBy 6, this
	 * total 3 and m total 5, the result is positive and this sorts after m.
	 */
	public int compareTo(CoachStudentSchoolStat m) {
		int rs = 0;
		switch (orderBy) {
		case 1:
			rs = m.getWeiKao().compareTo(getWeiKao());break;
		case 2:
			rs = m.getK1Count().compareTo(getK1Count());break;
		case 3:
			rs = m.getK2Count().compareTo(getK2Count());break;
		case 4:
			rs = m.getK3Count().compareTo(getK3Count());break;
		case 5:
			rs = m.getK4Count().compareTo(getK4Count());break;
		case 6:
			rs = m.getTotalCount().compareTo(getTotalCount());break;
		default:
			rs = this.getId().compareTo(m.getId());
			break;
		}
		return rs;
	}
}
