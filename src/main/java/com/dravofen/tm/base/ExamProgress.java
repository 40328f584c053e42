/*
 * Exam stages for each subject, first attempt and retake, plus the not-examined, graduated and
 * withdrawn states. Each stage carries a code, a label and a float ratio set in its constant.
 * getProgress maps a stored code back to a stage and returns NONE for unknown codes.
 */
package com.dravofen.tm.base;

public enum ExamProgress {

	NONE("NONE", 0, "无限制", 0),
	NOEXAM("NOEXAM", 50, "未考", 50),
	K1ZK("K1ZK", 100, "科一初考", 20),
	K1BK("K1BK", 101, "科一补考", 5),
	K2ZK("K2ZK", 200, "科二初考", 15),
	K2BK("K2BK", 201, "科二补考", 15),
	K3ZK("K3ZK", 300, "科三初考", 8),
	K3BK("K3BK", 301, "科三补考", 2),
	K4ZK("K4ZK", 340, "科四初考", 8),
	K4BK("K4BK", 341, "科四补考", 2),

	BY("BY", 400, "毕业", 0),
	TX("TX", 500, "退学", 0);

	private String name; // 类型名称
	private int code; // 类型编码
	private String desc; // 类型描述
	/**
	 * A per-stage weight fixed in the constant list; within this type it is only read through
	 * getRatio.
	 */
	private float ratio;

	public static ExamProgress getProgress(int code) {
		ExamProgress stage = NONE;
		for (ExamProgress e : ExamProgress.values()) {
			if (e.getCode() == code) {
				stage = e;
				break;
			}
		}
		return stage;
	}

	ExamProgress(String name, int code, String desc, float ratio) {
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

	public float getRatio(){
		return ratio;
	}

}
