/*
 * Stages of a student's enrolment, from intake through the subject trainings to graduation,
 * withdrawal or retraining. Each stage has a code, a label and a ratio, which is 0 for every
 * stage. getProgress and getStudyProgress resolve a code or a label, and the two list helpers
 * build label lists for selection widgets.
 */
package com.dravofen.tm.base;

import java.util.ArrayList;
import java.util.List;

public enum StudyProgress {

	NONE("NONE", 0, "无", 0),
	ZLSL("ZLSL", 10, "资料受理", 0),
	YBB("YBB", 36, "预报班", 0),
	BB("BB", 40, "报班中", 0),
	K1("K1", 50, "科一培训", 0),
	K2("K2", 60, "科二培训", 0),
	K3("K3", 70, "科三培训", 0),
	K4("K4", 74, "科四培训", 0),
	BY("BY", 80, "毕业归档", 0), // 结业
	TXZ("TXZ", 88, "退学处理中", 0), // 退学
	TX("TX", 90, "退学归档", 0), // 退学
	FX("FX", 100, "复训", 0);

	private String name; // 类型名称
	private int code; // 类型编码
	private String desc; // 类型描述
	private float ratio;

	public static StudyProgress getProgress(int code) {
		StudyProgress stage = NONE;
		for (StudyProgress e : StudyProgress.values()) {
			if (e.getCode() == code) {
				stage = e;
				break;
			}
		}
		return stage;
	}

	/**
	 * Unlike getProgress, which falls back to NONE, this returns null for an unmatched label, so
	 * callers must check the result.
	 */
	public static StudyProgress getStudyProgress(String desc) {

		for (StudyProgress e : StudyProgress.values()) {
			if (e.getDesc().equals(desc)) {
				return e;
			}
		}
		return null;
	}

	public static ArrayList<String> toArrayList() {
		ArrayList<String> list = new ArrayList<String>();
		list.add("");
		for (StudyProgress e : StudyProgress.values()) {
			list.add(e.getDesc());
		}
		// Drops the retraining label so it is not offered; remove(Object) removes only the first
		// equal entry, leaving a blank plus eleven labels.
		list.remove(StudyProgress.FX.getDesc());
		return list;
	}

	public static String[] toArrayString() {
		List<String> list = new ArrayList<String>();
		list.add("");
		for (StudyProgress e : StudyProgress.values()) {
			list.add(e.getDesc());
		}
		list.remove(StudyProgress.FX.getDesc());

		String[] r = new String[list.size()];
		list.toArray(r);
		return r;
	}

	StudyProgress(String name, int code, String desc, float ratio) {
		this.name = name;
		this.code = code;
		this.desc = desc;
		this.ratio = ratio;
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

	public float getRatio() {
		return ratio;
	}

}
