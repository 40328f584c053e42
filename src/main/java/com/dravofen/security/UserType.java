/*
 * Kinds of user, each with an int code, English name and Chinese label. The codes are not
 * contiguous: 1, 2, 3, 10, 88 and 99.
 */
package com.dravofen.security;

/**
 * 用户类型
 * 
 */
public enum UserType {
    Manager("Manager", 1, "管理员"), Member("Member", 2, "会员"), Coach(
            "Coach", 3, "教练"), 
            Channel("Channel", 10, "合作伙伴"),
            
            SysAdmin("SysAdmin", 88, "系统管理员"), 
            Other("Other", 99, "其他");

    /**
     * Linear scan by code with Other as the fallback. For example, getUserType(88) returns
     * SysAdmin, and getUserType(4) returns Other, the same result as getUserType(99).
     */
    public static UserType getUserType(int code) {
        UserType type = Other;

        for (UserType each : UserType.values()) {
            if (each.getCode() == code) {
                type = each;
                break;
            }
        }
        return type;
    }

    private String name;

    private int code;

    private String desc;

    private UserType(String name, int code, String desc) {
        this.name = name;
        this.code = code;
        this.desc =desc;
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
