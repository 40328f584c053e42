/*
 * Kinds with codes 10, 20, 30 and 100 and Chinese labels. Reprint's name is the lowercase
 * "reprint", unlike its constant name.
 */
package com.dravofen.site.info.domain;

public enum InfoKind {
    Original("Original", 10, "原创"), Reprint("reprint", 20, "转载"), Spider(
            "Spider", 30, "爬取"), Other("Other", 100, "其它");

    /**
     * Falls back to Original on no match, so getKind(100) gives Other but getKind(0) gives
     * Original.
     */
    public static InfoKind getKind(int code) {
        InfoKind kind = Original;

        for (InfoKind each : InfoKind.values()) {
            if (each.getCode() == code) {
                kind = each;
                break;
            }
        }
        return kind;
    }

    private String name;

    private int code;

    private String desc;

    private InfoKind(String name, int code, String desc) {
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
