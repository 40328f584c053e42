/*
 * Five audit states, each with a stored integer code and a display label. The two getProgress
 * overloads turn a stored code or a label back into a constant by scanning values(), and both
 * return Pending when nothing matches.
 */
package com.dravofen.tm.base;

import java.util.ArrayList;

public enum AuditResult {

	Pending("Pending", 10, "未申请"),
	Auditing("Auditing", 20, "审核中"),
	Pass("Pass", 30, "通过"),
	Back("Back", 50, "退回"),
	NotPass("NotPass", 40, "未通过");

	private String name; // 类型名称
	private int code; // 类型编码
	private String desc; // 类型描述

	/**
	 * Matches on the code field rather than the ordinal, because the codes are not in declaration
	 * order: NotPass is 40 and Back is 50, so getProgress(40) gives NotPass and getProgress(0)
	 * gives Pending.
	 */
	public static AuditResult getProgress(int code) {
		AuditResult stage = Pending;
		for (AuditResult e : AuditResult.values()) {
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
		list.add("未申请");
		list.add("审核中");
		list.add("通过");
		list.add("退回");
		list.add("未通过");
		return list;
	}

	public static String[] toArrayString() {
		return new String[] { "", "未申请", "审核中", "通过", "退回", "未通过" };
	}

	AuditResult(String name, int code, String desc) {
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

	public static AuditResult getProgress(String desc) {
		AuditResult stage = Pending;
		for (AuditResult e : AuditResult.values()) {
			if (e.getDesc().equals(desc)) {
				stage = e;
				break;
			}
		}
		return stage;
	}

}
