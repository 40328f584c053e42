/*
 * Channels through which a reservation was made, each with a stored code and a label.
 * getReserveMode maps a code back to a mode; an unknown code falls back to Net rather than Other,
 * so code 0 reads as Net.
 */
package com.dravofen.tm.base;

public enum ReserveMode {

	Net("Net", 1, "网络"),
	Phone("Phone", 2, "电话"),
	Manual("Manual", 9, "人工"),
	Other("Other", 99, "其它");

	private String name; // 类型名称
	private int code; // 类型编码
	private String desc; // 类型描述

	public static ReserveMode getReserveMode(int code) {
		ReserveMode mode = Net;
		for (ReserveMode e : ReserveMode.values()) {
			if (e.getCode() == code) {
				mode = e;
				break;
			}
		}
		return mode;
	}

	ReserveMode(String name, int code, String desc) {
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
