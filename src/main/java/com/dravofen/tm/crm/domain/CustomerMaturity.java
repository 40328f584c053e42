/*
 * Enum of customer maturity grades, each with a short name, a numeric code and a Chinese label;
 * getMaturity maps a stored code back to its constant.
 */
package com.dravofen.tm.crm.domain;

public enum CustomerMaturity {
	A1("A1",10,"重点客户"),
	B1("B1",30,"意向客户"),
	C("C", 50, "新建客户"),
	D("D", 60, "潜在客户"),
	F("F", 100, "失败客户"),
	T("T", 900, "成交客户")
	;
	private CustomerMaturity(String name,int code,String desc) {
		this.name = name;
		this.code = code;
		this.desc = desc;
	}
	private String name ;
	private int code ;
	private String desc;

	/**
	 * Scans the constants in declaration order for a matching code; a code with no constant, such
	 * as 20, falls back to C instead of null.
	 */
	public static CustomerMaturity getMaturity(int code){
		CustomerMaturity maturity = C;
		CustomerMaturity[] values = CustomerMaturity.values();
		for (CustomerMaturity customerMaturity : values) {
			if(customerMaturity.getCode() == code){
				maturity = customerMaturity;
				break;
			}
		}
		return maturity;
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
