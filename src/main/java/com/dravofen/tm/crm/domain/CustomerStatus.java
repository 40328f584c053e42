/*
 * Enum of recruitment-customer statuses with lookups by code and by name, plus two fixed label
 * lists for display. YX has the lowest code, 10, yet is declared fifth.
 */
package com.dravofen.tm.crm.domain;

import java.util.ArrayList;

/**
 * 
  * @Description: 招生客户的状态 
  * @ClassName: CustomerStatus 
  *
 */
public enum CustomerStatus {
	A1("A1",20,"A+明确成交意向"),
	A2("A2",30,"A-有初步成交意向"),
	B1("B1",40,"初步联系，有意向"),
	B2("B2", 50, "初步联系，意向不确定"),
	YX("YX", 10, "新建客户"),
	CJ("CJ", 80, "成交客户"),
	FAIL("FAIL", 100, "失败客户")
	;
	private CustomerStatus(String name,int code,String desc) {
		this.name = name;
		this.code = code;
		this.desc = desc;
	}
	private String name ;
	private int code ;
	private String desc;
	
	/**
	 * Any code without a constant, such as 60, yields YX.
	 */
	public static CustomerStatus getStatus(int code){
		CustomerStatus status = YX;
		CustomerStatus[] values = CustomerStatus.values();
		for (CustomerStatus customerStatus : values) {
			if(customerStatus.getCode() == code){
				status = customerStatus;
				break;
			}
		}
		return status;
	}
	/**
	 * Matches ignoring case, so "cj" finds CJ; unknown or null names return null.
	 */
	public static CustomerStatus getStatus(String name){
		CustomerStatus[] values = CustomerStatus.values();
		for (CustomerStatus customerStatus : values) {
			if(customerStatus.getName().equalsIgnoreCase(name)){
				return customerStatus;
			}
		}
		return null;
	}
	
	/**
	 * Hard-coded labels with a blank first entry, so entry i is the label of the constant with
	 * ordinal i-1; edit this by hand whenever the constants change.
	 */
	public static ArrayList<String> toArrayList(){
		ArrayList<String> list = new ArrayList<String>();
		list.add("");
		list.add("A+明确成交意向");
		list.add("A-有初步成交意向");
		list.add("初步联系，有意向");
		list.add("初步联系，意向不确定");
		list.add("新建客户");
		list.add("成交客户");
		list.add("失败客户");
		
		return list;
	}
	
	/**
	 * Holds the same entries as toArrayList, as a new array on each call, and must be kept in step
	 * with it.
	 */
	public static String[] toArrayString(){
		String[] arrayStr = {"","A+明确成交意向","A-有初步成交意向","初步联系，有意向","初步联系，意向不确定","新建客户","成交客户","失败客户"};
		
		return arrayStr;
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
