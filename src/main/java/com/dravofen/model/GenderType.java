/*
 * Maps between gender constants and their int codes, English names and Chinese labels. Each of the
 * three lookup methods scans values() in declaration order and returns the first constant whose
 * code, name or label matches. When nothing matches, each lookup falls back to MAN, so an unknown
 * input never raises an error.
 */
package com.dravofen.model;

public enum GenderType {
    MAN("MAN", 1, "男"),

    WOMAN("WOMAN", 2, "女");

    /**
     * Example: getType(2) returns WOMAN, while getType(0) or getType(3) finds no match and returns
     * MAN.
     */
    public static GenderType getType(int code) {
        GenderType type = MAN;

        for (GenderType each : GenderType.values()) {
            if (each.getCode() == code) {
                type = each;
                break;
            }
        }
        return type;
    }
    
    /**
     * 根据中文描述获得枚举值 默认为男
     */
    public static GenderType getTypeByDesc(String desc) {
    	GenderType type = MAN;

        for (GenderType each : GenderType.values()) {
            if (each.getDesc().equals(desc)) {
                type = each;
                break;
            }
        }
        return type;
    }

    private String name;

    private int code;

    private String desc;

    private GenderType(String name, int code, String desc) {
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

	/**
	 * Matches the name case-sensitively, so "man" or null falls back to MAN.
	 */
	public static GenderType getType(String name) {
        GenderType type = MAN;

        for (GenderType each : GenderType.values()) {
            if (each.getName().equals(name)) {
                type = each;
                break;
            }
        }
        return type;
	}
	
}
