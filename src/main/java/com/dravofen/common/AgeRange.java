/*
 * Groups ages into five bands, each with an inclusive lower and upper bound and a display text.
 * getAgeRange picks the band for a given age.
 */
package com.dravofen.common;

public  enum AgeRange{
	
	AGE20("AGE20","30岁以下",0,29),
	AGE30("AGE30","30岁到39岁",30,39),
	AGE40("AGE40","40岁到49岁",40,49),
	AGE50("AGE50","50岁到59岁",50,59),
	AGE60("AGE60","60岁及以上",60,200);

	private  AgeRange(String name,String desc,int ageRange,int ageRange2){
		this.name=name;
		this.desc=desc;
		this.ageRange=ageRange;
		this.ageRange2=ageRange2;
	}
	private  String name;
	private  String desc;
	private  int ageRange;
	private  int ageRange2;
	
	/**
	 * Tests each band's inclusive bounds in declaration order. Age 35 fails AGE20 because 29 is
	 * not at least 35, then matches AGE30. An age outside 0 to 200, such as -1 or 250, matches no
	 * band and falls back to AGE60.
	 */
	public static AgeRange getAgeRange(int age){
		AgeRange result=AGE60;
		if(AGE20.ageRange2>=age&&AGE20.ageRange<=age)
			return AGE20;
		if(AGE30.ageRange2>=age&&AGE30.ageRange<=age)
			return AGE30;
		if(AGE40.ageRange2>=age&&AGE40.ageRange<=age)
			return AGE40;
		if(AGE50.ageRange2>=age&&AGE50.ageRange<=age)
			return AGE50;
		if(AGE60.ageRange2>=age&&AGE60.ageRange<=age)
			return AGE60;
		return result;
	}
	
	public String getDesc() {
		return desc;
	}
	public String getName() {
		return name;
	}
	/**
	 * These setters change fields on a shared enum constant, so the new value is seen everywhere
	 * that constant is used.
	 */
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setName(String name) {
		this.name = name;
	}
}
