/*
 * Teaching kinds, each with a name and a Chinese description; getTeachType resolves a description
 * back to its constant.
 */
package com.dravofen.tm.hr.domain;

/**
 * 教学类型
 * 
 *
 */
public enum TeachType {
	NONE("NONE","无"), 
	Theory("Theory","理论"), 
	Action("Action","操作"),
	TheoryAction("TheoryAction","理论,实操");
	
	
	private String name;//名称
	private String desc;//描述
	
	TeachType(String name,String desc){
		this.name =name;
		this.desc =desc;
	}

	//根据描述获取类型
	public static TeachType getTeachType(String desc) {
		// An unmatched or null description yields Action, not NONE.
		TeachType type = TeachType.Action;
		for(TeachType tmp : TeachType.values()){
			if(tmp.getDesc().equals(desc)){
				type = tmp;
				break;
			}	
		}
		return type;
	}
	
	
	public String getDesc() {
		return desc;
	}

	public String getName() {
		return name;
	}

	/**
	 * Enum constants are shared single instances, so a set call changes the value for every user
	 * of that constant, including later getTeachType matches.
	 */
	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	
	
}
