/*
 * Two charge kinds, mandatory and optional, coded 1 and 2. Each carries its constant's name and a
 * Chinese description. There are getters only.
 */
package com.dravofen.tm.base.domain;

/**
 * 收费类型
 */
public enum ChargeKind {

	Must("Must", 1, "必收"),
	Optional("Optional", 2, "选收");

	private String name; // 类型名称
	private int code; // 类型编码
	private String desc; // 类型描述

	ChargeKind(String name, int code, String desc) {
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
