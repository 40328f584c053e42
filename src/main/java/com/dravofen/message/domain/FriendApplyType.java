/*
 * Resolves a friend request kind, person or group, from its name or its code. Both lookups return
 * null rather than a default when nothing matches, so callers must check for null.
 */
package com.dravofen.message.domain;

import unnamed.StringUtils;

/** 
 * @ClassName: FriendApplyType 
 * @Description: 好友请求类型
 */
public enum FriendApplyType {
	
	person("person", 1, "个人"),
	group("group", 2, "群");
	
    private String name;    	//名称
    private int    code;       //序号
    private String desc;    	//说明
    
    private FriendApplyType(String name, int code, String desc) {
        this.name = name;
        this.code = code;
        this.desc = desc;
    }
        
    /**
     * Only codes 1 and 2 resolve; code 0 or 3 returns null.
     */
    public static FriendApplyType getApplyType(int code){
    	FriendApplyType result = null;
    	for (FriendApplyType type : FriendApplyType.values()) {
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

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	/**
	 * Null or empty input returns null before the scan starts; otherwise the name must match
	 * exactly, so "Group" returns null.
	 */
	public static FriendApplyType getApplyType(String type) {
		if(StringUtils.isEmpty(type))
			return null;
    	FriendApplyType result = null;
    	for (FriendApplyType t : FriendApplyType.values()) {
            if (t.getName().equals(type)) {
                result = t;
                break;
            }
        }
        return result;
    }
}
