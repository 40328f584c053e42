/*
 * Resolves a message kind, such as a plain message, social message, notification or command, from
 * its name or its code, falling back to MSG when nothing matches.
 */
package com.dravofen.message.domain;

/** 
 * @ClassName: MessageType 
 * @Description: 消息类型
 */
public enum MessageType {
	
	MSG("MSG",1,"短信"),
	SNS("SNS",2,"社交消息"),
	NOTIFY("NOTIFY",3,"通知"),
	CMD("CMD",4,"指令"),
	OTHER("OTHER",9,"其它");
	
    private String name;
    private int code;
    private String desc;
    
    private MessageType(String name, int code, String desc) {
        this.name = name;
        this.code = code;
        this.desc = desc;
    }
    
    /**
     * The name must match exactly, including case; "notify" in lower case or null returns MSG.
     */
    public static MessageType getMessageType(String type){
    	MessageType result = MessageType.MSG;
    	for (MessageType t : MessageType.values()) {
            if (t.getName().equals(type)) {
                result = t;
                break;
            }
        }
        return result;
    }
    
    /**
     * Codes 1 to 4 and 9 resolve; 5 to 8 return MSG, the same result as code 1.
     */
    public static MessageType getMessageType(int type){
    	MessageType result = MessageType.MSG;
    	for (MessageType t : MessageType.values()) {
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
