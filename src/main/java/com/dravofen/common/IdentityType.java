/*
 * Names user identities, each with a name, an integer code and a display text; getUserType maps a
 * code back to its constant.
 */
package com.dravofen.common;

public  enum IdentityType{
	
	ALL("All",0,"全部"),
	ADMIN("Admin",1,"管理员"),
	STUDENT("Student",2,"学员"),
	COACH("Coach",3,"教练"),
	EMPLOYEE("Employee",4,"普通员工"),
	OFFLINE("OffLineAgent",10,"线下代理"),
	ONLINE("OnLineChannel",66,"线上渠道"),
	SYSADMIN("SystemAdmin",88,"系统管理员");
			
	private  IdentityType(String name,int code,String desc){
		this.name=name;
		this.code=code;
		this.desc=desc;
	}
	private  String name;
	private  int code;
	private  String desc;
	
	/**
	 * Scans for a matching code. An unmatched code, such as 5, returns ALL.
	 */
	public static IdentityType getUserType(int code){
		IdentityType ok=ALL;
		for(IdentityType tmp:IdentityType.values()){
			if(tmp.getCode()==code){
				ok=tmp;
				break;
			}
		}
		return ok;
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
