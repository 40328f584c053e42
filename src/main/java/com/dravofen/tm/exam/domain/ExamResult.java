/*
 * Maps exam outcome codes and Chinese descriptions to constants in both directions. It also
 * supplies fixed description lists that start with a blank entry.
 */
package com.dravofen.tm.exam.domain;

import java.util.ArrayList;

public enum ExamResult {
    NONE("NONE", 0, "未登记"), 
    HG("HG", 1, "合格"), 
    BHG("BHG", 2, "不合格"),
    QK("QK", 3, "缺考"), 
    DZBHG("DZBHG", 4, "倒杆不合格"),
    CNJSBHG("CNJSBHG",5,"场内驾驶不合格"),
    APYW("APYW",6,"取消预约");
    
    private String name;// 名称
    private int code;// 代码
    private String desc;// 描述

    ExamResult(String name, int code, String desc) {
        this.name = name;
        this.code = code;
        this.desc = desc;
    }

    // 根据编码获取类型
    public static ExamResult getExamResult(int code) {
        // An unknown code falls back to NONE, so this lookup never returns null.
        ExamResult result = ExamResult.NONE;
        ExamResult[] results = values();

        for (ExamResult tmp : results) {
            if (tmp.getCode() == code) {
                result = tmp;
                break;
            }
        }

        return result;
    }
    
    //获取所有集合
    public static ArrayList<String> toArrayList(){
    	ArrayList<String> results=new ArrayList<String>();
    	
    	// Six strings in all: the blank, then the descriptions of NONE, HG, BHG, QK and APYW. The
    	// DZBHG and CNJSBHG descriptions are not included.
    	results.add("");
    	results.add("未登记");
    	results.add("合格");
    	results.add("不合格");
    	results.add("缺考");
    	results.add("取消预约");
    	
    	return results;
    
    }
    
    //获取所有集合String数组
    public static String[] toArrayString(){
    	// Holds the same six strings in the same order as toArrayList, in a new array on each
    	// call.
    	String results[]={"","未登记","合格","不合格","缺考","取消预约"};
    	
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
    
    // 根据描述获取类型
    public static ExamResult getExamResult(String desc) {
    	// Unlike the code lookup, an unmatched or null description returns null, so callers must
    	// check the result before using it.
    	ExamResult result = null;
    	ExamResult[] results = values();

        for (ExamResult tmp : results) {
            if (tmp.getDesc().equals(desc)) {
                result = tmp;
                break;
            }
        }

        

        return result;
    }
}
