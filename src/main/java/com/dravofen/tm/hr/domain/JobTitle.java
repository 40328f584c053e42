/*
 * Three job titles, coded 1 to 3. Each carries its constant's name and a Chinese description for
 * display. There are only getters and no reverse lookup.
 */
package com.dravofen.tm.hr.domain;

/**
 * 职称
 */
public enum JobTitle {

	Coach("Coach", 1, "教练员"),
	SafetyOfficer("SafetyOfficer", 2, "安全员"),
	Assessor("Assessor", 3, "考核员");

	private String name; // 类型名称
	private int code; // 类型编码
	private String desc; // 类型描述

	JobTitle(String name, int code, String desc) {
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
