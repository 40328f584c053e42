/*
 * Distinguishes check-in from check-out, with getType turning a stored name back into a constant.
 */
package com.dravofen.tm.train.domain;

/**
 * 类名：CheckType<br>
 * 功能：签到类型枚举<br>
 */
public enum CheckType {
    // 名称、说明
    In("In","签到"),
    Out("Out","签退");

    private String name;

    private String desc;

    CheckType(String name, String desc) {
        this.name = name;
        this.desc = desc;
    }

    /**
     * Returns In for any name that is not exactly "In" or "Out", including null, so "out" in lower
     * case resolves to In.
     */
    public static CheckType getType(String name) {
        CheckType checkType = In;
        for (CheckType type : values()) {
            if (type.getName().equals(name)) {
                checkType = type;
                break;
            }
        }
        return checkType;
    }

    public String getDesc() {
        return desc;
    }

    public String getName() {
        return name;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setName(String name) {
        this.name = name;
    }
}
