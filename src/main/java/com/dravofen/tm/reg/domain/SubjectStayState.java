/*
 * Three states with codes 1 to 3; getState sorts a stay count into one of them.
 */
package com.dravofen.tm.reg.domain;

public enum SubjectStayState {
	Normal("Normal", 1, "正常"),
	Expire("Expire", 2, "即将到期"),
	Overdue("Overdue", 3, "过期");

	private SubjectStayState(String name, int code, String desc) {
		this.name = name;
		this.code = code;
		this.desc = desc;
	}

	/**
	 * days is the limit, and 0 turns the check off. Example with days 30 and warning 5: stayDays
	 * 30 gives Overdue; 26 gives 26 + 5 = 31, which is at least 30, so Expire; 20 gives Normal.
	 */
	public static SubjectStayState getState(int days, int warning, int stayDays) {
		SubjectStayState state = Normal;
		// 0 不控制
		if (days == 0)
			return state;

		if (stayDays >= days) {
			state = Overdue; // 过期
		} else {
			if ((stayDays + warning) >= days) {
				state = Expire;// 即将到期
			} else {
				state = Normal;// 正常
			}
		}

		return state;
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
