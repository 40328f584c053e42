/*
 * Yes/no flag with codes 1 and 2, English names and Chinese labels, plus lookups by code, by label
 * and by name. Each lookup scans values() in order and falls back to Y when nothing matches.
 */
package com.dravofen.model;

public enum YesNoType {

    Y("Y", 1, "是"), N("N", 2, "否");

    /**
     * For example, getType(2) gives N, but getType(0) gives Y, so an unset or zero code reads as
     * yes.
     */
    public static YesNoType getType(int code) {
        YesNoType type = Y;

        for (YesNoType each : YesNoType.values()) {
            if (each.getCode() == code) {
                type = each;
                break;
            }
        }
        return type;
    }
    
    /**
     * 根据中文描述获得枚举值 默认为是
     */
    public static YesNoType getTypeByDesc(String desc) {
    	YesNoType type = Y;

        for (YesNoType each : YesNoType.values()) {
            if (each.getDesc().equals(desc)) {
                type = each;
                break;
            }
        }
        return type;
    }
    
    /**
     * Builds a new three-element array whose first slot is the empty string, followed by the
     * labels of Y and N, so indexes 1 and 2 line up with the codes of Y and N.
     */
    public static String[] toArrayString() {
        String[] roles = new String[3];
        roles[0] = "";
        roles[1] = "是";
        roles[2] = "否";
        
        return roles;
    }


    private String name;

    private int code;

    private String desc;

    private YesNoType(String name, int code, String desc) {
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
	 * Matches the name case-sensitively, so "n" or null returns Y.
	 */
	public static YesNoType getType(String name) {
        YesNoType type = Y;

        for (YesNoType each : YesNoType.values()) {
            if (each.getName().equals(name)) {
                type = each;
                break;
            }
        }
        return type;
	}
	
}
