/*
 * Names where training data came from (the public platform, the client or an interface), coded 1
 * to 3. Lookups by code and by name both default to site.
 */
package com.dravofen.tm.train.domain;

/**
 * 类名：TrainDataSource<br>
 * 功能：培训数据来源类<br>
 */
public enum TrainDataSource {
    // 1网站，2PC客户端，3接口
    site("site",1,"公众平台"),
    client("client",2,"客户端"),
    Interface("Interface",3,"接口");

    private String name;

    private int code;

    private String desc;

    TrainDataSource(String name, int code, String desc) {
        this.name = name;
        this.code = code;
        this.desc = desc;
    }

    /**
     * Returns the constant whose code equals the argument; 0, 4 or any other unlisted code yields
     * site.
     */
    public static TrainDataSource getSource(int code) {
        TrainDataSource resultSource = site;
        for (TrainDataSource source : TrainDataSource.values()) {
            if (source.getCode()==code) {
                resultSource = source;
                break;
            }
        }
        return resultSource;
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
     * The match ignores case, so "INTERFACE" and "interface" both resolve to Interface. A null
     * name matches nothing, because equalsIgnoreCase returns false, and yields site.
     */
    public static TrainDataSource getSource(String name) {
        TrainDataSource resultSource = site;
        for (TrainDataSource source : TrainDataSource.values()) {
            if (source.getName().equalsIgnoreCase(name)) {
                resultSource = source;
                break;
            }
        }
        return resultSource;
    }
}
