/*
 * Distinguishes initial training from retraining, with codes 1 and 2. Both getTrainType overloads
 * scan values() and fall back to PX when the code or label matches nothing, so a null label also
 * yields PX. toArrayString lists the two labels after a blank.
 */
package com.dravofen.tm.base;

public enum TrainType {

	PX("PX", 1, "培训"),
	FX("FX", 2, "复训");

	private String name; // 类型名称
	private int code; // 类型编码
	private String desc; // 类型描述

	public static TrainType getTrainType(int code) {
		TrainType stage = PX;
		for (TrainType e : TrainType.values()) {
			if (e.getCode() == code) {
				stage = e;
				break;
			}
		}
		return stage;
	}


	public static String[] toArrayString() {
		return new String[] { "", "培训", "复训" };
	}

	TrainType(String name, int code, String desc) {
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

	public static TrainType getTrainType(String desc) {
		TrainType stage = PX;
		for (TrainType e : TrainType.values()) {
			if (e.getDesc().equals(desc)) {
				stage = e;
				break;
			}
		}
		return stage;
	}

}
