/*
 * Marks whether a message arrived as a send or a reply, resolving it from a name or a code with
 * SEND as the fallback.
 */
package com.dravofen.message.domain;

/** 
 * @ClassName: MessageFlag 
 * @Description: 消息到达标记类型
 */
public enum MessageFlag {
	SEND("SEND", 0, "发送"),
	REPLY("REPLY", 1, "回复");
	
    private String name;	//名称
    private int code;		//代码
    private String desc; 	//描述
    
    private MessageFlag(String name, int code, String desc) {
        this.name = name;
        this.code = code;
        this.desc = desc;
    }
    
    /**
     * The match is case-sensitive: "REPLY" gives REPLY, but "reply", null or any other string
     * gives SEND.
     */
    public static MessageFlag getMessageFlag(String type){
    	MessageFlag result = MessageFlag.SEND;
    	for (MessageFlag t : MessageFlag.values()) {
            if (t.getName().equals(type)) {
                result = t;
                break;
            }
        }
        return result;
    }
    
    /**
     * Only code 1 gives REPLY; 0 and every other code give SEND, so unknown input reads as a send.
     */
    public static MessageFlag getMessageFlag(int type){
    	MessageFlag result = MessageFlag.SEND;
    	for (MessageFlag t : MessageFlag.values()) {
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

   /**
    * 获取名称
    * @return name
    */
	public String getName() {
		return name;
	}
	/**
	 * 获取描述
	 */
	public String getDesc() {
		return desc;
	}
}
