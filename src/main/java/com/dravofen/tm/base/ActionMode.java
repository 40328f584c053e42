/*
 * Two examination modes. Each carries its own name, a code (1 or 2) and a Chinese display
 * description. There are getters only and no reverse lookup.
 */
package com.dravofen.tm.base;

/**
 * 考试方式
 */
public enum ActionMode {

	Auto("Auto", 1, "电子评判"),
	Manual("Manual", 2, "人工评判");

	private String name; // 类型名称
	private int code; // 类型编码
	private String desc; // 类型描述

	ActionMode(String name, int code, String desc) {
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
