/*
 * Enumerates certificate states, each with a code and a Chinese description, with lookups by
 * either field.
 */
package com.dravofen.tm.base.domain;

//证书状态
public enum  CertStatus {
    Normal("Normal", "正常") ,
    Expired("Expired", "到期") ,
    MoveOut("MoveOut", "转出") ,
    Loss("Loss", "丢失") ,
    Backup("Backup", "备用") ,
    Other("Other", "其它") ;


    private String name;
    private String desc;

    CertStatus(String name, String desc) {
        this.name = name;
        this.desc = desc;
    }


    /**
     * Compares the name field, which starts equal to the constant's identifier. It returns null
     * when nothing matches, including for a null argument.
     */
    public static CertStatus getCertStatus(String name){
        CertStatus cs = null;
        for(CertStatus c : CertStatus.values()){
            if(c.getName().equals(name)){
                cs = c;
                break;
            }
        }
        return cs;
    }


    /**
     * Same scan over desc: getCertStatusByDesc("丢失") gives Loss, and an unknown description gives
     * null.
     */
    public static CertStatus getCertStatusByDesc(String desc){
        CertStatus cs = null;
        for(CertStatus c : CertStatus.values()){
            if(c.getDesc().equals(desc)){
                cs = c;
                break;
            }
        }
        return cs;
    }


    public String getDesc() {
        return desc;
    }

    public String getName() {
        return name;
    }

    /**
     * Setters change a constant that every caller shares, so later lookups everywhere see the new
     * value.
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setName(String name) {
        this.name = name;
    }
}
