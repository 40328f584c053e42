/*
 * Resolves how widely a message is addressed, from one person to a broadcast, by name or by code,
 * with SINGLE as the fallback for both lookups.
 */
package com.dravofen.message.domain;

/** 
 * @ClassName: MessageTargetRange 
 * @Description: 消息发送范围
 */
public enum MessageTargetRange {
	SINGLE("SINGLE", 1, "一个人"),
	BATCH("BATCH", 2, "一批人"),
	GROUP("GROUP", 3, "群体"),
	/**
	 * The codes skip 4 to 7, so BCST is the only range above 3.
	 */
	BCST("BCST", 8, "广播");
	
    private String name; //消息目标范围名称
    private int code;    //消息目标范围
    private String desc; //消息目标范围描述
    
    private MessageTargetRange(String name, int code, String desc) {
        this.name = name;
        this.code = code;
        this.desc = desc;
    }
    
    public static MessageTargetRange getMessageType(String type){
    	MessageTargetRange result = MessageTargetRange.SINGLE;
    	for (MessageTargetRange t : MessageTargetRange.values()) {
            if (t.getName().equals(type)) {
                result = t;
                break;
            }
        }
        return result;
    }
    
    /**
     * Unused codes such as 4 or 0 return SINGLE, the same as code 1, so a failed lookup looks like
     * a one-person target.
     */
    public static MessageTargetRange getMessageType(int type){
    	MessageTargetRange result = MessageTargetRange.SINGLE;
    	for (MessageTargetRange t : MessageTargetRange.values()) {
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
