/*
 * Reporting periods from week to year, with codes 1 to 4. getPeriodType maps a stored code back to
 * a period and falls back to Month, not the first constant, when the code is unknown, so 0 yields
 * Month.
 */
package com.dravofen.tm.base;

public enum StatPeriodType {

	Week("Week", 1, "按周"),
	Month("Month", 2, "按月"),
	Quarter("Quarter", 3,"按季度"),
	Year("Year", 4, "按年");

	private String name; // 类型名称
	private int code; // 类型编码
	private String desc; // 类型描述

	public static StatPeriodType getPeriodType(int code) {
		StatPeriodType stage = Month;
		for (StatPeriodType e : StatPeriodType.values()) {
			if (e.getCode() == code) {
				stage = e;
				break;
			}
		}
		return stage;
	}

	StatPeriodType(String name, int code, String desc) {
		this.name = name;
		this.code = code;
		this.desc = desc;
	}

	public int getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

	public String getName() {
		return name;
	}

}
