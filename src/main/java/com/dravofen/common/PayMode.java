/*
 * Names payment modes, each with a name, an integer code and a display text; getPayMode maps a
 * code back to its constant.
 */
package com.dravofen.common;

public  enum PayMode{
	
	Cash("Cash",10,"现金"),
	Card("Card",20,"刷卡"),
	Transfer("Transfer",30,"转账"),
	Prepay("Prepay",40,"预付款"),
	Other("Other",100,"其它");
			
	private  PayMode(String name,int code,String desc){
		this.name=name;
		this.code=code;
		this.desc=desc;
	}
	private  String name;
	private  int code;
	private  String desc;
	
	/**
	 * Scans for a matching code. An unmatched code, such as 50, falls back to Cash.
	 */
	public static PayMode getPayMode(int code){
		PayMode ok=Cash;
		for(PayMode tmp:PayMode.values()){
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
