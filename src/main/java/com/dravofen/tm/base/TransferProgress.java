/*
 * Two transfer states, coded 1 and 2. Each carries its constant's name and a Chinese description.
 * There are only getters and no reverse lookup.
 */
package com.dravofen.tm.base;

/**
 * 转账状态
 */
public enum TransferProgress {

	N("N", 1, "未转账"),
	R("R", 2, "已转账");

	private String name; // 类型名称
	private int code; // 类型编码
	private String desc; // 类型描述

	TransferProgress(String name, int code, String desc) {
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
