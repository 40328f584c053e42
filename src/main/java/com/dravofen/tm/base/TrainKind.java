/*
 * Two training arrangements, with codes 1 and 2. The code lookup falls back to ZY on an unknown
 * code, whereas the label lookup returns null on a miss, so the two overloads treat misses
 * differently.
 */
package com.dravofen.tm.base;

public enum TrainKind {

	ZY("ZY", 1, "自营"),
	GK("GK", 2, "挂靠");

	private String name; // 类型名称
	private int code; // 类型编码
	private String desc; // 类型描述

	public static TrainKind getTrainKind(int code) {
		TrainKind stage = ZY;
		for (TrainKind e : TrainKind.values()) {
			if (e.getCode() == code) {
				stage = e;
				break;
			}
		}
		return stage;
	}

	TrainKind(String name, int code, String desc) {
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

	public static TrainKind getTrainKind(String desc) {
		for (TrainKind e : TrainKind.values()) {
			if (e.getDesc().equals(desc)) {
				return e;
			}
		}
		return null;
	}


}
