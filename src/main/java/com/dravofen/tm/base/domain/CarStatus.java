/*
 * Enumerates vehicle usage states, each with a code and a Chinese description, with lookup by
 * description and a list of all descriptions.
 */
package com.dravofen.tm.base.domain;

import java.util.ArrayList;

//车辆状态
public enum  CarStatus {
    InUse("InUse", "在用") ,
    Repair("Repair", "维修中") ,
    Suspend("Suspend", "暂停使用") ,
    RollOut("RollOut", "转出") ,
    Stolen("Stolen", "被盗") ,
    Scrapped("Scrapped", "报废") ;


    private String name;
    private String desc;

    CarStatus(String name, String desc) {
        this.name = name;
        this.desc = desc;
    }


    /**
     * Matches the argument against desc, not name, and returns the first hit or null.
     * getCarStatus("维修中") gives Repair, while "Repair" gives null.
     */
    public static CarStatus getCarStatus(String name){
        CarStatus cs = null;
        for(CarStatus c : CarStatus.values()){
            if(c.getDesc().equals(name)){
                cs = c;
                break;
            }
        }



        return cs;




    }


    /**
     * Descriptions come back in declaration order, with InUse first.
     */
    public static ArrayList<String> toListString(){
        ArrayList<String> list = new ArrayList<String>();
        for (CarStatus cs : CarStatus.values()) {
           list.add(cs.getDesc());
        }

        return list;

    }

    public String getDesc() {
        return desc;
    }

    public String getName() {
        return name;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setName(String name) {
        this.name = name;
    }
}
