/*
 * Enum of follow-up visit types, each with a name, a numeric code and a Chinese label; getType
 * maps a stored code back to its constant.
 */
package com.dravofen.tm.crm.domain;

public enum VisitType {
	/**
	 * 类型包括：定期回访、售前回访、临时回访、节日回访、其他
	 */
	Fix("Fix", 10, "定期回访"),
	PreSale("PreSale", 20, "售前回访"),
	Temp("Temp", 30, "临时回访"),
	Gala("Gala", 40, "节日回访"),
	Other("Other", 100, "其他"),
	;


	private VisitType(String name,int code,String desc) {
		this.name = name;
		this.code = code;
		this.desc = desc;
	}
	private String name ;
	private int code ;
	private String desc;
	/**
	 * Scans by code; codes with no constant, such as 50, return Fix rather than null.
	 */
	public static VisitType getType(int code){
		VisitType result = Fix;
		VisitType[] values = VisitType.values();
		for (VisitType visitType : values) {
			if(visitType.getCode() == code){
				result = visitType;
				break;
			}
		}
		return result;
	}
	public int getCode() {
		return code;
	}
	public String getDesc() {
		return desc;
	}
	public String getName() {
		return name;
	}


}
