/*
 * Time period constants whose int codes step by ten from Day (10) to Year (50), with All set apart
 * at 90.
 */
package com.dravofen.model;

/**
 * 
 * 通用的时间段类型
 * 
 */
public enum PeriodType {
    Day("Day", 10, "按天"), Week("Week", 20, "按周"), Month("Month", 30,
            "按月"), Quarter("Quarter", 40, "按季度"), Year("Year",
            50, "按年"), All("All", 90, "全部");

    /**
     * Scans values() for a matching code and returns Month when none matches, so getPeriodType(20)
     * gives Week while getPeriodType(15) or getPeriodType(0) gives Month.
     */
    public static PeriodType getPeriodType(int code) {
        PeriodType type = Month;

        for (PeriodType each : PeriodType.values()) {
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

    private PeriodType(String name, int code, String desc) {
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
