/*
 * Business categories for workflow records, with codes 1 to 7 in declaration order.
 * getWorkFlowType maps a stored code to its type; a code outside 1 to 7 falls back to daybook,
 * code 5, rather than to the first constant.
 */
package com.dravofen.tm.base;

public enum WorkFlowType {

	apply("apply", 1, "核销金额申请业务"),
	base("base", 2, "日常业务"),
	train("train", 3, "培训业务"),
	quitSchool("quitSchool", 4, "退学业务"),
	daybook("daybook", 5, "收支流水账业务"),
	car("car", 6, "车辆费用支出业务"),
	weiPei("weiPei", 7, "学员委培业务");

	private String name; // 类型名称
	private int code; // 类型编码
	private String desc; // 类型描述

	public static WorkFlowType getWorkFlowType(int code) {
		WorkFlowType stage = WorkFlowType.daybook;
		for (WorkFlowType e : WorkFlowType.values()) {
			if (e.getCode() == code) {
				stage = e;
				break;
			}
		}
		return stage;
	}

	WorkFlowType(String name, int code, String desc) {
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

}
