/*
 * Three values, coded 1 to 3. Y and N are the two real answers, and Unlimited, code 3, stands for
 * "any" in a search. Each carries a Chinese description.
 */
package com.dravofen.tm.reg.domain;

/**
 * 学员是否超期；查询时 Unlimited 表示不限
 */
public enum StudentExpired {

	Y("Y", 1, "是"),
	N("N", 2, "否"),
	Unlimited("Unlimited", 3, "不限");

	private String name; // 类型名称
	private int code; // 类型编码
	private String desc; // 类型描述

	StudentExpired(String name, int code, String desc) {
		this.name = name;
		this.code = code;
		this.desc = desc;
	}

	public String getName() {
		return name;
	}

	public int getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}
}
