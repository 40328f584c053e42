/*
 * Enum of customer types, each with a name, a numeric code and a Chinese label; getStatus converts
 * a stored code into a constant.
 */
package com.dravofen.tm.crm.domain;

/**
 * 
  * @Description: 客户类型 
  * @ClassName: CustomerType 
  *
 */
public enum CustomerType {
	Ordinary("Ordinary", 10, "普通客户"),
	Big("Big", 20, "大客户"),
	TuanGou("TuanGou", 30, "团购客户"),
	Relation("Relation", 90, "关联客户"),
	Other("Other", 100, "其他客户");
	
	private CustomerType(String name,int code,String desc) {
		this.name = name;
		this.code = code;
		this.desc = desc;
	}
	private String name ;
	private int code ;
	private String desc;
	
	/**
	 * Returns the CustomerType whose code matches; unmatched codes, such as 50, fall back to
	 * Ordinary.
	 */
	public static CustomerType getStatus(int code){
		CustomerType status = Ordinary;
		CustomerType[] values = CustomerType.values();
		for (CustomerType customerType : values) {
			if(customerType.getCode() == code){
				status = customerType;
				break;
			}
		}
		return status;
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
