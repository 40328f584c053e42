/*
 * Resolves a direct action on a message, such as agree, refuse or openURL, from its name or its
 * code, with a different fallback for each of the two lookups.
 */
package com.dravofen.message.domain;

import unnamed.StringUtils;

/** 
 * @ClassName: MessageActionType 
 * @Description: 直接行为类型
 */
public enum MessageActionType {
	
	none("none", 0, "无"),
	yes("yes", 1, "是"),
	no("no", 2, "否"),
	ok("ok", 3, "确定"),			    
	cancel("cancel", 4, "取消"),
	agree("agree", 5, "同意"),
	disagree("disagree", 6, "不同意"),		
	accept("accept", 7, "接受"),
	refuse("refuse", 8, "拒绝"),
	ignore("ignore", 9, "忽略"),
	openURL("openURL", 10, "打开URL"),
	/**
	 * The name is "Custom" with a capital C, so only that exact string matches this constant by
	 * name.
	 */
	custom("Custom", 99, "自定义");
	
    private String name;    	//名称
    private int code;       	//序号
    private String desc;    	//说明
    
    private MessageActionType(String name, int code, String desc) {
        this.name = name;
        this.code = code;
        this.desc = desc;
    }
    
    /**
     * Null or empty gives none; any other unmatched name gives custom, so "approve" or a lowercase
     * "custom" both return custom.
     */
    public static MessageActionType getMessageType(String type){
    	if(StringUtils.isEmpty(type))
    		return MessageActionType.none;
    	
    	MessageActionType result = MessageActionType.custom;
    	for (MessageActionType t : MessageActionType.values()) {
            if (t.getName().equals(type)) {
                result = t;
                break;
            }
        }
        return result;
    }
    
    /**
     * An unknown code gives none rather than custom: 99 returns custom, but 42 returns none.
     */
    public static MessageActionType getMessageType(int type){
    	MessageActionType result = MessageActionType.none;
    	for (MessageActionType t : MessageActionType.values()) {
            if (t.getCode() == type) {
                result = t;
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
}
