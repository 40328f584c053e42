/*
 * Two coach kinds, coded 1 and 2. Each carries its constant's name and a Chinese description for
 * display. There is no lookup by code.
 */
package com.dravofen.tm.hr.domain;

/**
 * 教练类型
 */
public enum CoachKind {

	ZY("ZY", 1, "自营"),
	GK("GK", 2, "挂靠");

	private String name; // 类型名称
	private int code; // 类型编码
	private String desc; // 类型描述

	CoachKind(String name, int code, String desc) {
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
