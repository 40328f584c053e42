/*
 * Lists two kinds of method advice; the constructor stores the label argument in both fields, so
 * getCode and getName return the same text.
 */
package com.dravofen.base.domain;

public  enum MethodAdviseType{
	
	CALL("CALL","调用"),
	CATCH("CATCH","异常");

	private  MethodAdviseType(String key,String label){
		this.code=label;
		this.name=label;
	}
	private  String code;
	private  String name;
	public  String getCode() {
		return code;
	}
	public String getName() {
		return name;
	}
}
