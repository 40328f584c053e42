/*
 * Node kinds such as start, end, branch, merge and circulate, each with a Chinese label and a
 * code; a kind can be looked up from its code.
 */
package com.dravofen.tm.fiance.domain;

/**
 * 节点类型
 * 
 */
public enum NodeType{
	start("启动",0),
	end("结束",1),
	
	sequence("顺序",2),
	
	choice("选择",3),
	
	branch("分支",4),
	merge("合并",5),
	synchronization("同步",6),
	
	/**
	 * circulate breaks the run of codes from 0 to 6 by using 99.
	 */
	circulate("传阅",99);
	
	
	
	private String name;// 名称
    private int code;// 代码

    NodeType(String name, int code) {
        this.name = name;
        this.code = code;
    }

    // 根据编码获取类型
    public static NodeType getNodeType(int code) {
        // An unknown code, for example 7, falls back to sequence rather than null.
        NodeType result = NodeType.sequence;
        NodeType[] results = values();

        for (NodeType tmp : results) {
            if (tmp.getCode() == code) {
                result = tmp;
                break;
            }
        }

        return result;
    }
 
    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
    
}
