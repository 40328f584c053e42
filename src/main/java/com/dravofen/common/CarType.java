/*
 * Names the vehicle classes, each with a name, an integer code and a display text. It offers
 * lookup by name, by code or by text, each falling back to WU, plus a reduced list of texts.
 */
package com.dravofen.common;

import java.util.ArrayList;
import java.util.List;

public  enum CarType{
	
	WU("WU",0,"无"),
	C1("C1",1,"C1"),C2("C2",2,"C2"),
	B1("B1",5,"B1"),B2("B2",6,"B2"),
	/**
	 * A2 and A3 share code 8. getCarType(8) scans in declaration order and stops at the first
	 * match, so it returns A2.
	 */
	A1("A1",7,"A1"),A2("A2",8,"A2"),A3("A3",8,"A3"),
	D("D",91,"D"),E("E",92,"E");
	
	public static CarType[] getDefaultTrainCarTypes(){
		CarType[] result ={C1,C2,B1,B2,A1,A2};
		return result;
	}
	
	public static String[] toArrayString() {
		List<String> list = new ArrayList<String>();
		// The list starts with an empty-string entry ahead of the constant texts.
		list.add("");
		for(CarType carType:CarType.values()) {
			list.add(carType.getDesc());
		}
		// List.remove(Object) drops the first equal entry. With the current constants the result
		// is "", "无", "C1", "C2", "B1", "B2", six entries.
		list.remove(A1.getDesc());
		list.remove(A2.getDesc());
		list.remove(A3.getDesc());
		list.remove(D.getDesc());
		list.remove(E.getDesc());
		String[] result=new String[list.size()];
		list.toArray(result);
		return result;
	}
	
	/**
	 * Builds the same entries as toArrayString, but returns them as a modifiable ArrayList.
	 */
	public static ArrayList<String> toListString() {
		ArrayList<String> list = new ArrayList<String>();
		list.add("");
		for(CarType carType:CarType.values()) {
			list.add(carType.getDesc());
		}
		list.remove(A1.getDesc());
		list.remove(A2.getDesc());
		list.remove(A3.getDesc());
		list.remove(D.getDesc());
		list.remove(E.getDesc());
		return list;
	}
	
	private  CarType(String name,int code,String desc){
		this.name=name;
		this.code=code;
		this.desc=desc;
	}
	private  String name;
	private  int code;
	private  String desc;
	
	/**
	 * Calls equals on each constant's name, so a null or unmatched name returns WU.
	 */
	public static CarType getCarType(String name){
		CarType ok=WU;
		for(CarType tmp:CarType.values()){
			if(tmp.getName().equals(name)){
				ok=tmp;
				break;
			}
		}
		return ok;
	}
	
	public static CarType getCarType(int code){
		CarType ok=WU;
		for(CarType tmp:CarType.values()){
			if(tmp.getCode()==code){
				ok=tmp;
				break;
			}
		}
		return ok;
	}
	/**
	 * Matches the display text exactly; an unmatched or null text returns WU.
	 */
	public static CarType getCarTypeByDesc(String desc){
		CarType ok=WU;
		for(CarType tmp:CarType.values()){
			if(tmp.getDesc().equals(desc)){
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
