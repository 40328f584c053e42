/*
 * Two constants, each with a name, a code and a desc; both lookups fall back to N.
 */
package com.dravofen.tm.reg.domain;

/**
 * 视力是否合格
 *
 */
public enum PhysicalExamVisionResult {
	Y("Y", 2, "是"),
	N("N", 1, "否");

	private PhysicalExamVisionResult(String name, int code, String desc) {
		this.name = name;
		this.code = code;
		this.desc = desc;
	}

	/**
	 * Y is 2 and N is 1; an unknown code such as 0 returns N, the same as a real N.
	 */
	public static PhysicalExamVisionResult getResult(int code) {
		PhysicalExamVisionResult result = N;
		for (PhysicalExamVisionResult r : values()) {
			if (r.getCode() == code) {
				result = r;
			}
		}
		return result;
	}


	/**
	 * Compares desc with equals, so a null or unmatched desc returns N.
	 */
	public static PhysicalExamVisionResult getResult(String desc) {
		PhysicalExamVisionResult result = N;
		for (PhysicalExamVisionResult r : values()) {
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
