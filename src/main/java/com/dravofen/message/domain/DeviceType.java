/*
 * Maps device identifiers, given as a lowercase name or a numeric code from 0 to 5, to device
 * constants, and each lookup falls back to empty when nothing matches.
 */
package com.dravofen.message.domain;

/** 
 * @ClassName: DeviceType
 * @Description: 设备类型
 */
public enum DeviceType {
	empty("empty", 0, "无限制"),browser("browser", 1, "浏览器"), pc("pc", 2,"PC设备"),
    android("android", 3, "Andriod设备"), ios("ios", 4, "ios设备"), win_phone("win_phone", 5,"Windows Phone设备");

    private String name;    	//名称
    private int code;       	//序号
    private String desc;    	//说明
    
    private DeviceType(String name, int code, String desc) {
        this.name = name;
        this.code = code;
        this.desc = desc;
    }

    /**
     * The name must match exactly, including case, so "android" gives android, while "Android" or
     * a null argument gives empty.
     */
    public static DeviceType getUserType(String code) {
    	DeviceType result = DeviceType.empty; //默认为无限制        
        for (DeviceType type : DeviceType.values()) {        	
            if (type.getName().equals(code)) {
                result = type;
                break;
            }
        }

        return result;
    }
    
    /**
     * Code 0 and any unknown code, such as 7, both give empty, so the result cannot tell them
     * apart.
     */
    public static DeviceType getUserType(int code){
    	DeviceType result = DeviceType.empty; //默认为无限制        
        for (DeviceType type : DeviceType.values()) {
            if (type.getCode() == code) {
                result = type;
                break;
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
