/*
 * Enum of the channels used for a customer follow-up visit, each with a name, a numeric code and a
 * Chinese label; getMode recovers a constant from its stored code.
 */
package com.dravofen.tm.crm.domain;

public enum VisitMode {
	
	Phone("Phone", 10, "电话"),
	QQ("QQ", 20, "QQ"),
	Portal("Portal", 30, "官网"),
	WeiXin("WeiXin", 40, "微信"),
	Interview("Interview", 50, "面谈"),
	Other("Other", 100, "其它"),
	;


	private VisitMode(String name,int code,String desc) {
		this.name = name;
		this.code = code;
		this.desc = desc;
	}
	private String name ;
	private int code ;
	private String desc;
	/**
	 * The first constant, Phone, is also the fallback, so getMode(999) returns Phone.
	 */
	public static VisitMode getMode(int code){
		VisitMode resMode = Phone;
		VisitMode[] values = VisitMode.values();
		for (VisitMode visitMode : values) {
			if(visitMode.getCode() == code){
				resMode = visitMode;
				break;
			}
		}
		return resMode;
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
