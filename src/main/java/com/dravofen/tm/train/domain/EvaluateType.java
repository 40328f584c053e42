/*
 * Three evaluation grades, good, medium and bad, coded 1 to 3. Each carries its constant's name
 * and a Chinese description for display.
 */
package com.dravofen.tm.train.domain;

/**
 * 评价类型
 */
public enum EvaluateType {

	Good("Good", 1, "好评"),
	Medium("Medium", 2, "中评"),
	Bad("Bad", 3, "差评");

	private String name; // 类型名称
	private int code; // 类型编码
	private String desc; // 类型描述

	EvaluateType(String name, int code, String desc) {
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
