/*
 * Two constants, each with a name, a code and a desc; both lookups fall back to Qualified rather
 * than to Unqualified.
 */
package com.dravofen.tm.reg.domain;

/**
 * 体检结果：合格、不合格
 *
 */
public enum PhysicalExaminationResult {
	Qualified("Qualified", 1, "合格"),
	Unqualified("Unqualified", 0, "不合格");

	private PhysicalExaminationResult(String name, int code, String desc) {
		this.name = name;
		this.code = code;
		this.desc = desc;
	}

	/**
	 * An unknown code such as 5 returns Qualified, so the return value alone cannot tell an
	 * unknown code from a real 1.
	 */
	public static PhysicalExaminationResult getResult(int code) {
		PhysicalExaminationResult result = Qualified;
		for (PhysicalExaminationResult r : values()) {
			if (r.getCode() == code) {
				result = r;
			}
		}
		return result;
	}


	/**
	 * A null or unmatched desc also returns Qualified.
	 */
	public static PhysicalExaminationResult getResult(String desc) {
		PhysicalExaminationResult result = Qualified;
		for (PhysicalExaminationResult r : values()) {
			if (r.getDesc().equals(desc)) {
				result = r;
			}
		}
		return result;
	}

	private String name;

	private int code;
	private String desc;

/**
	 * @return the code
	 */
	public int getCode() {
		return code;
	}

	/**
	 * @return the desc
	 */
	public String getDesc() {
		return desc;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
}
