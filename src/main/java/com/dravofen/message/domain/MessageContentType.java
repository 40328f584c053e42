/*
 * Resolves a message content type from its name or its code, falling back to TXT whenever no
 * constant matches.
 */
package com.dravofen.message.domain;

/** 
 * @ClassName: MessageContentType 
 * @Description: 消息内容类型
 */
public enum MessageContentType {
	
	TXT("TXT", 1, "文本"),
	IMG("IMG", 2, "图片"),
	VIDEO("VIDEO", 3, "视频"),
	/**
	 * FILE is the only constant whose name is lower case, so a name lookup needs "file"; "FILE"
	 * falls back to TXT.
	 */
	FILE("file", 4, "文件");
	
    private String name;    	//名称
    private int code;       	//序号
    private String desc;    	//说明
    
    private MessageContentType(String name, int code, String desc) {
        this.name = name;
        this.code = code;
        this.desc = desc;
    }
    
    /**
     * The name must match exactly, including case; a null or unknown name returns TXT.
     */
    public static MessageContentType getContentType(String type){
    	MessageContentType result = MessageContentType.TXT;
    	for (MessageContentType t : MessageContentType.values()) {
            if (t.getName().equals(type)) {
                result = t;
                break;
            }
        }
        return result;
    }
    
    /**
     * Codes 1 to 4 resolve; 0 or 5 returns TXT, the same result as code 1.
     */
    public static MessageContentType getContentType(int type){
    	MessageContentType result = MessageContentType.TXT;
    	for (MessageContentType t : MessageContentType.values()) {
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
