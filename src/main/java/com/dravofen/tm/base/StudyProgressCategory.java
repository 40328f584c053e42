/*
 * Groups study stages into categories keyed by the StudyProgress codes of the same-named stages,
 * so BB has code 40 and K1 to K4 have 50, 60, 70 and 74. Each category also holds a from/to pair
 * built from those codes. getExamType resolves a code to a category and defaults to BB.
 */
package com.dravofen.tm.base;

public enum StudyProgressCategory {

	/**
	 * The pair for BB starts at 0 rather than at its own code, giving 0 to 40. For each subject
	 * category both ends equal its code, so K2 holds 60 to 60.
	 */
	BB("BB", StudyProgress.BB.getCode(), "未报班", 0, StudyProgress.BB.getCode()),
	K1("K1", StudyProgress.K1.getCode(), "科一培训", StudyProgress.K1.getCode(),StudyProgress.K1.getCode()),
	K2("K2", StudyProgress.K2.getCode(), "科二培训", StudyProgress.K2.getCode(),StudyProgress.K2.getCode()),
	K3("K3", StudyProgress.K3.getCode(), "科三培训", StudyProgress.K3.getCode(),StudyProgress.K3.getCode()),
	K4("K4", StudyProgress.K4.getCode(), "科四培训", StudyProgress.K4.getCode(),StudyProgress.K4.getCode());

	private String name; // 类型名称
	private int code; // 类型编码
	private String desc; // 类型描述
	private int examStateFrom;
	private int examStateTo;

	public static StudyProgressCategory getExamType(int code) {
		StudyProgressCategory stage = BB;
		for (StudyProgressCategory e : StudyProgressCategory.values()) {
			if (e.getCode() == code) {
				stage = e;
				break;
			}
		}
		return stage;
	}

	StudyProgressCategory(String name, int code, String desc, int examStateFrom, int examStateTo) {
		this.name = name;
		this.code = code;
		this.desc = desc;
		this.examStateFrom = examStateFrom;
		this.examStateTo = examStateTo;
	}

	public int getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

	public int getExamStateFrom() {
		return examStateFrom;
	}

	public int getExamStateTo() {
		return examStateTo;
	}

	public String getName() {
		return name;
	}

}
