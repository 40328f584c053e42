/*
 * Reply states for a reservation, each with a code and a label. The two getReserveResult overloads
 * resolve a stored code or a label and both default to NoReply when nothing matches.
 */
package com.dravofen.tm.base;

/**
 * 预约结果处理
 * 
 */
public enum ReserveResult {

	/**
	 * The ordinal of a constant is not its code: NoReply has ordinal 0 but code 3, and Accept has
	 * ordinal 1 and code 1.
	 */
	NoReply("NoReply", 3, "未回复"), // 未回复
	Accept("Accept", 1, "接受"), // 接受
	Refuse("Refuse", 2, "拒绝"), // 拒绝
	Arranged("Arranged", 4, "已安排");// 已安排

	private String name; // 类型名称
	private int code; // 类型编码
	private String desc; // 类型描述

	public static ReserveResult getReserveResult(int code) {
		ReserveResult stage = NoReply;
		for (ReserveResult e : ReserveResult.values()) {
			if (e.getCode() == code) {
				stage = e;
				break;
			}
		}
		return stage;
	}

	ReserveResult(String name, int code, String desc) {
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

	public static ReserveResult getReserveResult(String desc) {
		ReserveResult stage = NoReply;
		for (ReserveResult e : ReserveResult.values()) {
			if (e.getDesc().equals(desc)) {
				stage = e;
				break;
			}
		}
		return stage;
	}

}
