/*
 * Enum of audit steps, each with a name, a numeric code and a Chinese label. It provides lookups
 * by code and by name, and a label array built from the constants.
 */
package com.dravofen.tm.exam.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 
  * @Description: 审核系列
  * @ClassName: AuditItem 
  *
 */
public enum AuditItem {
	JG("JG",50,"驾管审核"),
	YBB("YBB",80,"预报班审核"),
	BB("BB",100,"报班材料审核"),
	YGK1("YGK1", 201, "科一学时审核"),
    YGK2("YGK2", 202, "科二学时审核"),
    YGK3("YGK3", 203, "科三学时审核"),
    YGK4("YGK4", 204, "科四学时审核"),
    Other("Other", 900, "其它审核"),
	;

	private AuditItem(String name,int code,String desc) {
		this.name = name;
		this.code = code;
		this.desc = desc;
	}
	private String name ;
	private int code ;
	private String desc;
	
	/**
	 * Unmatched codes fall back to Other, so getProgress(300) and getProgress(900) both return
	 * Other.
	 */
	public static AuditItem getProgress(int code){
		AuditItem mode = Other;
		AuditItem[] values = AuditItem.values();
		for (AuditItem auditProgress : values) {
			if(auditProgress.getCode() == code){
				mode = auditProgress;
				break;
			}
		}
		return mode;
	}
	/**
	 * Exact, case-sensitive name match; returns null when nothing matches, including for a null
	 * argument.
	 */
	public static AuditItem getAuditItem(String name){
		AuditItem item = null;
		AuditItem[] values = AuditItem.values();
		for (AuditItem auditItem : values) {
			if(auditItem.getName().equals(name)){
				item = auditItem;
				break;
			}
		}
		return item;
	}
	/**
	 * Puts a blank first entry before each description in declaration order, so the array length
	 * is the constant count plus one (nine). New constants appear in it without edits.
	 */
	public static String[] toArrayString(){
		List<String> arrayList = new ArrayList<String>();
		arrayList.add("");
		AuditItem[] values = AuditItem.values();
		for (AuditItem auditItem : values) {
			 arrayList.add(auditItem.getDesc());
		}
		String[] arrayStr = new String[arrayList.size()];
		arrayList.toArray(arrayStr);
		
		return arrayStr;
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
