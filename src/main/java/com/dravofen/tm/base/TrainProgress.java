/*
 * Training periods from untrained through four stages to graduation, withdrawal or other, each
 * with a code and a label. getTrainProgress resolves a code or a label, and the array helpers
 * supply labels for selection widgets.
 */
package com.dravofen.tm.base;

import java.util.ArrayList;

public enum TrainProgress {

	Untrained("Untrained", 0, "未培训"),
	Period1("Period1", 1, "阶段一"),
	Period2("Period2", 2, "阶段二"),
	Period3("Period3", 3,"阶段三"),
	Period4("Period4", 4, "阶段四"),
	Graduate("Graduate", 88, "结业"),
	Quit("Quit", 90, "退学"),
	Other("Other", 99, "其它");

	private String name; // 类型名称
	private int code; // 类型编码
	private String desc; // 类型描述

	/**
	 * An unknown code yields Period1, not Untrained, so code 5 reads as Period1.
	 */
	public static TrainProgress getTrainProgress(int code) {
		TrainProgress stage = Period1;
		for (TrainProgress e : TrainProgress.values()) {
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
		for (TrainProgress e : TrainProgress.values()) {
			list.add(e.getDesc());
		}
		return list;
	}

	/**
	 * Fixed arrays that are not derived from values(). This one lists periods one to three plus a
	 * final label, and toPeriodArrayString lists the same without that label; Untrained, Period4,
	 * Graduate and Quit appear in neither.
	 */
	public static String[] toArrayString() {
		return new String[] { "", "阶段一", "阶段二", "阶段三", "其他" };
	}

	public static String[] toPeriodArrayString() {
		return new String[] { "", "阶段一", "阶段二", "阶段三" };
	}

	TrainProgress(String name, int code, String desc) {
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

	public static TrainProgress getTrainProgress(String desc) {
		for (TrainProgress e : TrainProgress.values()) {
			if (e.getDesc().equals(desc)) {
				return e;
			}
		}
		return null;
	}

}
