/*
 * Four arrears warning levels, NONE through Red, whose codes 0 to 3 rise with severity.
 * getOweFeeLevel maps a stored code back to a level and treats any unknown code, including a
 * negative one, as NONE.
 */
package com.dravofen.tm.base;

public enum OweFeeLevel {

	NONE("NONE", 0, "无"),
	Yellow("Yellow", 1, "黄色"),
	Orange("Orange", 2, "橙色"),
	Red("Red", 3, "红色");

	private String name; // 类型名称
	private int code; // 类型编码
	private String desc; // 类型描述

	public static OweFeeLevel getOweFeeLevel(int code) {
		OweFeeLevel stage = NONE;
		for (OweFeeLevel e : OweFeeLevel.values()) {
			if (e.getCode() == code) {
				stage = e;
				break;
			}
		}
		return stage;
	}

	OweFeeLevel(String name, int code, String desc) {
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
