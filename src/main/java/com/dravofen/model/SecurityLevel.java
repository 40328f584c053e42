/*
 * Two visibility levels. Each has a name equal to its constant, a numeric code (1 or 2) and a
 * Chinese description for display. There are getters only and no lookup by code.
 */
package com.dravofen.model;

/**
 * 可见范围
 */
public enum SecurityLevel {

	PUBLIC("PUBLIC", 1, "公共"),
	PRIVATE("PRIVATE", 2, "私有");

	private String name; // 类型名称
	private int code; // 类型编码
	private String desc; // 类型描述

	SecurityLevel(String name, int code, String desc) {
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
