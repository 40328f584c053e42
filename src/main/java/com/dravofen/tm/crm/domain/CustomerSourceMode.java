/*
 * Enum of the contact channels through which a customer arrived, each with a name, a numeric code
 * and a Chinese label; getMode turns a stored code back into a constant.
 */
package com.dravofen.tm.crm.domain;

public enum CustomerSourceMode {
	
	QQ("QQ", 10, "QQ"),
	Phone("Phone", 20, "电话"),
	Portal("Portal", 30, "官网"),
	WeiXin("WeiXin", 40, "微信"),
	Interview("Interview", 50, "面谈"),
	Other("Other", 100, "其它"),
	;


	private CustomerSourceMode(String name,int code,String desc) {
		this.name = name;
		this.code = code;
		this.desc = desc;
	}
	private String name ;
	private int code ;
	private String desc;
	/**
	 * Unmatched codes fall back to Phone, the second constant rather than the first, so
	 * getMode(15) returns Phone.
	 */
	public static CustomerSourceMode getMode(int code){
		CustomerSourceMode resMode = Phone;
		CustomerSourceMode[] values = CustomerSourceMode.values();
		for (CustomerSourceMode mode : values) {
			if(mode.getCode() == code){
				resMode = mode;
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
