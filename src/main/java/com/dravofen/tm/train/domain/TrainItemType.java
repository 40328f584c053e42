/*
 * Classifies training items as theory, practical, simulation or assessment, coded 1 to 4. Each has
 * a short description and a second, longer description that the text lookup matches against.
 */
package com.dravofen.tm.train.domain;

import unnamed.StringUtils;

/**
 * 类名：TrainItemType<br>
 * 功能：培训项目类别类<br>
 */
public enum TrainItemType {
    // 1理论（学习、考核）、2实操、3模拟、4考核培训
    theory("theory",1,"理论", "理论"),
    action("action",2,"实操", "实际操作"),
    analog("analog",3,"模拟", "模拟"),
    assess("assess",4,"考核", "考核");

    private String name;

    private int code;

    private String desc;

    private String desc2;

    TrainItemType(String name, int code, String desc, String desc2) {
        this.name = name;
        this.code = code;
        this.desc = desc;
        this.desc2 = desc2;
    }

    /**
     * Unknown codes fall back to theory.
     */
    public static TrainItemType getTrainItemType(int code) {
        TrainItemType type = theory;
        for (TrainItemType t: TrainItemType.values()) {
            if (t.getCode() == code) {
                type = t;
                break;
            }
        }
        return type;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getDesc2() {
        return desc2;
    }

    public String getName() {
        return name;
    }
    /**
     * Matches by substring rather than equality, checking each constant's desc2 in declaration
     * order and taking the first hit. For example, "实际操作训练" contains "实际操作" and resolves to
     * action, while "实操" alone contains none of the desc2 values and falls back to theory.
     */
    public static TrainItemType getTrainItemType(String desc) {
        TrainItemType type = theory;
        // Input that StringUtils.isEmpty2 reports as empty returns theory before desc.contains is
        // reached.
        if (StringUtils.isEmpty2(desc)) {
            return type;
        }
        for (TrainItemType t: TrainItemType.values()) {
            if (desc.contains(t.getDesc2())) {
                type = t;
                break;
            }
        }
        return type;
    }
}
