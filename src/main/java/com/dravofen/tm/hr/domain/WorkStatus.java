/*
 * Employment statuses, each with a name and a description; getInWorkStatus picks out the ones
 * counted as on staff.
 */
package com.dravofen.tm.hr.domain;

/**
 * 工作状态
 * 
 * 
 */
public enum WorkStatus {
	Normal("Normal", "在职"), 
	Test("Test", "试用"),
	Outside("Outside", "在外编制"),
	/* 在职 的算在编*/
	Quit("Quit", "离职"), 
	/* 退休的算离职*/
	Retirement("Retirement", "退休");
	
	private String name;// 名称
	private String desc;// 描述

	WorkStatus(String name, String desc) {
		this.name = name;
		this.desc = desc;
	}
	
	//获取在编的枚举类型
	public static WorkStatus [] getInWorkStatus(){
		// Builds a new array on each call holding Normal, Test and Outside; Quit and Retirement
		// are left out.
		WorkStatus InWork[] = {Normal, Test, Outside};
		return InWork;
	}

	public String getDesc() {
		return desc;
	}

	public String getName() {
		return name;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setName(String name) {
		this.name = name;
	}

}
