/*
 * Lists messaging and sharing channels, each with a name, an int code from 0 to 6 and a display
 * label, with NONE at code 0. There is no lookup method here, only the three getters.
 */
package com.dravofen.model;

public enum ImType {
    NONE("NONE", 0, "无"), QQ("QQ", 1, "QQ"), WX("WX", 2, "微信"), WB(
            "WB", 3, "新浪微博"), MSN("MSN", 4, "MSN"), WXQ(
    		"WXQ", 5, "微信朋友圈"),Qzone(
    				"Qzone", 6, "QQ空间");;

    private String name;

    private int code;

    private String desc;

    private ImType(String name, int code, String desc) {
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
