/*
 * Lists five layers a method pointcut can target; the constructor stores the label in both fields,
 * so getCode and getName return the same text.
 */
package com.dravofen.base.domain;

public  enum MethodPointcutType{
	
	DAO("DAO","数据层切入"),
	SERVICE("SERVICE","服务层切入"),
	WEB("WEB","WEB层"),
	APPS("APPS","移动端应用"),
	OTHER("OTHER","其它");

	private  MethodPointcutType(String key,String label){
		this.code=label;
		this.name=label;
	}
	private  String code;
	private  String name;
	public  String getCode() {
		return code;
	}
	public  String getName() {
		return name;
	}
}
