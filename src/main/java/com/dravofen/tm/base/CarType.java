/*
 * Driving-licence vehicle classes, each with a stored integer code and a display label. getCarType
 * resolves either a code or the short name back to a constant and defaults to WU on a miss; two
 * helpers return fixed groups of classes.
 */
package com.dravofen.tm.base;

public enum CarType {

	WU("WU", 0, "无"), // 0

	C1("C1", 1, "C1:小型汽车"), // 1

	C2("C2", 2,"C2:小型自动档汽车"), // 2

	B1("B1", 5, "B1:中型客车"), // 3

	B2("B2", 6, "B2:大型货车"), // 4

	A1("A1", 7, "A1:大型客车"), // 5

	A2("A2", 8,"A2:牵引车"), // 6

	A3("A3", 9, "A3:城市公共汽车"), // 7

	D("D", 91, "D:三轮摩托车"), // 8

	E("E", 92,"E:二轮摩托车"), // 9

	F("F", 93,"F:轻便摩托车"), // 10

	G("G", 94,"G:拖拉机"), // 11

	M("M", 95,"G:轮式自行机械车"), // 12

	N("N", 96, "G:无轨电车"), // 13

	P("P", 97, "G:有轨电车"), // 14

	/**
	 * C3 and C4 use codes 96 and 97, which N and P also use, so getCarType(96) stops at the
	 * earlier N and C3 or C4 are reached only by name.
	 */
	C3("C3", 96,"C3:低速载货汽车"), // 15

	C4("C4", 97, "C4:三轮汽车"), // 16

	C5("C5", 98, "C5:残疾人小型汽车"); // 17

	private String name; // 类型名称
	private int code; // 类型编码
	private String desc; // 类型描述

	public static CarType getCarType(int code) {
		CarType stage = WU;
		for (CarType e : CarType.values()) {
			if (e.getCode()==code) {
				stage = e;
				break;
			}
		}
		return stage;
	}

	/**
	 * The name match is case-sensitive, and a null argument never matches, so it yields WU.
	 */
	public static CarType getCarType(String name) {
		CarType stage = WU;
		for (CarType e : CarType.values()) {
			if (e.getName().equals(name)) {
				stage = e;
				break;
			}
		}
		return stage;
	}

	public static CarType[] getDefaultTrainCarTypes(){
		return new CarType[] { C1, C2};
	}

	public static CarType[] getNowDriveCarTypes(){
		return new CarType[] {WU, D, E, F, M, N, P};
	}


	CarType(String name, int code, String desc) {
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
