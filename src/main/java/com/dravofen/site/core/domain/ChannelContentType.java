/*
 * Content kinds for a channel, each pairing a name with an int code numbered 0 to 14 in
 * declaration order.
 */
package com.dravofen.site.core.domain;

/**
 * 栏目上的内容类型 如文章、频道等
 * 
 */
public enum ChannelContentType {
    /**
     * SINGLEPAGE carries the mixed-case name "SinglePage", so for it getName() differs from
     * name().
     */
    CHANNEL("CHANNEL", 0), ARTICLE("ARTICLE", 1), BLOG("BLOG", 2), FORUM("FORUM", 3), LINK(
            "LINK", 4), ORGANIZATION("ORGANIZATION", 5), MSGBOARD_TO_SUBJECT(
            "MSGBOARD_TO_SUBJECT", 6), MSGBOARD_TO_USER(
            "MSGBOARD_TO_USER", 7), USER("USER", 8), BOOK("BOOK", 9), EVENT(
            "EVENT", 10), GROUP("GROUP", 11), SINGLEPAGE("SinglePage", 12), APPLICATION(
            "APPLICATION", 13), UNKNOWN("UNKNOWN", 14);

    /**
     * Returns from inside the loop on the first code match and otherwise returns UNKNOWN, so
     * get(14) and get(99) both yield UNKNOWN.
     */
    public static ChannelContentType get(int code) {
        for (ChannelContentType type : ChannelContentType.values()) {
            if (type.getCode() == code) {
                return type;
            }
        }
        return UNKNOWN;
    }

    private String name;

    private int code;

    private ChannelContentType(String name, int code) {
        this.name = name;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

}
