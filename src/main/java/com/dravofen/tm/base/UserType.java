/*
 * Kinds of system user, from managers and members to channels and system administrators, each with
 * a code and a label. getUserType maps a stored code back to a type and returns Other for unknown
 * codes such as 0. toArrayList lists all eight labels in declaration order after a leading blank
 * entry.
 */
package com.dravofen.tm.base;

import java.util.ArrayList;

public enum UserType {

	Manager("Manager", 1, "管理员"),
	Member("Member", 2, "会员"),
	Coach("Coach", 3, "教练"),
	Employee("Employee", 4, "普通员工"),
	Channel("Channel", 10, "线下代理"),
	Online("Online", 66, "线上渠道"),
	SysAdmin("SysAdmin", 88, "系统管理员"), // 系统管理员
	Other("Other", 99, "其他");

	private String name; // 类型名称
	private int code; // 类型编码
	private String desc; // 类型描述

	public static UserType getUserType(int code) {
		UserType stage = Other;
		for (UserType e : UserType.values()) {
			if (e.getCode() == code) {
				stage = e;
				break;
			}
		}
		return stage;
	}

	public static ArrayList<String> toArrayList() {
		ArrayList<String> list = new ArrayList<String>();
		list.add("");
		for (UserType e : UserType.values()) {
			list.add(e.getDesc());
		}
		return list;
	}

	UserType(String name, int code, String desc) {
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
