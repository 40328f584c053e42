/*
 * Lists driving-exam stages, each with a numeric code, a Chinese description and a pair of state
 * codes, from and to. For most stages both state codes equal the stage's own code. NONE and WK
 * carry 0 for both, and K2ZK is the only stage whose two state codes differ. Lookups by code or by
 * description fall back to NONE instead of null. Hard-coded description lists supply choices for
 * selection.
 */
package com.dravofen.tm.exam.domain;

import java.util.ArrayList;

public enum ExamType{
	NONE("NONE",0,"无限制",0,0),
    WK("WK",50,"未考",0,0),
    K1ZK("K1ZK", 100, "科一初考",100,100), 
    K1BK("K1BK",101,"科一补考",101,101),
    /**
     * This stage's state codes differ: it starts from 200 and ends at 211, which is also the code
     * of K2BKDS.
     */
    K2ZK("K2ZK", 200, "科二初考",200,211),
    K2BK("K2BK",201,"科二补考",201,201),
    K21ZK("K21ZK",210,"科二倒杆初考",210,210),
    K22ZK("K22ZK",220,"科二2+1初考",220,220),
    K2BKDS("K2BKDS",211,"科二倒杆补考",211,211),
    K2BK21("K2BK21",221,"科二2+1补考",221,221),
    K3ZK("K3ZK",300,"科三初考",300,300),
    K3BK("K3BK",301,"科三补考",301,301),
    K4ZK("K4ZK",340,"科四初考",340,340),
    K4BK("K4BK",341,"科四补考",341,341),
    BY("BY",400,"毕业",400,400),
    TX("TX",500,"退学",500,500)
    ;
    
    private String name;// 名称
    private int code;// 代码
    private String desc;// 描述
    private int examStateFrom;//状态代码-只有处于该层面人才会可以对该流程进行操作
    private int examStateTo;//状态代码-该流程操作结束后，跳转到该层面

    ExamType(String name, int code, String desc,int examStateFrom,int examStateTo) {
        this.name = name;
        this.code = code;
        this.desc = desc;
        this.examStateFrom=examStateFrom;
        this.examStateTo=examStateTo;
    }

    // 根据编码获取类型
    public static ExamType getExamType(int code) {
        // An unknown code such as 999 resolves to NONE, so the result is never null.
        ExamType type = ExamType.NONE;
        ExamType[] types = values();

        for (ExamType tmp : types) {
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
    	
    	// Twelve strings: the blank, then 未考, then the first and retake entries for subjects one
    	// to four, then 毕业 and 退学. The 倒杆 and 2+1 stages are not listed.
    	results.add("");
    	results.add("未考");
    	results.add("科一初考");
    	results.add("科一补考");
    	results.add("科二初考");
    	results.add("科二补考");
    	results.add("科三初考");
    	results.add("科三补考");
    	results.add("科四初考");
    	results.add("科四补考");
    	results.add("毕业");
    	results.add("退学");
    	
    	return results;
    
    }
    
    //获取所有集合       去除毕业，退学
    public static ArrayList<String> toExamArrayList(){
    	ArrayList<String> results=new ArrayList<String>();
    	
    	// This list starts with the blank and 无限制, the NONE description, instead of 未考. It stops
    	// at 科四补考.
    	results.add("");
    	results.add("无限制");
    	results.add("科一初考");
    	results.add("科一补考");
    	results.add("科二初考");
    	results.add("科二补考");
    	results.add("科三初考");
    	results.add("科三补考");
    	results.add("科四初考");
    	results.add("科四补考");
    	
    	return results;
    
    }
    
    //获取所有集合String[]数组
    public static String[] toArrayString(){
    	// Holds the same twelve strings, in the same order, as toArrayList.
    	String[] results={"","未考","科一初考","科一补考","科二初考","科二补考","科三初考","科三补考","科四初考","科四补考","毕业","退学"};
    	
    	return results;
    
    }


    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
    
    public int getExamStateFrom() {
        return examStateFrom;
    }
    
    public int getExamStateTo() {
        return examStateTo;
    }

    public String getName() {
        return name;
    }
    
    // 根据描述获取类型
    public static ExamType getExamType(String desc) {
    	// A null or unmatched description also gives NONE, because equals(null) is false.
    	ExamType type = ExamType.NONE;
    	ExamType[] types = values();

        for (ExamType tmp : types) {
            if (tmp.getDesc().equals(desc)) {
                type = tmp;
                break;
            }
        }
        return type;
    }
}
