/*
 * Codes a student's training result in three bands: record status (0 and 1), reservation status
 * (10 and 11) and rating (90 to 94). getTrainResult maps a stored code back to a constant.
 */
package com.dravofen.tm.train.domain;

/**
 * 类名：TrainResult<br>
 * 功能：学员培训结果类<br>
 */
public enum TrainResult {
    // 0正常、1作废，
    // 10已预约、11缺席、
    // 90无、91优秀、92良好、93一般、94差劲。
    Normal("Normal",0,"正常"),
    Invalid("Invalid",1,"作废"),

    Reserve("Reserve",10,"已预约"),
    Absent("Absent",11,"缺席"),


    NONE("NONE",90,"无"),
    VeryGood("VeryGood",91,"优秀"),
    Good("Good",92,"良好"),
    General("General",93,"一般"),
    Lousy("Lousy",94,"差劲");

    private String name;

    private int code;

    private String desc;

    TrainResult(String name, int code, String desc) {
        this.name = name;
        this.code = code;
        this.desc = desc;
    }

    /**
     * Checks every constant without breaking. Because the codes are unique, this returns the one
     * match, or Normal for any unlisted code such as 2 or 95.
     */
    public static TrainResult getTrainResult(int code) {
        TrainResult result = Normal;
        for (TrainResult r: TrainResult.values()) {
            if (r.getCode() == code) {
                result=r;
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
}
