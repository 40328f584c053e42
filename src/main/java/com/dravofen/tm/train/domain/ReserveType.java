/*
 * Defines active and passive reservation types, each with a name, an integer code and a Chinese
 * description, and offers lookups by code and by description.
 */
package com.dravofen.tm.train.domain;

/**
 * 类名：ReserveType<br>
 * 功能：预约类型枚举<br>
 */
public enum ReserveType {
    // 名称、代码、说明
    Initiative("Initiative",1,"主动预约"),
    Passive("Passive",2,"被动预约");

    private String name;

    private int code;

    private String desc;

    ReserveType(String name, int code, String desc) {
        this.name = name;
        this.code = code;
        this.desc = desc;
    }

    /**
     * Scans every constant without stopping at a match. Because the codes are distinct, the result
     * is the single match, or Passive when the code is neither 1 nor 2.
     */
    public static ReserveType getReserveType(int code) {
        ReserveType result = Passive;
        for (ReserveType type : ReserveType.values()) {
            if (type.getCode() == code) {
                result=type;
            }
        }
        return result;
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
     * Matches the Chinese description exactly; null or unknown text gives Passive.
     */
    public static ReserveType getReserveType(String desc) {
        ReserveType result = Passive;
        for (ReserveType type : ReserveType.values()) {
            if (type.getDesc().equals(desc)) {
                result=type;
            }
        }
        return result;
    }
}
