/*
 * Two ledger entry kinds, income with code 1 and expense with code 2. It offers a lookup by code
 * and description lists for selection.
 */
package com.dravofen.tm.fiance.domain;

import java.util.ArrayList;

/**
 * 流水账类型
 * 
 *
 */
public enum DaybookKind {
	IN("IN", 1, "收入"), 
	OUT("OUT", 2, "支出");
	
	
	
	private String name;// 名称
	private int code;// 代码
	private String desc;// 描述

	DaybookKind(String name, int code, String desc) {
		this.name = name;
		this.code = code;
		this.desc = desc;
	}

	// 根据编码获取类型
	public static DaybookKind getTrainKind(int code) {
		// Any unknown code, including 0, defaults to OUT rather than null.
		DaybookKind type = DaybookKind.OUT;
		DaybookKind[] types = values();

		for (DaybookKind tmp : types) {
			if (tmp.getCode() == code) {
				type = tmp;
				break;
			}
		}

		return type;
	}
	
	//获取所有集合
    public static ArrayList<String> toArrayList(){
    	ArrayList<String> results=new ArrayList<String>();
    	
    	// The blank entry comes first, then the descriptions in declaration order. A new constant
    	// therefore appears here automatically, while toArrayString is a hard-coded copy that
    	// would not change.
    	results.add("");
    	for(DaybookKind tmpKind : DaybookKind.values()){
    		results.add(tmpKind.getDesc());
    	}
    	
    	return results;
    
    }
    
  //获取所有集合String数组
    public static String[] toArrayString(){
    	String[] results={"","收入","支出"};
    	
    	return results;
    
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
