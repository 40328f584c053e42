package com.dravofen.message.domain;

/** 
 * @ClassName: ReceiverStatus
 * @Description: 接收状态
 */
public enum ReceiverStatus {
	UNSENT("UNSENT",1,"未发送"),
	/**
	 * Each status has a code of its own, so a code lookup finds NEW by 2 and SENDFAIL by 6.
	 */
	SENDFAIL("SENDFAIL",6,"发送失败"),  
	NEW("NEW",2,"新消息"),
	RECEIVED("RECEIVED",3,"已收到"),
	READ("READ",4,"已阅读"),
	REPLIED("REPLIED",5,"已回复"),
	DELETE("DELETE",9,"已删除");
	
	private String name;
	private int code;
	private String desc;
	
	private ReceiverStatus(String name, int code, String desc) {
        this.name = name;
        this.code = code;
        this.desc = desc;
    }
	
	/**
	 * Unknown codes fall back to NEW.
	 */
	public static ReceiverStatus getContentType(int type){
		ReceiverStatus result = ReceiverStatus.NEW;
    	for (ReceiverStatus t : ReceiverStatus.values()) {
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
