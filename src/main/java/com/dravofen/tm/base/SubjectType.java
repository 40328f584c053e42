/*
 * The four exam subjects, whose codes 50, 60, 70 and 74 equal the K1 to K4 codes in StudyProgress.
 * getSubject resolves a code and defaults to K1, or resolves a label and returns null on a miss;
 * the list helpers yield the labels after a leading blank.
 */
package com.dravofen.tm.base;

import java.util.ArrayList;

public enum SubjectType {

	K1("K1", 50, "科一"),
	K2("K2", 60, "科二"),
	K3("K3", 70,"科三"),
	K4("K4", 74, "科四");

	private String name; // 类型名称
	private int code; // 类型编码
	private String desc; // 类型描述

	public static SubjectType getSubject(int code) {
		SubjectType stage = K1;
		for (SubjectType e : SubjectType.values()) {
			if (e.getCode() == code) {
				stage = e;
				break;
			}
		}
		return stage;
	}

	/**
	 * Built from values(), so it follows declaration order and picks up added constants, unlike
	 * the fixed array in toArrayString.
	 */
	public static ArrayList<String> toArrayList() {
		ArrayList<String> list = new ArrayList<String>();
		list.add("");
		for (SubjectType e : SubjectType.values()) {
			list.add(e.getDesc());
		}
		return list;
	}

	public static String[] toArrayString() {
		return new String[] { "", "科一", "科二", "科三", "科四" };
	}

	SubjectType(String name, int code, String desc) {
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

	public static SubjectType getSubject(String desc) {
		for (SubjectType e : SubjectType.values()) {
			if (e.getDesc().equals(desc)) {
				return e;
			}
		}
		return null;
	}

}
