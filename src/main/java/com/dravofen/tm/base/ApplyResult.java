/*
 * Three states of an application reply, with codes 1 to 3. Each carries its constant's name and a
 * Chinese description. There is no lookup from a code back to a constant.
 */
package com.dravofen.tm.base;

/**
 * 申请结果
 */
public enum ApplyResult {

	NoReply("NoReply", 1, "未回复"),
	Accept("Accept", 2, "接受"),
	Refuse("Refuse", 3, "拒绝");

	private String name; // 类型名称
	private int code; // 类型编码
	private String desc; // 类型描述

	ApplyResult(String name, int code, String desc) {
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
