/*
 * Enum of audit types, each with a name, a numeric code and a Chinese label; getProgress maps a
 * stored code to its constant.
 */
package com.dravofen.tm.exam.domain;

/**
 * 
  * @Description: 审核类型
  * @ClassName: AuditType 
  *
 */
public enum AuditType {
	DA("DA",1,"档案审核"),
	YG("YG",10,"运管审核"),
	JG("JG",20,"驾管审核"),
	YBB("YBB",26,"预报班审核"),
	BB("BB",30,"报班审核"),
	KB("KB",40,"开班审核"),
	Other("Other", 100, "其它审核"),
	;

	private AuditType(String name,int code,String desc) {
		this.name = name;
		this.code = code;
		this.desc = desc;
	}
	private String name ;
	private int code ;
	private String desc;
	
	/**
	 * Unmatched codes fall back to KB rather than Other, so getProgress(50) returns KB while
	 * getProgress(100) returns Other.
	 */
	public static AuditType getProgress(int code){
		AuditType mode = KB;
		AuditType[] values = AuditType.values();
		for (AuditType auditType : values) {
			if(auditType.getCode() == code){
				mode = auditType;
				break;
			}
		}
		return mode;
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
