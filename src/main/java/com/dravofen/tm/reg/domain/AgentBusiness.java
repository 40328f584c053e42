/*
 * Two handling modes, agent-handled or self-handled, coded 1 and 2. Each carries its constant's
 * name and a Chinese description. There are getters only.
 */
package com.dravofen.tm.reg.domain;

/**
 * 代办业务：代办或自办
 */
public enum AgentBusiness {

	DB("DB", 1, "代办"),
	ZB("ZB", 2, "自办");

	private String name; // 类型名称
	private int code; // 类型编码
	private String desc; // 类型描述

	AgentBusiness(String name, int code, String desc) {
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
