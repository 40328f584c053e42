/*
 * Eight ordered states whose codes 1 to 8 follow declaration order. The type offers lookup by desc
 * and two helpers that list every desc after a leading empty string.
 */
package com.dravofen.tm.reg.domain;

import java.util.ArrayList;
import java.util.List;

public enum TrainPeriodStatus {
	NotUpStandard("NotUpStandard", 1, "学时未达标"),
	UpStandardUnAudit("UpStandardUnAudit", 2, "学时已达标"),// 学时已达标
	StudentSign("StudentSign", 3, "学员已签字"),// 学员已签字
	CoachSign("CoachSign", 4, "教练已签字"),// 教练已签字
	SchoolSign("SchoolSign", 5, "学校已签章"),// 学校已签章
	Upload("Upload", 6, "学校已上报"),
	TmAudit("TmAudit", 7, "运管已审核"),
	PassAudit("PassAudit", 8, "运管已签章");
	
	private TrainPeriodStatus(String name, int code, String desc) {
		this.name = name;
		this.code = code;
		this.desc = desc;
	}
	
	/**
	 * Stops at the first match; a null or unmatched desc gives NotUpStandard.
	 */
	public static TrainPeriodStatus getByDesc(String desc) {
		TrainPeriodStatus res = NotUpStandard;
		for (TrainPeriodStatus s:values()) {
			if (s.getDesc().equals(desc)) {
				res = s;
				break;
			}
		}
		return res;
	}
	/**
	 * The leading empty string puts each desc at the index equal to its code. Example: index 3
	 * holds StudentSign's desc, and its code is 3. This holds only while codes match declaration
	 * positions. A new list is built on each call.
	 */
	public static ArrayList<String> toArrayList() {
		ArrayList<String> list=new ArrayList<>();
		list.add("");
		TrainPeriodStatus[] sts = TrainPeriodStatus.values();
		for (TrainPeriodStatus st : sts) {
			list.add(st.getDesc());
	    }
		return list;
	}
	
	 /**
	  * Same contents and order as toArrayList, returned as a new array.
	  */
	 public static String[] toArrayString() {
	        final List<String> list=new ArrayList<>();
			list.add("");
			TrainPeriodStatus[] sts = TrainPeriodStatus.values();
			for (TrainPeriodStatus st : sts) {
				list.add(st.getDesc());
		    }
			return list.toArray(new String[list.size()]);
	    }
	
	private String name;

	private int code;
	private String desc;
	
	/**
	 * @return the code
	 */
	public int getCode() {
		return code;
	}
	/**
	 * @return the desc
	 */
	public String getDesc() {
		return desc;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
}
