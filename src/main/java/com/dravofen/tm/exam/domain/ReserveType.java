/*
 * Defines reservation kinds, each with a name, a code and a description; a kind can be looked up
 * from its code.
 */
package com.dravofen.tm.exam.domain;

/**
 * 预约类型定义
 * 
 * 
 */
public enum ReserveType {
	MAIN("MAIN", 1, "主考"), 
	BACKUP("BACKUP", 2, "备考"), 
	SELF("SELF", 3, "自主预约"),
	COACH("COACH", 4, "驾校预约");
	
	
	private String name;// 名称
	private int code;// 代码
	private String desc;// 描述

	ReserveType(String name, int code, String desc) {
		this.name = name;
		this.code = code;
		this.desc = desc;
	}

	// 根据编码获取类型
	public static ReserveType getReserveType(int code) {
		// Codes outside 1 to 4 return null, so callers must handle a missing type.
		ReserveType type = null;
		ReserveType[] types = values();

		for (ReserveType tmp : types) {
			if (tmp.getCode() == code) {
				type = tmp;
				break;
			}
		}

		return type;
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
