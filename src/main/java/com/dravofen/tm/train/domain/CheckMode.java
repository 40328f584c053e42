/*
 * Maps coach attendance check modes to a string name and a Chinese description. getMode resolves a
 * name back to a constant, falling back to Maps when nothing matches.
 */
package com.dravofen.tm.train.domain;

/**
 * 类名：CheckMode<br>
 * 功能：教练考勤方式类值枚举<br>
 */
public enum CheckMode {
    // 名称、说明
    Image("Image","照片签到"),
    Maps("Maps","地图签到"),//默认
    Voice("Voice","语音签到"),

    Other("Other","其它");

    private String name;

    private String desc;

    CheckMode(String name,  String desc) {
        this.name = name;
        this.desc = desc;
    }

    /**
     * Compares each constant's name exactly and case-sensitively, so a null or unknown name, such
     * as "image" in lower case, returns Maps.
     */
    public static CheckMode getMode(String name) {
        CheckMode check = Maps;
        for (CheckMode mode : CheckMode.values()) {
            if (mode.getName().equals(name)) {
                check = mode;
                break;
            }
        }
        return check;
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
