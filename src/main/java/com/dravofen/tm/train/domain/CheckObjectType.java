/*
 * Lists the kinds of object that can be checked in (students, coaches, staff and cars), each with
 * a name and a Chinese description; getObjectType looks a constant up by name.
 */
package com.dravofen.tm.train.domain;

public enum CheckObjectType {
    // 名称、说明
    Student("Student","学员"),
    Coach("Coach","教练"),
    Human("Human","员工"),
    Car("Car","车辆");

    private String name;

    private String desc;

    CheckObjectType(String name, String desc) {
        this.name = name;
        this.desc = desc;
    }

    /**
     * Uses an exact, case-sensitive match on name; an unmatched or null name yields Student, so a
     * caller cannot tell a miss from a real Student.
     */
    public static CheckObjectType getObjectType(String name) {
        CheckObjectType objectType = Student;
        for (CheckObjectType type : values()) {
            if (type.getName().equals(name)) {
                objectType = type;
                break;
            }
        }
        return objectType;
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
