/*
 * Lists the license apply types, each with a name, a numeric code and two descriptions; lookups by
 * code or by desc return NONE when nothing matches.
 */
package com.dravofen.tm.reg.domain;

public enum DriverLicenseApplyType {
	NONE("NONE", 0,"无","无"),
	CL("CL", 1,"初领", "初考"),
	ZJ("ZJ", 2,"增驾", "增驾"),
	JJZ("JJZ", 45,"持军警驾驶证", "持军警驾驶证"),
	JWZ("JWZ", 46,"持境外驾驶证", "持境外驾驶证"),
	BGKSD("BGKSD", 3,"变更考试地", "变更考试地");

	private DriverLicenseApplyType(String name, int code, String desc, String desc2) {
		this.name = name;
		this.code = code;
		this.desc = desc;
		this.desc2 = desc2;
	}

	/**
	 * Scans every constant, and the last match wins. Codes do not follow declaration order (45,
	 * 46, then 3), and an unknown code gives NONE.
	 */
	public static DriverLicenseApplyType getDriverLicenseApplyType(int code) {
		DriverLicenseApplyType type = NONE;
		for (DriverLicenseApplyType t : values()) {
			if (t.getCode() == code) {
				type = t;
			}
		}
		return type;
	}

	/**
	 * Matches desc only, never desc2. Passing CL's desc2 "初考" therefore returns NONE, and so does
	 * a null desc.
	 */
	public static DriverLicenseApplyType getDriverLicenseApplyType(String desc) {
		DriverLicenseApplyType type = NONE;
		for (DriverLicenseApplyType t : values()) {
			if (t.getDesc().equals(desc)) {
				type = t;
			}
		}
		return type;
	}

	private String name;

	private int code;
	private String desc;

	private String desc2;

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
	 * @return the desc2
	 */
	public String getDesc2() {
		return desc2;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
}
