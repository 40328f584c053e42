/*
 * Names each app with an integer code and a display text; getUserType maps a code back to its
 * constant.
 */
package com.dravofen.common;

public  enum AppType{
	
	UNKNOW("UNKNOW",0,"未知"),
	SCHOOL("SCHOOL",1,"51驾校助手"),
	COACH("COACH",2,"51教练助手"),
	STUDENT("STUDENT",3,"51学车助手"),
	
	AGENT("AGENT",4,"51招生助手"),
	
	MANAGE("MANAGE",5,"51管理系统");
	
	private  AppType(String name,int code,String desc){
		this.name=name;
		this.code=code;
		this.desc=desc;
	}
	private  String name;
	private  int code;
	private  String desc;
	
	/**
	 * Scans the constants in declaration order for a matching code. An unknown code, such as 9,
	 * returns UNKNOW.
	 */
	public static AppType getUserType(int code){
		AppType ok=UNKNOW;
		for(AppType tmp:AppType.values()){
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
