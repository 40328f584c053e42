/*
 * Enum of where a customer came from, each with a name, a numeric code and a Chinese label. It
 * offers two lookups: the one by code never returns null, while the one by name may.
 */
package com.dravofen.tm.crm.domain;

public enum CustomerSource {
	Default("Default", 10, "门店"),
	Customer("Customer", 20, "学员介绍"),
	Poster("Poster", 40, "传单海报"),
	Portal("Portal", 50, "官网"),
	QQ("QQ", 60, "QQ"),
	WX("WX", 70, "微信"),
	Partners("Partners", 80, "合作伙伴"),
	Friend("Friend",90,"朋友介绍"),
	EBusiness("EBusiness", 100, "电子商务"),
	RegSystem("RegSystem", 888, "报名系统"),
	Other("Other", 999, "其它"),
	;
	private CustomerSource(String name,int code,String desc) {
		this.name = name;
		this.code = code;
		this.desc = desc;
	}
	private String name ;
	private int code ;
	private String desc;

	/**
	 * Scans for a matching code; unmatched codes, such as 30, return Default.
	 */
	public static CustomerSource getMaturity(int code){
		CustomerSource source = Default;
		CustomerSource[] values = CustomerSource.values();
		for (CustomerSource customerSource : values) {
			if(customerSource.getCode() == code){
				source = customerSource;
				break;
			}
		}
		return source;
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
	/**
	 * Matches the name case-sensitively; no match, including a null argument, yields null, so
	 * callers must check the result before use.
	 */
	public static CustomerSource getMaturity(String name) {
		CustomerSource source = null;
		CustomerSource[] values = CustomerSource.values();
		for (CustomerSource customerSource : values) {
			if(customerSource.getName().equals(name)){
				source = customerSource;
				break;
			}
		}
		return source;
	}
}
