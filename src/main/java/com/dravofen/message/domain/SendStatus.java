/*
 * Resolves a message's send status (unsent, sent, failed or deleted) from its name or its code,
 * with UNSENT as the fallback for both lookups.
 */
package com.dravofen.message.domain;

/** 
 * @ClassName: SendStatus
 * @Description: 发送状态
 */
public enum SendStatus {
	UNSENT("UNSENT",1,"未发送"),
	SENT("SENT",2,"已发送"),
	FAIL("FAIL", 4, "发送失败"),		
	DELETED("DELETED", 9, "删除");
	
	private String name;
	private int code;
	private String desc;
	
	private SendStatus(String name, int code, String desc) {
        this.name = name;
        this.code = code;
        this.desc = desc;
    }
	
	/**
	 * The name match is case-sensitive; null or an unknown name such as "sent" returns UNSENT.
	 */
	public static SendStatus getContentType(String type){
		SendStatus result = SendStatus.UNSENT;
    	for (SendStatus t : SendStatus.values()) {
            if (t.getName().equals(type)) {
                result = t;
                break;
            }
        }
        return result;
    }
	
	/**
	 * The codes are 1, 2, 4 and 9; code 3 or any other unused code returns UNSENT, the same result
	 * as code 1.
	 */
	public static SendStatus getContentType(int type){
		SendStatus result = SendStatus.UNSENT;
    	for (SendStatus t : SendStatus.values()) {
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
